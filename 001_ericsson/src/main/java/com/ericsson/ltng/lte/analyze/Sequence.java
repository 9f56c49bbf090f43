/*
 * Holds one run of consecutive sequence numbers in the range 0 to 65535, treating 65535 followed
 * by 0 as consecutive; first and last set to -1 mean no run is held. add starts a run or extends
 * it by one and returns false, leaving the run unchanged, for any other number.
 */
package com.ericsson.ltng.lte.analyze;

import java.util.ArrayList;
import java.util.List;

public class Sequence {

    private int first = -1;
    private int last = -1;

    public boolean add(final int number) {
        if (first == -1) {
            newSequence(number);
            return true;
        } else if (isNext(number)) {
            last = number;
            return true;
        }

        return false;
    }

    public void newSequence(final int number) {
        first = number;
        last = number;
    }

    public void reset() {
        first = -1;
        last = -1;
    }

    public List<Integer> getSequenceNumbers() {
        List<Integer> lost = new ArrayList<>();

        // Example: first 65534 with last 1 has wrapped, giving 65534, 65535, 0 and 1.
        if (last > first) {
            addLostSequenceNumbers(lost, first, last);
        } else if (last == first) {
            lost.add(first);
        } else {
            // sequence numbers wrapped around after 65535
            addLostSequenceNumbers(lost, first, 65535);
            addLostSequenceNumbers(lost, 0, last);
        }

        return lost;
    }

    /**
     * True whenever a run is held, that is after add or newSequence and before reset.
     */
    public boolean hasMissing() {
        return first != -1;
    }

    public int getFirst() {
        return first;
    }

    /**
     * Changes only first; last keeps its value.
     */
    public void setFirst(final int first) {
        this.first = first;
    }

    public int getLast() {
        return last;
    }

    private boolean isNext(final int number) {
        return ((number == 0) && (last == 65535)) || number == (last + 1);
    }

    private void addLostSequenceNumbers(final List<Integer> lost, final int start, final int end) {
        for (int index = start; index <= end; index++) {
            lost.add(index);
        }
    }

}
