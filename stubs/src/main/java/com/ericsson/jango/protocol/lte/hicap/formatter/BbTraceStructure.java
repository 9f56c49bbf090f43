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
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public class BbTraceStructure {

    private final List<String> parameters;
    /** Per parameter its conversion character, prefixed with "ll" for 8-byte integers. */
    private final List<String> kinds;
    /** The text before each placeholder, and after the last one ("%%" already a plain '%'). */
    private final List<String> texts;
    /** Per parameter its placeholder without the length, e.g. "%08x" for "%08llx". */
    private final List<String> placeholders;
    private final String traceId;

    BbTraceStructure(List<String> parameters, List<String> kinds, List<String> texts, List<String> placeholders, String traceId) {
        this.parameters = parameters;
        this.kinds = kinds;
        this.texts = texts;
        this.placeholders = placeholders;
        this.traceId = traceId;
    }

    /** The parameter names in placeholder order. */
    public Iterable<String> getParameters() {
        return parameters;
    }

    /** The trace's tracepoint, written as "<!name!>" in its format string; without one the format string. */
    public Object getTraceId() {
        return traceId;
    }

    /**
     * The value of the parameter: Integer or Long for %d and %i, Long for %u and %o, a "0x..." text
     * for %x, %X and %p, Character for %c, String for %s, Double for the floating point ones. Null
     * for an unknown parameter or when the arguments end before its value.
     */
    public Object getObjectValue(byte[] arguments, String parameter) {
        int index = parameters.indexOf(parameter);
        Object value = index < 0 ? null : value(arguments, index);
        return value != null && "xXp".indexOf(conversion(index)) >= 0 ? String.format("0x%x", value) : value;
    }

    /**
     * The trace text: the format string with each placeholder replaced by its value, printf style
     * (%x without "0x", %p with it); a placeholder whose value the arguments do not hold stays as
     * written.
     */
    public String format(byte[] arguments) {
        StringBuilder text = new StringBuilder(texts.get(0));
        for (int i = 0; i < parameters.size(); i++) {
            Object value = value(arguments, i);
            text.append(value == null ? placeholders.get(i) : format(i, value)).append(texts.get(i + 1));
        }
        return text.toString();
    }

    private String format(int index, Object value) {
        String placeholder = placeholders.get(index);
        String flags = placeholder.substring(1, placeholder.length() - 1);
        char conversion = conversion(index);
        String javaFormat = conversion == 'i' || conversion == 'u' ? "%" + flags + "d"
                : conversion == 'p' ? "%#" + flags + "x" : placeholder;
        try {
            return String.format(Locale.ROOT, javaFormat, value);
        } catch (IllegalFormatException e) {
            // a flag that Java's formatter does not take with this conversion
            return String.valueOf(value);
        }
    }

    private char conversion(int index) {
        String kind = kinds.get(index);
        return kind.charAt(kind.length() - 1);
    }

    /** The value of the parameter at that index as read, or null when the arguments end before it. */
    private Object value(byte[] arguments, int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            int size = size(kinds.get(i), arguments, offset);
            if (size < 0) {
                return null;
            }
            offset += size;
        }
        int size = size(kinds.get(index), arguments, offset);
        if (size < 0 || offset + size > arguments.length) {
            return null;
        }
        return read(kinds.get(index), ByteBuffer.wrap(arguments, offset, size));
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
            case 'u':
            case 'o':
                return wide ? value.getLong() : Integer.toUnsignedLong(value.getInt());
            case 'd':
            case 'i':
            case 'x':
            case 'X':
            case 'p':
                return wide ? (Object) value.getLong() : (Object) value.getInt();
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
