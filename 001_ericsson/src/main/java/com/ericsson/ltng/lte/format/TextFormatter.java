/*
 * Appends the string value of the Text layer's message field unchanged, then that layer's parsing
 * errors.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public class TextFormatter extends Formatter {

    public TextFormatter(FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        ILayer text = message.getLayer("Text");
        // No timestamp or newline is added, so the text continues wherever the builder currently
        // ends.
        String value = text.getField("message").getValue(String.class);
        strBuilder.append(value);
        getFormatterType().getFormatterUtil().formatParsingErrors(text, strBuilder);
    }

}
