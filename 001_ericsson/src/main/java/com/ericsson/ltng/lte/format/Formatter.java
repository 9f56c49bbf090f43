/*
 * Base type for protocol formatters: each subclass appends the text of one message to a
 * StringBuilder and reaches the shared utilities through the FormatterType it was built with.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public abstract class Formatter {

    private final FormatterType formatterType;

    public Formatter(final FormatterType formatterType) {
        this.formatterType = formatterType;
    }

    /**
     * Output is appended to the given builder and nothing is returned.
     */
    public abstract void format(IMessageContext context, IMessage message, StringBuilder strBuilder);

    public FormatterType getFormatterType() {
        return formatterType;
    }

    /**
     * Set property for formatter.
     */
    void setProperty(final String property, final Object value) {}

}
