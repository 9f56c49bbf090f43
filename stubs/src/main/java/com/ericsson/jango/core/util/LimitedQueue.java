/* Stand-in for the decoding framework's queues (not the real library): a queue of fixed capacity. */
package com.ericsson.jango.core.util;

import java.util.concurrent.ArrayBlockingQueue;

public class LimitedQueue<E> extends ArrayBlockingQueue<E> implements IQueue<E> {

    private static final long serialVersionUID = 1L;

    public LimitedQueue(int capacity) {
        super(capacity);
    }
}
