/*
 * Formats CTF, TRI and IUB messages. When PRINT_LTE_STYLE_PROPERTY is set, the work is handed to
 * CtfLteFormatter. Otherwise formatCtf builds one line from the time, an optional time difference,
 * selected environment values, the event name, filtered packet attributes, the metadata entries
 * and the event fields. CtfCommonFormatter then appends the payload and the top-level parsing
 * errors. The message context must hold a CtfContext under "ctfContext" and the message must carry
 * a CTF or TRI layer.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.tri.CtfContext;

import java.util.List;
import java.util.Map;

public class CtfFormatter extends Formatter {

    public static final String PRINT_LTE_STYLE_PROPERTY = "PRINT_LTE_STYLE_PROPERTY";

    /**
     * Array order sets output order; keys missing from the environment map are skipped.
     */
    private static final String[] ENVIROMENTS_TO_PRINT = { "hostname", "procname", "vpid" };

    /**
     * Each CtfFormatter builds its own helper instances instead of sharing them.
     */
    private final CtfLteFormatter ctfLteFormatter = new CtfLteFormatter(getFormatterType());
    private final CtfCommonFormatter ctfCommonFormatter = new CtfCommonFormatter(getFormatterType());

    /**
     * The default false selects the full CTF style in formatCtf.
     */
    private boolean printCtfLteCompactFormat = false;

    public CtfFormatter(final FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        if (printCtfLteCompactFormat) {
            ctfLteFormatter.format(context, message, strBuilder);
        } else {
            formatCtf(context, message, strBuilder);
        }

    }

    @Override
    void setProperty(final String property, final Object value) {
        if (PRINT_LTE_STYLE_PROPERTY.equals(property)) {
            // The value must be a non-null Boolean, or the cast or unboxing throws.
            printCtfLteCompactFormat = (Boolean) value;
        }
    }

    public void formatCtf(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        final ILayer ctfLayer = ctfCommonFormatter.getCtfLayer(message);

        // The context is dereferenced below without a null check, unlike the compact formatter,
        // which skips its context-based parts when the context is absent.
        final CtfContext ctfContext = context.get("ctfContext", CtfContext.class);

        // The first field of the layer is the event: its name becomes the event label and its
        // children are the fields listed in braces.
        final IField traceType = ctfLayer.getField(0);

        getFormatterType().getTimeFormatter().formatTime(context.getNanoseconds(), 0L, 0L, context, strBuilder);
        formatTimeDiff(ctfContext, strBuilder);
        formatEnviroment(ctfContext.getEnvironment(), strBuilder);
        formatEventName(traceType, strBuilder);
        formatPacketAttributesContext(ctfContext, strBuilder);
        formatStreamPacketContext(ctfContext, strBuilder);
        formatFields(traceType.getChildren(), strBuilder);
        ctfCommonFormatter.formatPayload(ctfLayer, strBuilder);
        getFormatterType().getFormatterUtil().formatTopLevelParsingErrors(ctfLayer, strBuilder);
    }

    private void formatTimeDiff(final CtfContext ctfContext, final StringBuilder strBuilder) {
        if (ctfContext.getTimeDiff() != null) {
            // A non-null difference is appended in parentheses after the time, as " (value)".
            strBuilder.append(" (").append(ctfContext.getTimeDiff()).append(')');
        }
    }

    private void formatEnviroment(final Map<String, String> enviroment, final StringBuilder strBuilder) {
        for (final String enviromentField : ENVIROMENTS_TO_PRINT) {
            final String enviromentValue = enviroment.get(enviromentField);
            if (enviromentValue != null) {
                strBuilder.append(" ");
                // Double quotes are removed, so a stored value "\"node1\"" prints as node1.
                strBuilder.append(enviromentValue.replaceAll("\"", ""));
            }
        }
    }

    private void formatEventName(final IField traceType, final StringBuilder strBuilder) {
        strBuilder.append(" ");
        strBuilder.append(traceType.getName());
        strBuilder.append(":");
    }

    private void formatPacketAttributesContext(final CtfContext ctfContext, final StringBuilder strBuilder) {
        // The braces are written whenever the map is non-empty, even if no key passes the filter,
        // which yields " { },". With a=1 and b=2 where only a is shown, the output is " { a = 1
        // },".
        if (!ctfContext.getPacketAttributes().isEmpty()) {
            strBuilder.append(" { ");
            String prefix = "";
            for (final Map.Entry<String, String> entry : ctfContext.getPacketAttributes().entrySet()) {
                if (CtfContext.getPacketAttributesToShown().contains(entry.getKey())) {
                    // The prefix starts empty and becomes ", " after the first printed entry, so
                    // commas appear only between shown entries.
                    strBuilder.append(prefix);
                    prefix = ", ";
                    strBuilder.append(entry.getKey());
                    strBuilder.append(" = ");
                    strBuilder.append(entry.getValue());
                }
            }
            strBuilder.append(" },");
        }
    }

    private void formatStreamPacketContext(final CtfContext ctfContext, final StringBuilder strBuilder) {
        // Each metadata entry gets its own brace group, for example " { k = v }, { m = n },".
        for (final Map.Entry<String, String> entry : ctfContext.getMetadata().entrySet()) {
            strBuilder.append(" { ");
            strBuilder.append(entry.getKey());
            strBuilder.append(" = ");
            strBuilder.append(entry.getValue());
            strBuilder.append(" },");
        }
    }

    private void formatFields(final List<IField> fields, final StringBuilder strBuilder) {
        // The single-line form uses a space delimiter and prints plain values.
        formatFields(fields, strBuilder, " ", false);
    }

    /**
     * The delimiter goes before each field name and commas go between fields. For a=1 and a string
     * field b=x the output is " { a = 1, b = "x" }". A "\n" delimiter also adds a final newline
     * before the closing brace.
     */
    public void formatFields(final List<IField> fields, final StringBuilder strBuilder, final String delimiter, final boolean isComplex) {
        strBuilder.append(" {");
        boolean first = true;
        for (final IField field : fields) {
            if (first) {
                first = false;
            } else {
                strBuilder.append(',');
            }
            strBuilder.append(delimiter);
            strBuilder.append(field.getName());
            strBuilder.append(" = ");
            if (isComplex) {
                formatComplexField(strBuilder, field);
            } else {
                formatField(strBuilder, field);
            }
        }
        if (delimiter.equals("\n")) {
            strBuilder.append(delimiter);
        }
        strBuilder.append(" }");
    }

    private void formatField(final StringBuilder strBuilder, final IField field) {
        final String contentType = field.getContentType();
        // Only fields whose content type is "string" are quoted, and the content type must be
        // non-null for equals to work.
        final boolean stringType = contentType.equals("string");
        if (stringType) {
            strBuilder.append('"');
        }

        strBuilder.append(field.getValue(String.class));

        if (stringType) {
            strBuilder.append('"');
        }
    }

    private void formatComplexField(final StringBuilder strBuilder, final IField field) {
        String fieldValue = field.getValue(String.class);
        // The text ", " is first reduced to "," so that each comma gets exactly one newline. For
        // example, "{a, b}" becomes "{a,b}", then "{a,\nb}", then "{\na,\nb}", and finally
        // "{\na,\nb\n}\n".
        fieldValue = fieldValue.replace(", ", ",");
        fieldValue = fieldValue.replace(",", ",\n");
        fieldValue = fieldValue.replace("{", "{\n");
        fieldValue = fieldValue.replace("}", "\n}\n");
        strBuilder.append(fieldValue);
    }

}
