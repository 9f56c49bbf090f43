/*
 * Turns timestamps into fixed-format UTC text for flow-trace output, returning "-" whenever the
 * value to format is zero. The millisecond methods format with two shared SimpleDateFormat
 * patterns, one for time of day and one for date plus time. The microsecond variants split the
 * value into whole milliseconds and a remainder, format the milliseconds, and append the remainder
 * as three padded digits. The event-context methods pick the timestamp source from the message in
 * a fixed order: a HiCap trace header in microseconds, else a CPP time in milliseconds, else the
 * context's own time.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.event.IEventContext;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LogToolDateFormatter {

    /**
     * Returned instead of a timestamp when the source value is zero or a HiCap layer has no usable
     * trace header.
     */
    public static final String NO_VALUE = "-";

    private static final SimpleDateFormat DATE_FORMATTER_TIME;
    private static final SimpleDateFormat DATE_FORMATTER;

    /**
     * Pads the sub-millisecond remainder to three digits, so 5 becomes "005" and the combined text
     * always ends in six fractional digits.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("000");

    static {
        DATE_FORMATTER_TIME = new SimpleDateFormat("HH:mm:ss.SSS");
        DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        // Both patterns use UTC, so the output does not depend on the host's default time zone.
        DATE_FORMATTER_TIME.setTimeZone(TimeZone.getTimeZone("UTC"));
        DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private LogToolDateFormatter() {
        // Empty
    }

    /**
     * Time formatting.
     *
     * <br>Format: HH:mm:ss.SSS
     *
     * @param milliseconds time in milliseconds
     */
    public static String timeFormatMilliseconds(long milliseconds) {

        if (milliseconds == 0) {
            return NO_VALUE;
        }

        // SimpleDateFormat keeps mutable state and is not thread-safe, so each call formats with
        // its own clone rather than the shared instance.
        return ((SimpleDateFormat) DATE_FORMATTER_TIME.clone()).format(new Date(milliseconds).getTime());
    }

    /**
     * Time formatting with the microseconds appended after the milliseconds.
     *
     * @param microseconds time in microseconds
     */
    public static String timeFormatMicroseconds(long microseconds) {

        if (microseconds == 0) {
            return NO_VALUE;
        }

        // Example: 45296123456 µs splits into 45296123 ms and a remainder of 456, giving
        // "12:34:56.123" followed by "456", that is "12:34:56.123456".
        long milliseconds = microseconds / 1000;

        long micros = microseconds % 1000;

        StringBuilder time = new StringBuilder(timeFormatMilliseconds(milliseconds));
        time.append(((DecimalFormat) DECIMAL_FORMAT.clone()).format(micros));

        return time.toString();
    }

    /**
     * A HiCap layer takes priority even when it has no usable header; the result is then "-" and
     * the CPP layer is never consulted. The context's own time is used only when neither layer
     * exists.
     */
    public static String dateFormatEventContext(IEventContext context) {

        String date;

        ILayer hicapLayer = context.getMessage().getLayer("HiCap");

        if (hicapLayer != null) {

            IField traceXHeader = hicapLayer.getFieldRecursive("traceHeader");

            // Falls back to the alternate header name; in each case the first field found by the
            // recursive search is used.
            if (traceXHeader == null) {
                traceXHeader = hicapLayer.getFieldRecursive("traceBusHeader");
            }

            if (traceXHeader != null) {

                long utcTimeMicroseconds = traceXHeader.getField("utcTimeMicroseconds").getValue(long.class);
                if (utcTimeMicroseconds != 0) {
                    date = dateFormatMicroseconds(utcTimeMicroseconds);
                } else {
                    date = NO_VALUE;
                }

            } else {
                date = NO_VALUE;
            }
        } else {

            ILayer cppLayer = context.getMessage().getLayer("CPP");

            if (cppLayer != null) {

                long cppTime = cppLayer.getField("cppTime").getValue(long.class);
                if (cppTime != 0) {
                    date = dateFormatMilliseconds(cppTime);
                } else {
                    date = NO_VALUE;
                }

            } else {
                date = dateFormatMilliseconds(context.getTime());
            }
        }

        return date;
    }

    /**
     * Uses the same source selection as dateFormatEventContext but produces time of day only, so
     * both calls on one context read the same timestamp.
     */
    public static String timeFormatEventContext(IEventContext context) {

        String time;

        ILayer hicapLayer = context.getMessage().getLayer("HiCap");

        if (hicapLayer != null) {

            IField traceXHeader = hicapLayer.getFieldRecursive("traceHeader");

            if (traceXHeader == null) {
                traceXHeader = hicapLayer.getFieldRecursive("traceBusHeader");
            }

            if (traceXHeader != null) {

                long utcTimeMicroseconds = traceXHeader.getField("utcTimeMicroseconds").getValue(long.class);
                if (utcTimeMicroseconds != 0) {
                    time = timeFormatMicroseconds(utcTimeMicroseconds);
                } else {
                    time = NO_VALUE;
                }

            } else {
                time = NO_VALUE;
            }
        } else {

            ILayer cppLayer = context.getMessage().getLayer("CPP");

            if (cppLayer != null) {

                long cppTime = cppLayer.getField("cppTime").getValue(long.class);

                if (cppTime != 0) {
                    time = timeFormatMilliseconds(cppTime);
                } else {
                    time = NO_VALUE;
                }

            } else {
                time = timeFormatMilliseconds(context.getTime());
            }
        }

        return time;
    }

    /**
     * Date and time formatting.
     *
     * <br>Format: yyyy-MM-dd HH:mm:ss.SSS
     *
     * @param time time in milliseconds
     */
    public static String dateFormat(long time) {

        // Gives the same result as dateFormatMilliseconds for every input; dateFormatMicroseconds
        // builds on this method.
        if (time == 0) {
            return NO_VALUE;
        }
        return ((SimpleDateFormat) DATE_FORMATTER.clone()).format(new Date(time).getTime());
    }

    /**
     * Used by the event-context path for millisecond sources such as cppTime and the context time.
     */
    public static String dateFormatMilliseconds(long time) {

        if (time == 0) {
            return NO_VALUE;
        }

        return ((SimpleDateFormat) DATE_FORMATTER.clone()).format(new Date(time).getTime());
    }

    public static String dateFormatMicroseconds(long microseconds) {

        if (microseconds == 0) {
            return NO_VALUE;
        }

        // Same split as timeFormatMicroseconds: for example, 1500 µs becomes 1 ms with a remainder
        // of 500, so the text ends in ".001500".
        long milliseconds = microseconds / 1000;

        long micros = microseconds % 1000;

        StringBuilder builder = new StringBuilder(dateFormat(milliseconds));
        builder.append(((DecimalFormat) DECIMAL_FORMAT.clone()).format(micros));

        return builder.toString();
    }

}
