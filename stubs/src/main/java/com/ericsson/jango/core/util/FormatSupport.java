/* Stand-in for the decoding framework's text helpers (not the real library): bytes as hex or text. */
package com.ericsson.jango.core.util;

import java.nio.charset.StandardCharsets;

public final class FormatSupport {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private FormatSupport() {
    }

    /** Lowercase hex with a space between the bytes, e.g. {0x0a, 0x1b} gives "0a 1b". */
    public static void writeHexString(byte[] data, int offset, int length, StringBuilder strBuilder) {
        writeBytesAsHex(data, offset, length, true, strBuilder);
    }

    /** Lowercase hex with no separator, so 16 bytes give 32 characters. */
    public static void writeHexStringWithoutSpace(byte[] data, int offset, int length, StringBuilder strBuilder) {
        writeBytesAsHex(data, offset, length, false, strBuilder);
    }

    /**
     * Lowercase hex of data[offset .. offset + length - 1].
     *
     * @param separate true puts a space between the bytes: {0x01, 0x02} gives "01 02", else "0102"
     */
    public static void writeBytesAsHex(byte[] data, int offset, int length, boolean separate, StringBuilder strBuilder) {
        for (int i = offset; i < offset + length; i++) {
            if (separate && i > offset) {
                strBuilder.append(' ');
            }
            strBuilder.append(DIGITS[(data[i] >> 4) & 0xf]).append(DIGITS[data[i] & 0xf]);
        }
    }

    /** The bytes as text, one character per byte (ISO-8859-1). */
    public static void writeBytesAsString(byte[] data, StringBuilder strBuilder) {
        strBuilder.append(new String(data, StandardCharsets.ISO_8859_1));
    }
}
