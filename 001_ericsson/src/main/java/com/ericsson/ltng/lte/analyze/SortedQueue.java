/*
 * Keeps MessageInfo entries in one list ordered by time through insertion sort on arrival, with
 * peek and poll reading from the front. A message whose time is zero is appended at the tail as it
 * comes. A timed message is placed by a backward scan that steps over zero-time entries, so it can
 * land before them.
 */
package com.ericsson.ltng.lte.analyze;

import com.ericsson.ltng.lte.analyze.ltedecodersorted.TimeComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of MessageInfos sorted by time.
 * Messages with zero time are appended without sorting.
 * 
 */
public class SortedQueue {

    private final List<MessageInfo> messages;

    private final TimeComparator timeComparator = new TimeComparator();

    public SortedQueue() {
        this.messages = new ArrayList<MessageInfo>();
    }

    public SortedQueue(final int initialCapacity) {
        this.messages = new ArrayList<MessageInfo>(initialCapacity);
    }

    public void offer(final MessageInfo messageInfo) {
        // Zero time is the unsorted case; such a message stays wherever it was appended unless
        // later timed messages are inserted ahead of it.
        if (messageInfo.getUtcTimeMicroseconds() == 0) {
            this.messages.add(messageInfo);
        } else {
            sort(messageInfo);
        }
    }

    public List<MessageInfo> getMessages() {
        return this.messages;
    }

    public MessageInfo peek() {
        // On an empty queue both peek and poll throw IndexOutOfBoundsException from ArrayList.
        return this.messages.get(0);
    }

    public MessageInfo poll() {
        return this.messages.remove(0);
    }

    public int size() {
        return this.messages.size();
    }

    public boolean isEmpty() {
        return this.messages.isEmpty();
    }

    /**
     * The scan walks from the tail and stops at the first timed entry for which compare(new,
     * current) is not -1. The insert index only moves left past entries that returned -1. Example:
     * with times [10, 0, 30] and new 20, if only 30 yields -1, the index becomes 2, the zero entry
     * is skipped, 10 stops the scan, and the list becomes [10, 0, 20, 30].
     */
    private void sort(final MessageInfo newMessageInfo) {
        int insertIndex = this.messages.size();

        for (int i = insertIndex -1; i >= 0; i--) {
            final MessageInfo currentMessageInfo = this.messages.get(i);
            final long currentUtcTimeMicroseconds = currentMessageInfo.getUtcTimeMicroseconds();
            if (currentUtcTimeMicroseconds == 0) {
                continue;
            }

            if (this.timeComparator.compare(newMessageInfo, currentMessageInfo) != -1) {
                break;
            }
            insertIndex = i;
        }

        this.messages.add(insertIndex, newMessageInfo);
    }

}
