/*
 * Stand-in for the decoding framework's baseband trace formatting (not the real library): the
 * parameters of a trace format string and how to read their values from the trace's argument bytes.
 *
 * The arguments follow each other in placeholder order, big-endian: an integer or character takes
 * 4 bytes (8 with "ll"), a floating point number 8 bytes, a string its bytes up to and including a
 * terminating 0 byte.
 */
package com.ericsson.jango.protocol.lte.hicap.formatter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BbTraceStructure {

    private final List<String> parameters;
    /** Per parameter its conversion character, prefixed with "ll" for 8-byte integers. */
    private final List<String> kinds;

    BbTraceStructure(List<String> parameters, List<String> kinds) {
        this.parameters = parameters;
        this.kinds = kinds;
    }

    /** The parameter names in placeholder order. */
    public Iterable<String> getParameters() {
        return parameters;
    }

    /** The stand-in's trace specifications give their format strings no trace id: always null. */
    public Object getTraceId() {
        return null;
    }

    /**
     * The value of the parameter: Integer or Long for %d and %i, Long for %u and %o, a "0x..." text
     * for %x, %X and %p, Character for %c, String for %s, Double for the floating point ones. Null
     * for an unknown parameter or when the arguments end before its value.
     */
    public Object getObjectValue(byte[] arguments, String parameter) {
        int offset = 0;
        for (int i = 0; i < parameters.size(); i++) {
            String kind = kinds.get(i);
            int size = size(kind, arguments, offset);
            if (size < 0 || offset + size > arguments.length) {
                return null;
            }
            if (parameters.get(i).equals(parameter)) {
                return read(kind, ByteBuffer.wrap(arguments, offset, size));
            }
            offset += size;
        }
        return null;
    }

    private static int size(String kind, byte[] arguments, int offset) {
        char conversion = kind.charAt(kind.length() - 1);
        if (conversion == 's') {
            for (int i = offset; i < arguments.length; i++) {
                if (arguments[i] == 0) {
                    return i - offset + 1;
                }
            }
            return -1;
        }
        return kind.startsWith("ll") || "feEgGaA".indexOf(conversion) >= 0 ? 8 : 4;
    }

    private static Object read(String kind, ByteBuffer value) {
        boolean wide = kind.startsWith("ll");
        switch (kind.charAt(kind.length() - 1)) {
            case 'd':
            case 'i':
                return wide ? (Object) value.getLong() : (Object) value.getInt();
            case 'u':
            case 'o':
                return wide ? value.getLong() : Integer.toUnsignedLong(value.getInt());
            case 'x':
            case 'X':
            case 'p':
                return "0x" + (wide ? Long.toHexString(value.getLong()) : Integer.toHexString(value.getInt()));
            case 'c':
                return (char) (value.getInt() & 0xff);
            case 's':
                byte[] text = new byte[value.remaining() - 1];
                value.get(text);
                return new String(text, StandardCharsets.ISO_8859_1);
            default:
                return value.getDouble();
        }
    }
}
