/* Stand-in for the decoding framework's NR PM event stream reader (not the real library): queues each line of the TCP stream as one record, with the peer as its source. */
package com.ericsson.jango.reader.lte.read;

import com.ericsson.jango.core.util.IQueue;

import java.io.InputStream;
import java.net.InetAddress;

public class NrPmEventTcpReaderTask extends StreamReaderTask {

    /** @param port the local port the stream was accepted on */
    public NrPmEventTcpReaderTask(int port, IQueue<TraceInfo> queue, InputStream stream, InetAddress peer) {
        super(queue, stream, peer);
    }
}
