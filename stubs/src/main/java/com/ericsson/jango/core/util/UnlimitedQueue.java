/* Stand-in for the decoding framework's queues (not the real library): a queue without a capacity limit. */
package com.ericsson.jango.core.util;

import java.util.concurrent.LinkedBlockingQueue;

public class UnlimitedQueue<E> extends LinkedBlockingQueue<E> implements IQueue<E> {

    private static final long serialVersionUID = 1L;

    public UnlimitedQueue() {
        super();
    }
}
