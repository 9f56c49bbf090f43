/*
 * Writes the context's time, the label " NrPmEvent" and a newline, then the message's "NrPmEvent"
 * layer through the formatter type's FormatterUtil.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public class NrPmEventFormatter extends Formatter {

    /**
     * Creates a new nr pm event formatter.
     *
     * @param formatterType - the type of formatter.
     */
    public NrPmEventFormatter(FormatterType formatterType) {
        super(formatterType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        // The timestamp and label share one line, and the layer's formatting starts on the next.
        getFormatterType().getTimeFormatter().formatTime(context, strBuilder);
        strBuilder.append(" NrPmEvent");
        strBuilder.append(FormatterUtil.NEWLINE);

        getFormatterType().getFormatterUtil().formatLayer(message.getLayer("NrPmEvent"), strBuilder);
    }

}
