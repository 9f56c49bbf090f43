/*
 * Renders the "GteTrace" layer of a message as text: the protocol value on a new line, a dash and
 * the message value, the text value on its own line, and then, when the layer has a payload, each
 * sub-layer formatted through FormatterUtil. Each part is added only when its field is found by a
 * recursive lookup, so absent fields simply drop out of the output.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.gtetrace.GteJsonNodeName;

import java.util.Objects;

/**
 * Formatter for formatting GteTrace IMessages to Strings.
 */
public class GteTraceFormatter extends Formatter {
    private static final String PROTOCOL = GteJsonNodeName.PROTOCOL.getNodeName();
    private static final String MESSAGE = GteJsonNodeName.MESSAGE.getNodeName();
    private static final String TEXT = GteJsonNodeName.TEXT.getNodeName();

    /**
     * Field initializers run after the super constructor returns, so this lookup sees whatever
     * Formatter's constructor set up from formatterType.
     */
    private final FormatterUtil formatterUtil = getFormatterType().getFormatterUtil();

    /**
     * Creates a new gte trace formatter.
     *
     * @param formatterType - the type of formatter.
     */
    public GteTraceFormatter(FormatterType formatterType) {
        super(formatterType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        /*
         * protocol-message text <newline> <payload> <newline> <payload>, and so on...
         */

        ILayer gteTraceLayer = message.getLayer("GteTrace");

        // Each field is looked up twice, once for the null check and once for its value. With
        // PROTOCOL "X" and MESSAGE "Y" the output starts NEWLINE + "X-Y".
        if (Objects.nonNull(gteTraceLayer.getFieldRecursive(PROTOCOL))) {
            strBuilder.append(FormatterUtil.NEWLINE);
            strBuilder.append(gteTraceLayer.getFieldRecursive(PROTOCOL).getValue(String.class));
        }

        // If PROTOCOL is absent, the dash and message value are appended to the current line with
        // no preceding newline.
        if (Objects.nonNull(gteTraceLayer.getFieldRecursive(MESSAGE))) {
            strBuilder.append("-");
            strBuilder.append(gteTraceLayer.getFieldRecursive(MESSAGE).getValue(String.class));
        }

        if (Objects.nonNull(gteTraceLayer.getFieldRecursive(TEXT))) {
            strBuilder.append(FormatterUtil.NEWLINE);
            strBuilder.append(gteTraceLayer.getFieldRecursive(TEXT).getValue(String.class));
        }

        // Only one newline precedes the payloads, and no separator is added here between
        // consecutive sub-layers.
        if (gteTraceLayer.hasPayload()) {
            strBuilder.append(FormatterUtil.NEWLINE);

            for (ILayer payload : gteTraceLayer.getSubLayers()) {
                formatterUtil.formatLayer(payload, strBuilder);
            }
        }
    }
}
