/*
 * Writes a Wavejudge message as a bracketed context timestamp, the word Wavejudge and a newline,
 * then the layer's fields and parsing errors through FormatterUtil.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

public class WavejudgeFormatter extends Formatter {

    private final FormatterUtil formatterUtil;

    public WavejudgeFormatter(FormatterType formatterType) {
        super(formatterType);
        this.formatterUtil = formatterType.getFormatterUtil();
    }

    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        ILayer wavejudge = message.getLayer("Wavejudge");

        // Only the context time is used, so a context without positive milliseconds prints the
        // placeholder date.
        getFormatterType().getTimeFormatter().formatTime(context, strBuilder);
        strBuilder.append(" Wavejudge");
        strBuilder.append(FormatterUtil.NEWLINE);
        formatterUtil.formatLayer(wavejudge, strBuilder);
        formatterUtil.formatParsingErrors(wavejudge, strBuilder);
    }

}
