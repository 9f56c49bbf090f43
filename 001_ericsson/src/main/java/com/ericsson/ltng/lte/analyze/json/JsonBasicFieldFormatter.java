/*
 * Converts one leaf field into a plain Java value for JSON output. It picks the value type from
 * the part of the content type before the first slash. When no type matches, it falls back to the
 * field's bytes as a hex string.
 */
package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;

import java.math.BigInteger;
import java.net.InetAddress;

/**
 * Formatter for basic datatypes to JSON
 */
public class JsonBasicFieldFormatter {

    /**
     * Format a basic datatype to JSON
     *
     * @param field Formatted field
     * @return Field value, or its bytes as a hex string for unknown content types
     */
    public Object format(IField field) {
        final String contentType = field.getContentType();
        // A content type without a slash yields itself. "binary/ip-address" yields "binary", which
        // matches none of the basic names, so that case is tested against the full content type
        // instead.
        final String basicContentType = contentType.split("/")[0];

        if ("int".equals(basicContentType)) {
            return field.getValue(long.class);
        } else if ("biginteger".equals(basicContentType)) {
            return field.getValue(BigInteger.class);
        } else if ("string".equals(basicContentType)) {
            return field.getValue(String.class);
        } else if ("boolean".equals(basicContentType)) {
            return field.getValue(boolean.class);
        } else if ("char".equals(basicContentType)) {
            return field.getValue(char.class);
        } else if ("double".equals(basicContentType)) {
            return field.getValue(double.class);
        } else if ("binary/ip-address".equals(contentType)) {
            // IP addresses are returned in textual host-address form rather than as the address
            // object.
            return field.getValue(InetAddress.class).getHostAddress();
        } else if ("float".equals(basicContentType)) {
            return field.getValue(float.class);
        } else {
            StringBuilder strBuilder = new StringBuilder();
            FormatSupport.writeHexString(field.getBytes(), 0, field.getBytes().length, strBuilder);
            return strBuilder.toString();
        }
    }
}
