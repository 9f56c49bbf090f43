/* Stand-in for the decoding framework's readers (not the real library): a source of undecoded records. */
package com.ericsson.jango.core.read;

import com.ericsson.jango.reader.lte.read.TraceInfo;

public interface IReader {

    void close(boolean init);

    /** The size of the source in bytes, 0 when unknown. */
    long getSize();

    boolean isSizeAware();

    /** The number of bytes read so far. */
    long getCurrentPosition();

    /**
     * The next record with where it came from, or null at the end of input. This is the stand-in's
     * own link to {@code Stack.get}, which decodes the record by the record notation.
     */
    TraceInfo readRecord();
}
