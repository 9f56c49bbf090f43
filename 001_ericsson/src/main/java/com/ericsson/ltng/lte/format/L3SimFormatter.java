package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

/**
 * Formatter for formatting L3SIM IMessages to Strings.
 */
public class L3SimFormatter extends Formatter {
    public static final String PRINT_LTE_STYLE_PROPERTY = "PRINT_LTE_STYLE_PROPERTY";
    private final FormatterUtil formatterUtil = getFormatterType().getFormatterUtil();
    /**
     * Creates a new l3sim formatter.
     *
     * @param formatterType - the type of formatter.
     */
    public L3SimFormatter(FormatterType formatterType) {
        super(formatterType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        ILayer l3SimLayer = message.getLayer("L3SIM");
        // The context value is appended as is; StringBuilder writes "null" when it is absent.
        strBuilder.append(context.get("trace"));
        // The newline is added only when there is payload, so a bare trace stays on one line.
        if (l3SimLayer.hasPayload()) { // we have a payload
            strBuilder.append(FormatterUtil.NEWLINE);
            for (ILayer payload : l3SimLayer.getSubLayers()) {
                formatterUtil.formatLayer(payload, strBuilder);
            }
        }

    }

}
