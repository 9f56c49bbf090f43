/*
 * Writes Iub messages as text. format prints the "IUB" layer through FormatterUtil, then its
 * parsing error sub-layers. printIubHeader is a separate entry point: it writes the cppTime
 * milliseconds through the formatter type's time formatter, then the leaf values of the first
 * field of the first non-empty "IUB" sub-layer, found by getIeString and walked depth-first by
 * getSubIeString.
 */
package com.ericsson.ltng.lte.format;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

/**
 * Formatter for formatting {@link IMessage IMessages} to Strings.
 */
public class IubFormatter extends Formatter {
    /**
     * Initialized after super returns, so getFormatterType reflects the base constructor's setup.
     */
    private final FormatterUtil formatterUtil = getFormatterType().getFormatterUtil();

    /**
     * Creates a new formatter.
     *
     * @param formatterType - the type of formatter.
     */
    public IubFormatter(FormatterType formatterType) {
        super(formatterType);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    void setProperty(String property, Object value) {
    }

    @Override
    public void format(IMessageContext context, IMessage message, StringBuilder strBuilder) {
        ILayer layer = message.getLayer("IUB");
        formatterUtil.formatLayer(layer, strBuilder);
        formatterUtil.formatParsingErrors(layer, strBuilder);
    }


    /**
     * print the Iub framing header and add <strong>one</strong> iub to a StringBuilder.
     *
     * @param iubLayer   - the iub layer.
     * @param strBuilder - the buffer to receive the formatted message.
     */
    public void printIubHeader(ILayer iubLayer, StringBuilder strBuilder) {
        long milliseconds = iubLayer.getField("cppTime").getValue(long.class);
        getFormatterType().getTimeFormatter().formatTimeMilliseconds(milliseconds, strBuilder);
        StringBuilder ieTraceBuilder = new StringBuilder();

        // Prefixing the empty string turns the StringBuilder into its text; ieTraceBuilder starts
        // empty, so only the IE text is added after the time.
        strBuilder.append("" + getIeString(iubLayer, ieTraceBuilder));
    }

    private StringBuilder getIeString(ILayer iubLayer, StringBuilder str) {
        IField ie = null;
        // Takes field 0 of the first sub-layer named "IUB" that has at least one field; if no
        // sub-layer qualifies, the literal "parsing error!" is written instead.
        for (int i = 0; i < iubLayer.getSubLayers().size(); i++) {
            if ("IUB".equals(iubLayer.getSubLayers().get(i).getName()) && !iubLayer.getSubLayers().get(i).getFields().isEmpty()) {
                ie = iubLayer.getSubLayers().get(i).getField(0);
                break;
            }
        }

        if (ie != null) {
            getSubIeString(ie, str);
        } else {
            str.append("parsing error!");
        }

        return str;
    }

    /**
     * Recurses depth-first and prints only leaf fields, each read as an Integer and wrapped in
     * spaces. Leaves a=1 and b=2 give " (a:1)  (b:2) ", with two spaces between neighbours.
     */
    private void getSubIeString(IField field, StringBuilder str) {
        IField ie = field;
        if (ie.hasChildren()) {
            for (int i = 0; i < ie.getChildren().size(); i++) {
                IField subIE = ie.getChildren().get(i);

                if (!subIE.hasChildren()) {
                    str.append(" (" + subIE.getName() + ":" + subIE.getValue(Integer.class) + ") ");
                } else {
                    getSubIeString(subIE, str);
                }
            }
        }
    }

}
