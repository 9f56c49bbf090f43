/*
 * Formats the CPP layers of a message as text, one block per layer, separated by newlines. Each
 * block holds the source address and then a header with time, optional linkhandler, process,
 * file:line and group:message. If the layer has a payload, the block continues with a hex dump of
 * the first sublayer and any SABP children, then the decoded sublayers. The block ends with the
 * layer's parsing errors. Setting FORMAT_CPP_LAYER_ONLY through setProperty suppresses the decoded
 * sublayers but keeps the hex dump. All utilities come from the shared FormatterType.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.cpp.CPPGroupConverter;
import com.ericsson.ltng.lte.analyze.Convert;

public class CppFormatter extends Formatter {

    public static final String FORMAT_CPP_LAYER_ONLY = "FORMAT_CPP_LAYER_ONLY";

    private static final CPPGroupConverter CPP_GROUP_CONVERTER = new CPPGroupConverter();

    /**
     * Field initializers run after the superclass constructor, so getFormatterType() already
     * returns the injected instance here.
     */
    private final FormatterUtil formatterUtil = getFormatterType().getFormatterUtil();

    private boolean printTopLayerOnly = false;

    public CppFormatter(final FormatterType formatterType) {
        super(formatterType);
    }

    @Override
    void setProperty(final String property, final Object value) {
        if (FORMAT_CPP_LAYER_ONLY.equals(property)) {
            // The value must be a non-null Boolean; any other type fails the cast, and null fails
            // on unboxing.
            printTopLayerOnly = (Boolean) value;
        }
    }

    @Override
    public void format(final IMessageContext context, final IMessage message, final StringBuilder strBuilder) {
        // A newline goes between consecutive CPP layers but not before the first one.
        boolean first = true;
        for (final ILayer cppLayer : message.getLayers("CPP")) {
            if (first) {
                first = false;
            } else {
                strBuilder.append(FormatterUtil.NEWLINE);
            }
            strBuilder.append(formatterUtil.formatSrcAddress(context.getSrcAddress()));
            printCppHeader(cppLayer, strBuilder);

            if (cppLayer.hasPayload()) {
                strBuilder.append(FormatterUtil.NEWLINE);
                // The hex dump covers only the first sublayer, so hasPayload is relied on to mean
                // that at least one sublayer exists.
                final byte[] data = cppLayer.getSubLayers().get(0).getBytes();
                Convert.toHexString(data, 0, data.length, strBuilder);
                // Bytes of SABP children of the first sublayer are appended right after its hex,
                // with no separator.
                for (final ILayer sublayer : cppLayer.getSubLayers().get(0).getSubLayers()) {
                    if ("SABP".equals(sublayer.getName())) {
                        final byte[] subdata = sublayer.getBytes();
                        Convert.toHexString(subdata, 0, subdata.length, strBuilder);
                    }
                }

                if (!printTopLayerOnly) {
                    // Every sublayer is decoded here, not only the first one that was hex-dumped.
                    for (final ILayer payload : cppLayer.getSubLayers()) {
                        formatterUtil.formatLayer(payload, strBuilder);
                    }
                }
            }

            // Parsing errors are written for each layer, whether or not it had a payload.
            formatterUtil.formatParsingErrors(cppLayer, strBuilder);
        }
    }

    public void printCppHeader(final ILayer cppLayer, final StringBuilder strBuilder) {
        final String linkhandler = cppLayer.getField("linkhandler").getValue(String.class);
        final String process = cppLayer.getField("process").getValue(String.class);
        final String fileName = cppLayer.getField("filename").getValue(String.class);
        final int lineNumber = cppLayer.getField("lineNumber").getValue(int.class);
        // The numeric group field is mapped to a trace type name through the converter before it
        // is printed.
        final String group = CPP_GROUP_CONVERTER.getTraceType(cppLayer.getField("group").getValue(int.class)).toString();
        final String message = cppLayer.getField("message").getValue(String.class);

        final long milliseconds = cppLayer.getField("cppTime").getValue(long.class);
        getFormatterType().getTimeFormatter().formatTimeMilliseconds(milliseconds, strBuilder);
        strBuilder.append(" ");
        // When the linkhandler is empty the "linkhandler/" prefix is dropped, so the output shows
        // "proc" instead of "lh/proc".
        if (!linkhandler.isEmpty()) {
            strBuilder.append(linkhandler);
            strBuilder.append("/");
        }
        strBuilder.append(process);
        strBuilder.append(" ");
        strBuilder.append(fileName);
        strBuilder.append(":");
        strBuilder.append(lineNumber);
        strBuilder.append(" ");
        strBuilder.append(group);
        strBuilder.append(":");
        // The regex strips only trailing whitespace, so "text  \n" becomes "text" and any leading
        // or inner spacing is kept.
        strBuilder.append(message.replaceAll("\\s+$", ""));
    }

}
