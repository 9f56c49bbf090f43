/* Stand-in for the decoding framework's baseband trace specification (not the real library): kept as a loaded file, not interpreted. */
package com.ericsson.jango.protocol.common.translation.basebandtracespecification;

import java.util.Collections;
import java.util.Map;

/**
 * A loaded baseband string list. It is kept as a loaded file: its name and the attributes of its
 * first element (its metadata) are known, its strings, signals and trace names are not read, so
 * every lookup of them finds nothing and the formatters show the raw values.
 */
public class TranslationMap {
    private final String filename;
    private final Map<String, String> metadata;

    public TranslationMap(final String filename, final Map<String, String> metadata) {
        this.filename = filename;
        this.metadata = metadata;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * The attribute of that name on the file's first element, or null.
     */
    public String getMetadata(final String key) {
        return metadata.get(key);
    }

    public String getSignal(final int signalNumber) {
        return null;
    }

    public String getTraceGroup(final int traceGroupId) {
        return null;
    }

    public String getTraceObject(final int traceObjectId) {
        return null;
    }

    public String getString(final int producerId, final Integer stringId) {
        return null;
    }

    public StridItem getStridItem(final int stringId, final int producerId) {
        return null;
    }

    public Iterable<Integer> getStridItemIdentities(final int producerId) {
        return Collections.emptyList();
    }

    public Iterable<Strid> containsStrid(final String text) {
        return Collections.emptyList();
    }
}
