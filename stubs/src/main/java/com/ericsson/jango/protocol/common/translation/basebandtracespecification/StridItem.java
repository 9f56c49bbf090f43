/* Stand-in for the decoding framework's string list entry (not the real library). */
package com.ericsson.jango.protocol.common.translation.basebandtracespecification;

/**
 * An entry of a baseband string list: where the trace is in the source and its level.
 */
public class StridItem {
    private final String file;
    private final String level;
    private final String lineno;
    private final String utraceId;

    public StridItem(final String file, final String level, final String lineno, final String utraceId) {
        this.file = file;
        this.level = level;
        this.lineno = lineno;
        this.utraceId = utraceId;
    }

    public String getFile() {
        return file;
    }

    public String getLevel() {
        return level;
    }

    public String getLineno() {
        return lineno;
    }

    public String getUtraceId() {
        return utraceId;
    }
}
