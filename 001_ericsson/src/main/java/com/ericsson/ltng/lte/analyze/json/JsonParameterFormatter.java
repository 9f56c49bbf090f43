/*
 * Turns one event field into a JSON-ready value chosen by the part of its content type before the
 * first slash: "int" gives a Long, "string" a String, and anything else the raw value as a hex
 * string. When the field yields no value, a status text is returned instead, decided from the
 * field's raw bytes.
 */
package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;

public class JsonParameterFormatter {

    /**
     * Checks that the given field is supported by this formatter
     * 
     * @param field
     *            the field to be verified
     * @return
     *         <code>true</code> if the field content type ends with lteevent
     *         <code>false</code> otherwise
     */
    public boolean isSupported(final IField field) {
        return field.getContentType().endsWith("lteevent");
    }

    public Object format(final IField field) {
        final String contentType = field.getContentType();
        // e.g. "int/lteevent" gives "int"; a content type with no slash is used whole.
        final String basicContentType = contentType.split("/")[0];
        if ("int".equals(basicContentType)) {
            final Long value = field.getValue(long.class);
            if (value == null) {
                return writeStatus(field);
            }
            return value;
        } else if ("string".equals(basicContentType)) {
            final String value = field.getValue(String.class);
            if (value == null) {
                return writeStatus(field);
            }
            return value;
        } else {
            final byte[] value = field.getValue(byte[].class);
            if (value == null) {
                return writeStatus(field);
            }
            final StringBuilder strBuilder = new StringBuilder();
            FormatSupport.writeHexString(value, 0, value.length, strBuilder);
            return strBuilder.toString();
        }
    }

    private String writeStatus(final IField field) {
        // A missing value is "invalid" when the raw bytes are all 0xFF, and "unavailable"
        // otherwise.
        if (isInvalid(field)) {
            return "invalid";
        } else {
            return "unavailable";
        }
    }

    private boolean isInvalid(final IField field) {
        for (final byte value : field.getBytes()) {
            // Masking turns the signed byte into 0..255 so it can be compared with 0xFF; without
            // it, the byte -1 would never equal 255.
            final int unsignedValue = value & 0xFF;
            if (unsignedValue != 0xFF) {
                return false;
            }
        }
        // Reached when every byte is 0xFF, and also when there are no bytes at all, so an empty
        // field counts as "invalid".
        return true;
    }

}
