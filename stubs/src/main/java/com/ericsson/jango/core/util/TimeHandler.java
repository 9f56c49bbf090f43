/* Stand-in for the decoding framework's message times (not the real library). */
package com.ericsson.jango.core.util;

import com.ericsson.jango.core.message.IMessage;

import java.util.ArrayList;
import java.util.List;

public final class TimeHandler {

    private TimeHandler() {
    }

    /**
     * The time stamps of the message in milliseconds since the epoch: the time of its context, or
     * none when the message has no time (a context time of 0).
     */
    public static List<Long> getTime(IMessage message) {
        List<Long> times = new ArrayList<>();
        long milliseconds = message.getContext().getMilliseconds();
        if (milliseconds != 0) {
            times.add(milliseconds);
        }
        return times;
    }
}
