/* Stand-in for the decoding framework's queues (not the real library): a blocking queue between threads. */
package com.ericsson.jango.core.util;

import java.util.concurrent.TimeUnit;

public interface IQueue<E> {

    /** Adds the element, waiting while the queue is full. */
    void put(E element) throws InterruptedException;

    /** Takes the head, waiting up to the timeout; null when nothing arrived in time. */
    E poll(long timeout, TimeUnit unit) throws InterruptedException;

    boolean isEmpty();

    void clear();

    int size();

    int remainingCapacity();
}
