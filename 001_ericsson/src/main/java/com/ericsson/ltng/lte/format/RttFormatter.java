package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

/**
 * Formatter for formatting {@link IMessage IMessages} to Strings.
 */
public class RttFormatter extends Formatter {
    /**
     * Initialized after the super constructor, so getFormatterType() is available.
     */
    private final FormatterUtil formatterUtil = getFormatterType().getFormatterUtil();

    /**
     * Creates a new formatter.
     *
     * @param formatterType - the type of formatter.
     */
    public RttFormatter(FormatterType formatterType) {
        super(formatterType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        ILayer layer = message.getLayer("RTT");
        formatterUtil.formatLayer(layer, strBuilder);
        // Parsing errors follow the layer output, each on a new line, and add nothing when there
        // are none.
        formatterUtil.formatParsingErrors(layer, strBuilder);
    }

}
