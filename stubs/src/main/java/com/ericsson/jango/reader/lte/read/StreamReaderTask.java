/* Stand-in for the decoding framework's TCP stream readers (not the real library): queues each non-blank line of a stream as one record. */
package com.ericsson.jango.reader.lte.read;

import com.ericsson.jango.core.util.IQueue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

abstract class StreamReaderTask implements IReaderTask {

    private final IQueue<TraceInfo> queue;
    private final BufferedReader reader;
    private final InetAddress peer;
    private volatile boolean discard;
    private volatile boolean active = true;

    StreamReaderTask(IQueue<TraceInfo> queue, InputStream stream, InetAddress peer) {
        this.queue = queue;
        this.reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        this.peer = peer;
    }

    @Override
    public void run() {
        try {
            String line;
            while (active && (line = reader.readLine()) != null) {
                if (!discard && !line.isBlank()) {
                    queue.put(new TraceInfo(line, peer));
                }
            }
        } catch (IOException | InterruptedException e) {
            // the stream was closed
        }
    }

    @Override
    public void discardIncomingEvents(boolean discard) {
        this.discard = discard;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public void close() {
        active = false;
        try {
            reader.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
