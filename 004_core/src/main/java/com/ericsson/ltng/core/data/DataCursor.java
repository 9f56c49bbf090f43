package com.ericsson.ltng.core.data;

/**
 * Keeps track of the position of an {@link DataConnection} to an {@link DataStorage}. 
 * Also keeps the index of the position of this specific {@link DataConnection}. 
 * If the {@link DataStorage} overwrites data when the capacity is reached the connection can be aligned again.
 * 
 *
 */
public class DataCursor {

    // subtracting one from size because position will never be equal to lowest
    // allowed position
    // cannot subtract because of overflow for example with integer.
    private long position = -1;
    private int size;
    private int index = -1;

    /**
     * size is the ring capacity. index wraps within [0, size), while position grows without bound.
     */
    public DataCursor(int size) {
        this.size = size;
    }

    public synchronized int getIndex() {
        return index;
    }

    /**
     * Steps one at a time so index wraps. For example, size 4, index 3 and increase(2) give index
     * 1.
     */
    public synchronized void increase(long value) {
        for (int i = 0; i < value; i++) {
            index++;
            if (index == size) {
                index = 0;
            }
        }
        position += value;

    }

    public synchronized long getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return String.format("p = %3d, c = %3d", position, index);
    }

    /**
     * A cursor further than size + 1 behind the other is pulled to that distance, never below -1.
     * One that is ahead drops to the other's position. For example, size 10, other at 25, own at 5
     * becomes 14.
     */
    public synchronized void align(DataCursor cursor) {
        if (position < cursor.getPosition() - (size + 1)) {
            position = Math.max(cursor.getPosition() - (size + 1), -1);
            updateIndex();
        } else if (position > cursor.getPosition()) {
            position = cursor.getPosition();
            updateIndex();
        }
    }

    private void updateIndex() {
        index = (int) (position % size);
    }

    /**
     * True when the other position lies within [position - size, position].
     */
    public synchronized boolean contains(DataCursor cursor) {
        if (cursor.getPosition() > position) {
            return false;
        }
        if (cursor.getPosition() < position - size) {
            return false;
        }

        return true;
    }

    /**
     * True only when this cursor is strictly past the given position.
     */
    public synchronized boolean used(long position) {
        if (this.position > position) {
            return true;
        }
        return false;
    }

}
