package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

import java.util.Map;

/**
 * Each instance creates its own FormatterType and takes its util and time formatter from it.
 */
public class TraceFormatter {

    private final FormatterType formatterType = new FormatterType();
    private final FormatterUtil formatterUtil = formatterType.getFormatterUtil();
    private final TimeFormatter timeFormatter = formatterType.getTimeFormatter();

    /**
     * Sets the custom property on the specified protocol.
     *
     * @param protocolName the name of the protocol.
     * @param property the name of the property.
     * @param value the value of the property.
     * @throws IllegalStateException if protocolName is not known by the TraceFormatter.
     */
    public void setProperty(String protocolName, String property, Object value) {
        Formatter formatter = formatterType.getFormatter(protocolName);
        if (formatter == null) {
            throw new IllegalStateException("Unknown protocolName: " + protocolName);
        }
        formatter.setProperty(property, value);
    }

    public void setPrintOffset(boolean printOffset) {
        formatterUtil.setPrintOffset(printOffset);
    }

    /**
     * Formats one message and return the formatted trace in a String.
     * 
     * @param context The message context.
     * @param message The message to format.
     * @return The formatted trace.
     */
    public String format(IMessageContext context, IMessage message) {
        StringBuilder strBuilder = new StringBuilder();
        formatMessage(context, message, strBuilder);
        formatMessageParsingErrors(message, strBuilder);
        return strBuilder.toString();
    }

    private void formatMessage(IMessageContext context,
                               IMessage message,
                               StringBuilder strBuilder) {
        // The first formatter, in the map's iteration order, whose key names a layer of the
        // message is the only one used. If that layer is invisible, nothing is written for the
        // body and no fallback runs.
        for (Map.Entry<String, Formatter> formatter : formatterType.getFormatters().entrySet()) {
            if (message.hasLayer(formatter.getKey())) {
                if (message.getLayer(formatter.getKey()).isVisible()) {
                    formatter.getValue().format(context, message, strBuilder);
                }
                return;
            }
        }
        // No dedicated formatter matched; format all visible layers
        formatOtherLayers(context, message, strBuilder);
    }

    private void formatOtherLayers(IMessageContext context,
                                   IMessage message,
                                   StringBuilder strBuilder) {
        // Fallback output: the context timestamp, then each visible layer on its own line with its
        // parsing errors.
        timeFormatter.formatTime(context, strBuilder);
        for (ILayer otherLayer : message.getLayers()) {
            if (otherLayer.isVisible()) {
                strBuilder.append("\n");
                formatterUtil.formatLayer(otherLayer, strBuilder);
                formatterUtil.formatParsingErrors(otherLayer, strBuilder);
            }
        }
    }

    private void formatMessageParsingErrors(IMessage message, StringBuilder strBuilder) {
        for (ILayer otherLayer : message.getLayers()) {
            if ("ParsingError".equals(otherLayer.getName())) {
                formatterUtil.formatParsingErrors(otherLayer, strBuilder);
            }
        }
    }
}
