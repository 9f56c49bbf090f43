/*
 * Turns a timestamp given in nanoseconds, microseconds or milliseconds, or taken from a message
 * context, into bracketed UTC text. Every public entry point funnels into the five-argument
 * formatTime, which uses the first positive source and otherwise writes a placeholder. Millisecond
 * values below the cut-off held in milliseconds1971 print only the time of day, and later ones
 * print the full date. The shared format instances are configured once in the static block and
 * cloned at each use.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IMessageContext;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter {

    private static final String NO_DATE = "xxxx-xx-xx xx:xx:xx.xxx";
    /**
     * Set once in the static block and read by formatMilliSeconds to choose between time-only and
     * full-date output.
     */
    private static long milliseconds1971;
    /**
     * Pads sub-millisecond parts to three digits, so 5 becomes "005".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("000");
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss.SSS");
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

    static {
        // Both formatters print UTC, so the output does not depend on the JVM's default time zone.
        DATE_FORMATTER.setTimeZone(TIME_ZONE_UTC);
        TIME_FORMATTER.setTimeZone(TIME_ZONE_UTC);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        df.setTimeZone(TIME_ZONE_UTC);
        try {
            // If parsing failed, the cut-off would stay 0 and every non-negative value would get
            // the full date.
            milliseconds1971 = df.parse("19710101").getTime();
        } catch (ParseException e) {
            // Can't happen
        }
    }

    /**
     * Only the context's milliseconds are used; the placeholder is written when the context has
     * none.
     */
    public void formatTime(IMessageContext context, StringBuilder strBuilder) {
        formatTime(0, 0, 0, context, strBuilder);
    }

    public void formatTime(long microSecond, IMessageContext context, StringBuilder strBuilder) {
        formatTime(0, microSecond, 0, context, strBuilder);
    }

    public void formatTimeMilliseconds(long milliseconds, StringBuilder strBuilder) {
        formatTime(0, 0, milliseconds, null, strBuilder);
    }

    public void formatTimeMicroseconds(long microSecond, StringBuilder strBuilder) {
        formatTime(0, microSecond, 0, null, strBuilder);
    }

    public String formatTimeMicroseconds(long microSecond) {
        StringBuilder strBuilder = new StringBuilder();
        formatTime(0, microSecond, 0, null, strBuilder);
        return strBuilder.toString();
    }

    public void formatTime(long nanoSecond,
                           long microSecond,
                           long milliSecond,
                           IMessageContext context,
                           StringBuilder strBuilder) {
        strBuilder.append("[");
        // Sources are checked in the order nano, micro, milli, context, and the first positive one
        // wins; zero and negative values are skipped.
        if (nanoSecond > 0) {
            // Example: 1234567890123 ns splits into 1234567 ms, 890 µs and 123 ns and prints as
            // "[00:20:34.567890123]".
            long microsec = nanoSecond / 1000;
            long nanosec = nanoSecond % 1000;
            long millisec = microsec / 1000;
            microsec = microsec % 1000;
            strBuilder.append(formatMilliSeconds(millisec));

            // DecimalFormat is not thread-safe, so the shared instance is cloned.
            DecimalFormat decimalFormat = (DecimalFormat)DECIMAL_FORMAT.clone();
            strBuilder.append(decimalFormat.format(microsec));
            strBuilder.append(decimalFormat.format(nanosec));
        } else if (microSecond > 0) {
            // Example: 2500 µs gives 2 ms and 500 µs, printed as "[00:00:00.002500]".
            long millisec = microSecond / 1000;
            long microsec = microSecond % 1000;

            strBuilder.append(formatMilliSeconds(millisec));

            // DecimalFormat is not thread-safe, so the shared instance is cloned.
            DecimalFormat decimalFormat = (DecimalFormat)DECIMAL_FORMAT.clone();
            strBuilder.append(decimalFormat.format(microsec));
        } else if (milliSecond > 0) {
            strBuilder.append(formatMilliSeconds(milliSecond));
        } else if (context != null && context.getMilliseconds() > 0) {
            strBuilder.append(formatMilliSeconds(context.getMilliseconds()));
        } else {
            strBuilder.append(NO_DATE);
        }
        strBuilder.append("]");
    }

    private String formatMilliSeconds(long milliseconds) {
        // Values below the cut-off get HH:mm:ss.SSS only, so 1234567 prints as "00:20:34.567";
        // values at or above it also get yyyy-MM-dd.
        if (milliseconds < milliseconds1971) {
            // SimpleDateFormat is not thread-safe, so the shared instance is cloned.
            SimpleDateFormat timeFormatter = (SimpleDateFormat)TIME_FORMATTER.clone();
            return timeFormatter.format(new Date(milliseconds));
        } else {
            // SimpleDateFormat is not thread-safe, so the shared instance is cloned.
            SimpleDateFormat dateFormatter = (SimpleDateFormat)DATE_FORMATTER.clone();
            return dateFormatter.format(new Date(milliseconds));
        }
    }
}
