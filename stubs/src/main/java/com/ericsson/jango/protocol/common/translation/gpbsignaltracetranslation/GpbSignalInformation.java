/* Stand-in for the decoding framework's GPB signal specification entry (not the real library). */
package com.ericsson.jango.protocol.common.translation.gpbsignaltracetranslation;

/**
 * A Google Protocol Buffers signal specification, known by its file name.
 */
public class GpbSignalInformation {
    private final String filename;

    public GpbSignalInformation(final String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
