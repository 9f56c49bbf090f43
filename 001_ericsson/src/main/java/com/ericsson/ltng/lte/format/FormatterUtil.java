package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.formatter.MessageFormatter;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.asn1.ObjectiveFormatter;
import com.ericsson.jango.protocol.common.event.ParameterFormatter;
import com.ericsson.jango.protocol.common.translation.wcdmaevent.ParameterWcdmaFormatter;

import java.net.InetAddress;
import java.util.Objects;

/**
 * Generic formatter for formatting {@link IMessage} IMessage, {@link ILayer} and {@link IField}.
 */
public class FormatterUtil {
    /**
     * Shared separators used by every formatter in this package, so all output uses the same
     * layout.
     */
    public static final String COLON = ":";
    public static final String SPACE = " ";
    public static final String LEFT_BRACKET = "[";
    public static final String RIGHT_BRACKET = "]";
    /**
     * This is the platform line separator, so output uses "\r\n" on Windows and "\n" elsewhere.
     */
    public static final String NEWLINE = System.getProperty("line.separator");

    /**
     * Context key holding the position of a single HiCap layer to format instead of all of them.
     */
    public static final String MESSAGE_INDEX = "messageIndex";
    public static final String TRACE_HEADER = "traceHeader";
    public static final String TRACE_BUS_HEADER = "traceBusHeader";

    private final MessageFormatter messageFormatter = new MessageFormatter();
    /**
     * Kept as a field so that setPrintOffset can reach it after it has been registered with
     * messageFormatter.
     */
    private final ObjectiveFormatter objectiveFormatter = new ObjectiveFormatter();

    /**
     * Creates a new message formatter.
     */
    public FormatterUtil() {
        messageFormatter.addFieldFormatter(new ParameterFormatter());
        // The same instance as the field, so a later setPrintOffset call applies to the registered
        // formatter.
        messageFormatter.addFieldFormatter(objectiveFormatter);
        messageFormatter.addFieldFormatter(new ParameterWcdmaFormatter());
    }

    /**
     * Sets the print offset property.
     *
     * @param printOffset - true prints the field offset and size false omits it.
     */
    public void setPrintOffset(boolean printOffset) {
        // The flag is set on both formatters so that the field offset display stays consistent
        // across all output.
        messageFormatter.setPrintOffset(printOffset);
        objectiveFormatter.setPrintOffset(printOffset);
    }

    /**
     * Formats a {@link IMessage} to a {@link StringBuilder} .
     *
     * @param message    - the message to format.
     * @param strBuilder - the buffer to receive the formatted message.
     */
    public void formatMessage(IMessage message, StringBuilder strBuilder) {
        messageFormatter.format(message, strBuilder);
    }

    /**
     * Formats a {@link ILayer} to a {@link StringBuilder}.
     *
     * @param layer      - the layer to format.
     * @param strBuilder - the buffer to receive the formatted layer.
     */
    public void formatLayer(ILayer layer, StringBuilder strBuilder) {
        messageFormatter.format(layer, strBuilder);
    }

    /**
     * Formats a {@link IField} to a {@link StringBuilder}.
     *
     * @param field      - the field to format.
     * @param strBuilder - the buffer to receive the formatted field.
     */
    public void formatField(IField field, StringBuilder strBuilder) {
        messageFormatter.format(field, strBuilder);
    }

    /**
     * Formats all parsing error layers which are children of the given parent to a {@link StringBuilder}.
     *
     * @param parent     - the parent layer containing parsing error layers.
     * @param strBuilder - the buffer to receive the formatted parsing error layers.
     */
    public void formatParsingErrors(ILayer parent, StringBuilder strBuilder) {
        // Every error layer is preceded by a newline, so nothing at all is appended when there are
        // none.
        for (ILayer layer : parent.getLayers("ParsingError")) {
            strBuilder.append(NEWLINE);
            formatLayer(layer, strBuilder);
        }
    }

    /**
     * Formats all top level parsing error layers which are children of the given parent to a {@link StringBuilder}.
     *
     * @param parent     - the parent layer containing top level parsing error layers.
     * @param strBuilder - the buffer to receive the formatted top level parsing error layers.
     */
    public void formatTopLevelParsingErrors(ILayer parent, StringBuilder strBuilder) {
        // Unlike formatParsingErrors, this checks only the direct sub layers by name.
        for (ILayer layer : parent.getSubLayers()) {
            // The constant comes first so that a layer with a null name is skipped rather than
            // throwing.
            if ("ParsingError".equals(layer.getName())) {
                strBuilder.append(NEWLINE);
                formatLayer(layer, strBuilder);
            }
        }
    }

    /**
     * Prefixes the ip address with [ ] bracket and suffix space (" ")
     *
     * @return ip - "[ip]_", or an empty string if no address is given
     */
    public String formatSrcAddress(InetAddress srcInetAddress) {
        StringBuilder strBuilder = new StringBuilder();
        if (Objects.nonNull(srcInetAddress)) {
            strBuilder.append(LEFT_BRACKET).append(srcInetAddress.getHostAddress()).append(RIGHT_BRACKET).append(SPACE);
        }

        return strBuilder.toString();
    }

    /**
     * Returns the field non-empty (String) value inside a layer or returns null
     *
     * @return field - non-empty string value
     */
    public String getFieldNonEmptyStringValue(ILayer layer, String fieldName) {
        // A field nested at any depth under the layer counts.
        IField field = layer.getFieldRecursive(fieldName);

        if (Objects.nonNull(field)) {
            String value = field.getValue(String.class);

            // An absent field and an empty value both give null, so callers cannot tell the two
            // apart.
            if (!value.isEmpty()) {
                return value;
            }
        }

        return null;
    }

}
