package com.ericsson.ltng.core.data;

import java.util.HashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The index of the {@link DataStorage}. Each DataConnection maintains a position in this index. The core position is
 * independent from each {@link DataConnection} position. It tells the newest possible position of the index and this position
 * will not have this data be flagged as not re-cached. Therefore it is always possible to read the data for the
 * core position.
 * <p>
 * The system manages the positions of each {@link DataConnection}, based on the amount of data and the capacity of the index.
 * The capacity is defined when the {@link DataStorage} is initialized.
 */
public class DataIndex {

    /**
     * Guards adding and removing readers against hasFreeIndex, and in blocking mode lets a reader
     * advancing wake an add waiting in waitFreeIndex.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition sCondition = lock.newCondition();

    private long corePosition = -1;
    private HashMap<Integer, Long> position = new HashMap<>();
    private int nextIdentity;
    private int indexCapacity;
    private boolean blocking;

    public DataIndex(int indexCapacity, boolean blocking) {
        this.indexCapacity = indexCapacity;
        this.blocking = blocking;
    }

    /**
     * Identities are numbered in creation order, starting at 0, and are not reused. Each starts at -1,
     * before the first core entry.
     */
    public int createIndex() {
        lock.lock();
        try {
            int indexIdentity = nextIdentity++;
            position.put(indexIdentity, -1L);
            return indexIdentity;
        } finally {
            lock.unlock();
        }
    }

    public void removeIndex(int indexIdentity) {
        lock.lock();
        try {
            position.remove(indexIdentity);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Updates (increments) the core position. The (core) {@link DataStorage} uses this method when adding new
     * data instead of using the normal next index, for example returned from {@link #get(int)}.
     * 
     * @return always true
     */
    public boolean next() {
        corePosition++;
        return true;
    }

    /**
     * Updates a position in the data index. Returns false when the updated position
     * has reached the core index position. Returning false indicates no new data.
     * 
     * @param indexIdentity
     * @return true if the position was updated
     */
    public boolean next(int indexIdentity) {
        // Equal to the core means nothing new. A reader more than indexCapacity behind jumps
        // straight to corePosition - indexCapacity + 1, for example capacity 100, core 250 and reader
        // 120 moves to 151. Otherwise it moves by one.
        long p = position.get(indexIdentity);
        long lastPosition = corePosition - indexCapacity;
        if (p == corePosition) {
            return false;
        } else if (p < lastPosition) {
            p = lastPosition + 1;
            position.put(indexIdentity, p);
        } else {
            position.put(indexIdentity, p + 1);
        }
        if (blocking) {
            lock.lock();
            try {
                sCondition.signal();
            } finally {
                lock.unlock();
            }
        }
        return true;
    }

    /**
     * Returns the index for the core position for adding new data. The data returned under this index
     * is not flagged as re-cached.
     * 
     * @return index of the core position
     */
    public int get() {
        // Ring slot of the newest entry, for example core 105 with capacity 100 gives slot 5.
        return (int) (corePosition % indexCapacity);
    }

    /**
     * Returns the updated index for the given identity.
     * 
     * @param indexIdentity
     * @return index of the position for the identity
     */
    public int get(int indexIdentity) {
        return (int) (position.get(indexIdentity) % indexCapacity);
    }

    /**
     * Waits until a free index is available, i.e. waiting for the {@link DataStorage} to be able
     * to add new data. Only relevant for blocking {@link DataStorage}, otherwise simply replacing
     * the oldest data with the new data.
     */
    public void waitFreeIndex() {
        if (blocking) {
            lock.lock();
            try {
                // Loops because await can return before a slot is free. An interrupt ends the wait
                // without one.
                while (!hasFreeIndex()) {
                    sCondition.await();
                }
            } catch (InterruptedException e) {
                return;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Free only when every reader has read past corePosition - indexCapacity, because the next
     * entry reuses the slot following that position. With no readers, it is always free.
     */
    private boolean hasFreeIndex() {
        long lastPosition = corePosition - indexCapacity;
        for (long p : position.values()) {
            if (lastPosition >= p) {
                return false;
            }
        }
        return true;
    }
}
