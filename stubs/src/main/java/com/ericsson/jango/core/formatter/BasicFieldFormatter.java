/* Stand-in for the decoding framework's text formatting (not the real library): the value of a field as text. */
package com.ericsson.jango.core.formatter;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;

import java.net.InetAddress;

public class BasicFieldFormatter {

    static final String NEWLINE = System.lineSeparator();

    /**
     * Writes the value of the field, e.g. "12", "text", "0a 1b" (binary) or "10.0.0.1", then each
     * visible child on a new line as "name: value", indented two spaces per level below indent.
     */
    public void format(IField field, StringBuilder strBuilder, int indent) {
        formatValue(field, strBuilder);
        for (IField child : field.getChildren()) {
            if (child.isVisible()) {
                newLine(strBuilder, indent + 1);
                strBuilder.append(child.getName()).append(':');
                int start = strBuilder.length();
                format(child, strBuilder, indent + 1);
                separate(strBuilder, start);
            }
        }
    }

    /** Writes the value alone; nothing for a field that only holds children. */
    void formatValue(IField field, StringBuilder strBuilder) {
        String contentType = field.getContentType();
        Object value = field.getValue(Object.class);
        if ("binary/ip-address".equals(contentType)) {
            InetAddress address = field.getValue(InetAddress.class);
            strBuilder.append(address == null ? "" : address.getHostAddress());
        } else if (value instanceof byte[] || (value == null && contentType.startsWith("binary"))) {
            byte[] data = field.getBytes();
            FormatSupport.writeHexString(data, 0, data.length, strBuilder);
        } else if (value != null) {
            strBuilder.append(field.getValue(String.class));
        }
    }

    /** Starts a new line indented two spaces per level. */
    private static void newLine(StringBuilder strBuilder, int level) {
        strBuilder.append(NEWLINE);
        indent(strBuilder, level);
    }

    /** Two spaces per level. */
    static void indent(StringBuilder strBuilder, int level) {
        for (int i = 0; i < level; i++) {
            strBuilder.append("  ");
        }
    }

    /** Puts a space between "name:" and a value written on the same line from start on. */
    static void separate(StringBuilder strBuilder, int start) {
        if (strBuilder.length() > start && strBuilder.charAt(start) != '\r' && strBuilder.charAt(start) != '\n') {
            strBuilder.insert(start, ' ');
        }
    }
}
