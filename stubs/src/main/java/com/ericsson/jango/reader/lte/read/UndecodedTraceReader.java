/*
 * Stand-in for the decoding framework's reader of received traces (not the real library): it serves
 * the records the live reader tasks put into its queue, waiting for the next one until it is closed.
 */
package com.ericsson.jango.reader.lte.read;

import com.ericsson.jango.core.read.IReader;
import com.ericsson.jango.core.util.IQueue;
import com.ericsson.jango.core.util.LimitedQueue;
import com.ericsson.jango.core.util.UnlimitedQueue;

import java.util.concurrent.TimeUnit;

public class UndecodedTraceReader implements IReader {

    private final IQueue<TraceInfo> traceBuffer;
    private volatile boolean closed;

    /** @param capacity the queue capacity, 0 for no limit */
    public UndecodedTraceReader(int capacity) {
        traceBuffer = capacity == 0 ? new UnlimitedQueue<>() : new LimitedQueue<>(capacity);
    }

    public IQueue<TraceInfo> getTraceBuffer() {
        return traceBuffer;
    }

    public int getTraceBufferSize() {
        return traceBuffer.size();
    }

    public void emptyEventBuffer() {
        traceBuffer.clear();
    }

    /** The next record, waiting for it; null once closed. */
    @Override
    public TraceInfo readRecord() {
        try {
            while (!closed) {
                TraceInfo trace = traceBuffer.poll(200, TimeUnit.MILLISECONDS);
                if (trace != null) {
                    return trace;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    public void close(boolean init) {
        closed = true;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean isSizeAware() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }
}
