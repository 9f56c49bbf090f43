/*
 * Static, non-instantiable wrapper that forwards every call to one of three shared formatter
 * instances. Each string-returning method creates a fresh StringBuilder, lets the delegate write
 * into it and returns its content. Because the delegates are static singletons, setPrintOffset
 * changes the state of the same TraceFormatter instance that every later ltngFormat call uses.
 */
package com.ericsson.ltng.lte.analyze;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.ericsson.ltng.lte.format.TimeFormatter;

import java.io.IOException;

/**
 * Formatting of decoded trace messages
 *
 * @deprecated use {@link com.ericsson.ltng.lte.format.TraceFormatter} instead.
 */
@Deprecated
public class TraceFormatter {

    /**
     * One instance serves all callers, so any setting applied to it is global to the class.
     */
    private static final com.ericsson.ltng.lte.format.TraceFormatter TRACE_FORMATTER = new com.ericsson.ltng.lte.format.TraceFormatter();
    private static final FormatterUtil FORMATTER_UTIL = new FormatterUtil();
    private static final TimeFormatter TIME_FORMATTER = new TimeFormatter();

    private TraceFormatter() {}

    @Deprecated
    public static void setPrintOffset(final boolean printOffset) {
        TRACE_FORMATTER.setPrintOffset(printOffset);
    }

    @Deprecated
	public static String generateTime(IMessageContext context) {
        final StringBuilder strBuilder = new StringBuilder();
        // All three time values are passed as zero, leaving the context as the delegate's only
        // input.
        TIME_FORMATTER.formatTime(0L, 0L, 0L, context, strBuilder);
        return strBuilder.toString();
	}

    @Deprecated
	public static String generateTime(final long microseconds, final IMessageContext context) {
        final StringBuilder strBuilder = new StringBuilder();
        // Only the microseconds slot is filled; nanoseconds and milliseconds are zero.
        TIME_FORMATTER.formatTime(0L, microseconds, 0L, context, strBuilder);
        return strBuilder.toString();
	}

    @Deprecated
	public static String generateTime(final long milliseconds) {
        final StringBuilder strBuilder = new StringBuilder();
        // Only milliseconds is filled, and a null context is passed, so no message context reaches
        // the time formatter.
        TIME_FORMATTER.formatTime(0L, 0L, milliseconds, null, strBuilder);
        return strBuilder.toString();
	}

    @Deprecated
	public static String generateTimeMicroseconds(final long microseconds) {
        final StringBuilder strBuilder = new StringBuilder();
        // This works like the microseconds overload above but passes a null context instead of
        // one.
        TIME_FORMATTER.formatTime(0L, microseconds, 0L, null, strBuilder);
        return strBuilder.toString();
	}

    @Deprecated
    public static String generateTime(long nanoseconds, long microseconds, long milliseconds, IMessageContext context) {
        final StringBuilder strBuilder = new StringBuilder();
        // All four arguments go through unchanged, so the caller decides which of the three time
        // slots are non-zero.
        TIME_FORMATTER.formatTime(nanoseconds, microseconds, milliseconds, context, strBuilder);
        return strBuilder.toString();
    }

    @Deprecated
    public static String ltngFormat(final IMessageContext context, final IMessage message) throws IOException {
        // An IOException thrown by the delegate propagates to the caller unchanged.
        return TRACE_FORMATTER.format(context, message);
    }

    @Deprecated
    public static String formatMessage(final IMessage message) throws IOException {
        final StringBuilder strBuilder = new StringBuilder();
        // Each call writes into its own builder, so concurrent callers do not share an output
        // buffer even though they share the formatter.
        FORMATTER_UTIL.formatMessage(message, strBuilder);
        return strBuilder.toString();
	}

    @Deprecated
	public static String formatLayer(final ILayer layer) throws IOException {
        final StringBuilder strBuilder = new StringBuilder();
        FORMATTER_UTIL.formatLayer(layer, strBuilder);
        return strBuilder.toString();
	}

}
