/*
 * Holds two flags, whether a wanted UE reference was found and whether any reference was found in
 * a trace header; both start false and change only through their setters.
 */
package com.ericsson.ltng.core.validate;

public class UeValueFound {
    private boolean correctUeRefFound = false;
    private boolean ueRefFoundInTraceHeader = false;

    public boolean isCorrectUeRefFound() {
        return correctUeRefFound;
    }

    public void setCorrectUeRefFound(final boolean correctUeRefFound) {
        this.correctUeRefFound = correctUeRefFound;
    }

    public boolean isUeRefFoundInTraceHeader() {
        return ueRefFoundInTraceHeader;
    }

    public void setUeRefFoundInTraceHeader(final boolean ueRefFoundInTraceHeader) {
        this.ueRefFoundInTraceHeader = ueRefFoundInTraceHeader;
    }
}
