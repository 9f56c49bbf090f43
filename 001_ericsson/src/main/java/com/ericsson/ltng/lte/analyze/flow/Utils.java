/*
 * Formats ASN.1 values and decoded message fields as display strings, and converts interface bit
 * strings and bit rates into readable text. Both getValue overloads pick a converter from a format
 * keyword. For ASN.1 values, the converters handle integers, octet strings and bit strings, and
 * fall back to toString for every other type. For fields, the choice is between the raw bytes, the
 * typed value and a formatter's text. Hexadecimal and binary ASN.1 results carry an 'H or 'B
 * suffix. No state is kept, so calls can come in any order.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.formatter.BasicFieldFormatter;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.ltng.core.validate.ContentType;
import com.ericsson.ltng.lte.analyze.Convert;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.math.BigInteger;
import java.util.Locale;

public class Utils {
    /**
     * Private so the class is used only through its static methods.
     */
    private Utils() {
    }

    /**
     * Format keywords matched by the two getValue switches; a switch on a null keyword throws
     * NullPointerException.
     */
    protected static final String HEX = "hexadecimal";
    protected static final String DEC = "decimal";
    protected static final String BIN = "binary";
    protected static final String AUTO = "auto";
    protected static final String TRIM = "trim";

    /**
     * Any keyword other than decimal, binary or hexadecimal, including auto and trim, falls back
     * to the value's own toString.
     */
    public static String getValue(String format, Asn1Type parameter) {
        switch (format) {
        case DEC:
            return getValueAsDecString(parameter);
        case BIN:
            return getValueAsBinString(parameter);
        case HEX:
            return getValueAsHexString(parameter);
        default:
            return parameter.toString();
        }
    }

    public static String getValueAsHexString(Asn1Type asn1Type) {
        if (asn1Type instanceof Asn1Integer) {
            final Asn1Integer val = (Asn1Integer) asn1Type;
            final long longValue = val.value;
            // %x prints a long in 64-bit two's complement, so 255 gives "ff'H" and -1 gives
            // "ffffffffffffffff'H".
            return String.format("%x'H", longValue);
        } else if (asn1Type instanceof Asn1OctetString) {
            final Asn1OctetString val = (Asn1OctetString) asn1Type;
            final byte[] byteArray = val.value;
            return (Convert.bytesToHex(byteArray) + "'H");
        } else if (asn1Type instanceof Asn1BitString) {
            final Asn1BitString val = (Asn1BitString) asn1Type;
            return (val.toHexString() + "'H");
        }
        return asn1Type.toString();
    }

    public static String getValueAsDecString(Asn1Type asn1Type) {
        if (asn1Type instanceof Asn1Integer) {
            final Asn1Integer val = (Asn1Integer) asn1Type;
            final long longValue = val.value;
            return ("" + longValue);
        } else if (asn1Type instanceof Asn1OctetString) {
            final Asn1OctetString val = (Asn1OctetString) asn1Type;
            final byte[] byteArray = val.value;
            // The fully qualified name picks the core Convert utility, not the Convert class
            // imported above.
            return "" + com.ericsson.jango.core.util.Convert.toULong(byteArray);
        } else if (asn1Type instanceof Asn1BitString) {
            final Asn1BitString val = (Asn1BitString) asn1Type;
            // The bit string's text is parsed in base 2, so any character other than 0 or 1 throws
            // NumberFormatException. For example, "1010" gives 10. longValue keeps only the low 64
            // bits, so longer bit strings wrap.
            final BigInteger bigValue = new BigInteger(val.toString(), 2);
            return "" + bigValue.longValue();
        }
        return asn1Type.toString();
    }

    public static String getValueAsBinString(Asn1Type asn1Type) {
        if (asn1Type instanceof Asn1Integer) {
            final Asn1Integer val = (Asn1Integer) asn1Type;
            final long longValue = val.value;
            // toString(2) of a negative number keeps the sign: 5 gives "101'B" and -5 gives
            // "-101'B".
            final BigInteger bigValue = new BigInteger("" + longValue, 10);
            return bigValue.toString(2) + "'B";
        } else if (asn1Type instanceof Asn1OctetString) {
            final Asn1OctetString val = (Asn1OctetString) asn1Type;
            final String hexStr = val.toString();
            // The octet string's text is parsed in base 16, which drops leading zeros: "0F" gives
            // "1111'B". Text that is not hexadecimal throws NumberFormatException.
            final BigInteger bigValue = new BigInteger("" + hexStr, 16);
            return bigValue.toString(2) + "'B";
        } else if (asn1Type instanceof Asn1BitString) {
            final Asn1BitString val = (Asn1BitString) asn1Type;
            return val.toString() + "'B";
        }
        return asn1Type.toString();
    }

    /**
     * Integers get no suffix here, even though their hexadecimal form from getValueAsHexString
     * ends in 'H.
     */
    public static String getExtension(Asn1Type asn1Type) {
        if (asn1Type instanceof Asn1OctetString) {
            return "'H";
        } else if (asn1Type instanceof Asn1BitString) {
            return "'B";
        }
        return "";
    }

    /**
     * Turn a bit string of traced interfaces (s1, x2, uu) into a trace string.
     *
     * @return the names of the interfaces whose bit is set, or the input unchanged when none is set.
     */
    @SuppressWarnings("PMD.AvoidDeeplyNestedIfStmts")
    public static String convertS1apInterfacesToTraceString(String ifToTraceString) {
        StringBuilder buffer = new StringBuilder();
        // Only the first three characters are read, and shorter input throws
        // StringIndexOutOfBoundsException. Names are joined with no separator: "101" gives "s1uu",
        // while "000" is returned as is.
        final char firstBit = ifToTraceString.charAt(0);
        final char secondBit = ifToTraceString.charAt(1);
        final char thirdBit = ifToTraceString.charAt(2);
        if (firstBit == '1') {
            buffer.append("s1");
        }
        if (secondBit == '1') {
            buffer.append("x2");
        }
        if (thirdBit == '1') {
            buffer.append("uu");
        }

        if (buffer.length() != 0) {
            return buffer.toString();
        }

        return ifToTraceString;

    }

    public static String convertBps(String bpsToConvert) {
        // Non-numeric input throws NumberFormatException. Examples: 1500000 gives "1.50Mbps", 2500
        // gives "2.50Kbps", and 999 or any negative value gives "999bps"-style output. Rounding
        // can cross a unit, so 999999 gives "1000.00Kbps". Locale.US keeps '.' as the decimal
        // separator.
        long convertBps = Long.parseLong(bpsToConvert);
        if (convertBps >= 1000000) {
            return String.format(Locale.US, "%.2fMbps", convertBps / 1000000.0);
        } else if (convertBps < 1000000 && convertBps >= 1000) {
            return String.format(Locale.US, "%.2fKbps", convertBps / 1000.0);
        }
        return bpsToConvert + "bps";

    }

    /**
     * Unlike the ASN.1 overload, decimal and binary are not handled here and fall through to the
     * formatter text.
     */
    public static String getValue(String format, IField field) {
        switch (format) {
        case AUTO:
            return getAutoValue(field);
        case TRIM:
            return getTrimValue(field);
        case HEX:
            return getHexValue(field);
        default:
            return getStringValue(field);
        }
    }

    private static String getHexValue(IField field) {
        StringBuilder strBuilder = new StringBuilder();
        byte[] data = field.getBytes();
        // Writes every byte of the field as hexadecimal with no separators.
        FormatSupport.writeHexStringWithoutSpace(data, 0, data.length, strBuilder);
        return strBuilder.toString();
    }

    private static String getAutoValue(IField field) {
        String contentTypeName = field.getContentType();
        // Only the part before the first '/' selects the content type; a name without '/' is used
        // whole. Binary content is shown as hexadecimal, and any other type is read as that type's
        // content class.
        String basicContentType = contentTypeName.split("/")[0];
        ContentType contentType = ContentType.getContentType(basicContentType);
        if (contentType == ContentType.BINARY) {
            return getHexValue(field);
        }
        StringBuilder strBuilder = new StringBuilder();
        // The value is appended as an Object, so a null value is written as "null".
        strBuilder.append(field.getValue(contentType.getContentClass()));
        return strBuilder.toString();
    }

    private static String getStringValue(IField field) {
        BasicFieldFormatter formatter = new BasicFieldFormatter();
        StringBuilder strBuilder = new StringBuilder();
        formatter.format(field, strBuilder, 0);
        return strBuilder.toString();
    }

    private static String getTrimValue(IField field) {
        String value = getStringValue(field);
        // Cuts the text at the first '(' and trims what remains, so "5 (x)" gives "5". Text
        // without '(' is returned untouched, untrimmed.
        int index = value.indexOf('(');
        if (index != -1) {
            value = value.substring(0, index);
            value = value.trim();
        }
        return value;
    }
}
