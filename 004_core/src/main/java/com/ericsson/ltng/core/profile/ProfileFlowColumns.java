/*
 * Holds one visibility flag per flow column, set through the setters and read through the matching
 * Visible getters.
 */
package com.ericsson.ltng.core.profile;

import com.google.gson.annotations.Expose;

/**
 * This class define the properties of the ProfileFlow filter
 */
public class ProfileFlowColumns {

    @Expose
    private boolean timestamp;
    @Expose
    private boolean source;
    @Expose
    private boolean ueTraceId;
    @Expose
    private boolean racUeRef;
    @Expose
    private boolean bbUeRef;
    @Expose
    private boolean cellId;

    /**
     * By default, timestamp, ueTraceId, racUeRef and cellId are shown, while source and bbUeRef
     * are hidden. These defaults apply to any flag not set afterwards.
     */
    public ProfileFlowColumns() {
        timestamp = true;
        source = false;
        ueTraceId = true;
        racUeRef = true;
        bbUeRef = false;
        cellId = true;
    }

    public void setTimestamp(final boolean timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(final boolean source) {
        this.source = source;
    }

    public void setUeTraceId(final boolean ueTraceId) {
        this.ueTraceId = ueTraceId;
    }

    public void setRacUeRef(final boolean racUeRef) {
        this.racUeRef = racUeRef;
    }

    public void setBbUeRef(final boolean bbUeRef) {
        this.bbUeRef = bbUeRef;
    }

    public void setCellId(final boolean cellId) {
        this.cellId = cellId;
    }

    public boolean isTimestampVisible() {
        return this.timestamp;
    }

    public boolean isSourceVisible() {
        return this.source;
    }

    public boolean isUeTraceIdVisible() {
        return this.ueTraceId;
    }

    public boolean isRacUeRefVisible() {
        return this.racUeRef;
    }

    public boolean isBbUeRefVisible() {
        return this.bbUeRef;
    }

    public boolean isCellIdVisible() {
        return this.cellId;
    }
}
