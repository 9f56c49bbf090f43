/*
 * Stand-in for the decoding framework's LTE event formatting (not the real library): the values of
 * LTE event parameters (content type "int/lteevent", "string/lteevent", "binary/lteevent", ...)
 * for MessageFormatter.
 */
package com.ericsson.jango.protocol.common.event;

import com.ericsson.jango.core.formatter.IFieldFormatter;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;

public class ParameterFormatter implements IFieldFormatter {

    @Override
    public boolean isSupported(IField field) {
        return field.getContentType().endsWith("lteevent");
    }

    /**
     * Writes an "int" parameter as its number, a "string" parameter as its text and any other as
     * its bytes in hex. A parameter without a value is "invalid" when all its bytes are 0xff,
     * otherwise "unavailable".
     */
    @Override
    public void format(IField field, StringBuilder strBuilder, int indent) {
        String basicContentType = field.getContentType().split("/")[0];
        Object value;
        if ("int".equals(basicContentType)) {
            value = field.getValue(Long.class);
        } else if ("string".equals(basicContentType)) {
            value = field.getValue(String.class);
        } else {
            byte[] data = field.getValue(byte[].class);
            if (data != null) {
                FormatSupport.writeHexString(data, 0, data.length, strBuilder);
                return;
            }
            value = null;
        }
        strBuilder.append(value != null ? value : isInvalid(field) ? "invalid" : "unavailable");
    }

    private static boolean isInvalid(IField field) {
        for (byte b : field.getBytes()) {
            if ((b & 0xff) != 0xff) {
                return false;
            }
        }
        return true;
    }
}
