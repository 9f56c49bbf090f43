/*
 * Writes a time stamp and the label "LTEEvent" on one line, then the message body from the shared
 * FormatterUtil on the following lines.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public class EventFormatter extends Formatter {

    public EventFormatter(final FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        getFormatterType().getTimeFormatter().formatTime(context, strBuilder);
        strBuilder.append(" LTEEvent");
        strBuilder.append(FormatterUtil.NEWLINE);
        printEvent(message, strBuilder);
    }

    /**
     * Writes only the body, without the time or label, so it can be called on its own.
     */
    public void printEvent(final IMessage message, final StringBuilder strBuilder) {
        getFormatterType().getFormatterUtil().formatMessage(message, strBuilder);
    }
}
