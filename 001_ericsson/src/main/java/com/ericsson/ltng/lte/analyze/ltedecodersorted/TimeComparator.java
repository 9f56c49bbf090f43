/*
 * Orders trace messages by UTC time in microseconds, earliest first, and breaks ties by BFN when
 * both messages have one. A time of 0 on either side makes the two compare as equal.
 */
package com.ericsson.ltng.lte.analyze.ltedecodersorted;

import com.ericsson.ltng.lte.analyze.MessageInfo;

import java.util.Comparator;

public class TimeComparator implements Comparator<MessageInfo> {

    @Override
    public int compare(final MessageInfo messageInfo1, final MessageInfo messageInfo2) {
        final long microseconds1 = messageInfo1.getUtcTimeMicroseconds();
        final long microseconds2 = messageInfo2.getUtcTimeMicroseconds();
        // e.g. 100 against 0 returns 0 without looking at the BFN.
        if (microseconds1 != 0 && microseconds2 != 0) {
            final int result = compareMicroseconds(microseconds1, microseconds2);
            // e.g. both at 500 µs with BFN 7 and 3 gives 1, placing the second message first; if
            // either lacks a BFN the result stays 0.
            if (result == 0 && messageInfo1.hasBfn() && messageInfo2.hasBfn()) {
                return compareBfn(messageInfo1.getBfn(), messageInfo2.getBfn());
            }
            return result;
        } else {
            return 0;
        }
    }

    private int compareMicroseconds(final long microseconds1, final long microseconds2) {
        if (microseconds1 < microseconds2) {
            return -1;
        } else if (microseconds1 > microseconds2) {
            return 1;
        }
        return 0;
    }

    private int compareBfn(final long bfnMessage1, final long bfnMessage2) {
        if (bfnMessage1 < bfnMessage2) {
            return -1;
        } else if (bfnMessage1 > bfnMessage2) {
            return 1;
        } else {
            return 0;
        }
    }

}
