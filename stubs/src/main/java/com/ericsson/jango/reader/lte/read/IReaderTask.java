/* Stand-in for the decoding framework's live reader tasks (not the real library): a task that queues the records arriving from the network. */
package com.ericsson.jango.reader.lte.read;

public interface IReaderTask extends Runnable {

    /** While true, arriving records are dropped. */
    void discardIncomingEvents(boolean discard);

    /** Stops receiving. */
    void deactivate();

    /** Stops receiving and releases the socket or stream. */
    void close();
}
