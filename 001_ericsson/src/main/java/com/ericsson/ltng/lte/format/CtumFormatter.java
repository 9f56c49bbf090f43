/*
 * Formats CTUM messages by handing the whole message to the shared FormatterUtil, with no time
 * stamp or header of its own.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public class CtumFormatter extends Formatter {

    public CtumFormatter(final FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        getFormatterType().getFormatterUtil().formatMessage(message, strBuilder);
    }

}
