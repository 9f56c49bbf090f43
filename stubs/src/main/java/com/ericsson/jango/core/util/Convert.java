/* Stand-in for the decoding framework's byte conversions (not the real library). */
package com.ericsson.jango.core.util;

public final class Convert {

    private Convert() {
    }

    /**
     * Reads the bytes as one unsigned big-endian number, e.g. {0x01, 0x02} gives 258. Only the last
     * 8 bytes count.
     */
    public static long toULong(byte[] data) {
        long value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
