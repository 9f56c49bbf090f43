/* Stand-in for the decoding framework's ADX signal specification entry (not the real library). */
package com.ericsson.jango.protocol.common.translation.adxtracespecification;

/**
 * An ADX signal specification, known by its file name.
 */
public class AdxSignalInformation {
    private final String filename;

    public AdxSignalInformation(final String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
