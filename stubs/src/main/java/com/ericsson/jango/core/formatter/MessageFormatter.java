/*
 * Stand-in for the decoding framework's text formatting (not the real library): a message, layer
 * or field tree as indented text.
 *
 * A layer is its name on a line of its own, then its visible fields, one per line as "name: value"
 * indented two spaces per level (children one level deeper than their parent), then its visible
 * sub-layers in the same layout one level deeper. ParsingError sub-layers are left out of a layer:
 * the callers add them after it (format(IMessage) does so itself). No line separator is written
 * after the last line. Example:
 * <pre>
 * LTEEvent
 *   eventId: 3075
 *   header:
 *     length: 12
 *   pdu: DL-DCCH-Message
 *     message:
 *       c1:
 *         rrcConnectionRelease: ...
 * </pre>
 * With setPrintOffset(true) each field name is followed by its place in the layer's bytes, e.g.
 * "length (offset 2, size 2): 12": fields take their bytes in order, a field's children start at
 * its own offset, and a field without bytes of its own is as long as its children.
 */
package com.ericsson.jango.core.formatter;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageFormatter {

    private static final String PARSING_ERROR = "ParsingError";

    private final BasicFieldFormatter basicFormatter = new BasicFieldFormatter();
    private final List<IFieldFormatter> fieldFormatters = new ArrayList<>();
    private boolean printOffset;

    /** Registers a formatter for the values of the content types it supports. */
    public void addFieldFormatter(IFieldFormatter fieldFormatter) {
        fieldFormatters.add(fieldFormatter);
    }

    /** @param printOffset true adds each field's offset and size */
    public void setPrintOffset(boolean printOffset) {
        this.printOffset = printOffset;
    }

    /** Each visible top-level layer, then its parsing errors, each starting on a new line. */
    public void format(IMessage message, StringBuilder strBuilder) {
        boolean first = true;
        for (ILayer layer : message.getLayers()) {
            if (!layer.isVisible()) {
                continue;
            }
            if (!first) {
                strBuilder.append(BasicFieldFormatter.NEWLINE);
            }
            first = false;
            format(layer, strBuilder);
            for (ILayer error : layer.getLayers(PARSING_ERROR)) {
                strBuilder.append(BasicFieldFormatter.NEWLINE);
                format(error, strBuilder);
            }
        }
    }

    public void format(ILayer layer, StringBuilder strBuilder) {
        formatLayer(layer, strBuilder, 0);
    }

    /** The field on a new line (unless the buffer is still empty), with its children below it. */
    public void format(IField field, StringBuilder strBuilder) {
        formatField(field, strBuilder, 0, 0, strBuilder.length() > 0);
    }

    private void formatLayer(ILayer layer, StringBuilder strBuilder, int level) {
        BasicFieldFormatter.indent(strBuilder, level);
        strBuilder.append(layer.getName());
        long offset = 0;
        for (IField field : layer.getFields()) {
            if (field.isVisible()) {
                formatField(field, strBuilder, level + 1, offset, true);
            }
            offset += size(field);
        }
        for (ILayer subLayer : layer.getSubLayers()) {
            if (subLayer.isVisible() && !PARSING_ERROR.equals(subLayer.getName())) {
                strBuilder.append(BasicFieldFormatter.NEWLINE);
                formatLayer(subLayer, strBuilder, level + 1);
            }
        }
    }

    private void formatField(IField field, StringBuilder strBuilder, int level, long offset, boolean newLine) {
        if (newLine) {
            strBuilder.append(BasicFieldFormatter.NEWLINE);
        }
        BasicFieldFormatter.indent(strBuilder, level);
        strBuilder.append(field.getName());
        if (printOffset) {
            strBuilder.append(" (offset ").append(offset).append(", size ").append(size(field)).append(')');
        }
        strBuilder.append(':');
        int start = strBuilder.length();
        IFieldFormatter fieldFormatter = getFieldFormatter(field);
        if (fieldFormatter != null) {
            fieldFormatter.format(field, strBuilder, level);
        } else {
            basicFormatter.formatValue(field, strBuilder);
        }
        BasicFieldFormatter.separate(strBuilder, start);
        long childOffset = offset;
        for (IField child : field.getChildren()) {
            if (child.isVisible()) {
                formatField(child, strBuilder, level + 1, childOffset, true);
            }
            childOffset += size(child);
        }
    }

    private IFieldFormatter getFieldFormatter(IField field) {
        for (IFieldFormatter fieldFormatter : fieldFormatters) {
            if (fieldFormatter.isSupported(field)) {
                return fieldFormatter;
            }
        }
        return null;
    }

    /** The number of bytes of the field: its own, or else those of its children. */
    private static long size(IField field) {
        long size = field.getBytes().length;
        if (size == 0) {
            for (IField child : field.getChildren()) {
                size += size(child);
            }
        }
        return size;
    }
}
