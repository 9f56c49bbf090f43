/*
 * Holds one trace's sort keys, formatted text and sequence-tracking values, as written to and read
 * back from SortStorage.
 */
package com.ericsson.ltng.lte.analyze.absolutesort;

import lombok.Getter;

@Getter
public class SortTrace {
    private final long nanoSecond;
    private final long bfn;
    private final String decodedTrace;
    private final boolean decodingFailed;
    private final Integer duId;
    private final int producerId;
    private final int sequenceNumber;

    /**
     * -1 marks a trace with no producer id, which is the value set for traces without a HiCap
     * layer.
     */
    public boolean hasProducerId() {
        return producerId != -1;
    }

    public SortTrace(long nanoSecond, long bfn, String decodedTrace, boolean decodingFailed, Integer duId, int producerId, int sequenceNumber) {
        this.nanoSecond = nanoSecond;
        this.bfn = bfn;
        this.decodedTrace = decodedTrace;
        this.decodingFailed = decodingFailed;
        this.duId = duId;
        this.producerId = producerId;
        this.sequenceNumber = sequenceNumber;
    }
}
