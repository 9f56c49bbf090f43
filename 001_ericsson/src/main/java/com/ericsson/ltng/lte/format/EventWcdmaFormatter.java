/*
 * Writes a time stamp and the label "WCDMAEvent" on one line, then the message body from the
 * shared FormatterUtil on the following lines. FormatterType registers this class for both WCDMA
 * event protocols, so both print this same label.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public class EventWcdmaFormatter extends Formatter {

    public EventWcdmaFormatter(final FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        getFormatterType().getTimeFormatter().formatTime(context, strBuilder);
        strBuilder.append(" WCDMAEvent");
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
