/*
 * Stand-in for the decoding framework's ASN.1 formatting (not the real library): the ASN.1 value of
 * a "binary/objective" field as indented text, for MessageFormatter.
 *
 * A SEQUENCE, CHOICE or SEQUENCE OF shows its type name when the record gave one, then one line per
 * component (per chosen element, per element as "[index]"), one level deeper, as "name: value".
 * Simple values: INTEGER 5, ENUMERATED tm1, BOOLEAN TRUE, BIT STRING '0101'B, OCTET STRING
 * '0A1B'H, PrintableString "text". Example of a field "pdu":
 * <pre>
 * pdu: DL-DCCH-Message
 *   message:
 *     c1:
 *       rrcConnectionRelease: RRCConnectionRelease
 *         rrc-TransactionIdentifier: 1
 *         criticalExtensions:
 *           c1:
 *             rrcConnectionRelease-r8:
 *               releaseCause: other
 * </pre>
 */
package com.ericsson.jango.protocol.common.asn1;

import com.ericsson.jango.core.formatter.IFieldFormatter;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

public class ObjectiveFormatter implements IFieldFormatter {

    private static final String NEWLINE = System.lineSeparator();

    /**
     * The ASN.1 values of the stand-in carry no encoded positions, so there is nothing to add here;
     * MessageFormatter prints the offset and size of the field that holds the value.
     */
    public void setPrintOffset(boolean printOffset) {
        // no positions to print
    }

    @Override
    public boolean isSupported(IField field) {
        return "binary/objective".equals(field.getContentType());
    }

    /** Writes the value tree, or the field's bytes in hex when it holds no ASN.1 value. */
    @Override
    public void format(IField field, StringBuilder strBuilder, int indent) {
        Asn1Type value = field.getValue(Asn1Type.class);
        if (value == null) {
            byte[] data = field.getBytes();
            FormatSupport.writeHexString(data, 0, data.length, strBuilder);
        } else {
            writeValue(value, strBuilder, indent);
        }
    }

    private void writeValue(Asn1Type value, StringBuilder strBuilder, int level) {
        if (value instanceof Asn1Choice) {
            writeTypeName(value, strBuilder);
            Asn1Choice choice = (Asn1Choice) value;
            if (choice.getElement() != null) {
                writeElement(choice.getElemName(), choice.getElement(), strBuilder, level + 1);
            }
        } else if (value instanceof Asn1Seq) {
            writeTypeName(value, strBuilder);
            Asn1Seq seq = (Asn1Seq) value;
            for (int i = 0; i < seq.getElementCount(); i++) {
                if (seq.getElementValue(i) instanceof Asn1Type) {
                    writeElement(seq.getElementName(i), (Asn1Type) seq.getElementValue(i), strBuilder, level + 1);
                }
            }
        } else if (value instanceof Asn1SeqOf) {
            writeTypeName(value, strBuilder);
            Asn1Type[] elements = ((Asn1SeqOf) value).getElementValues();
            for (int i = 0; i < elements.length; i++) {
                if (elements[i] != null) {
                    writeElement("[" + i + "]", elements[i], strBuilder, level + 1);
                }
            }
        } else if (value instanceof Asn1BitString) {
            strBuilder.append('\'').append(value).append("'B");
        } else if (value instanceof Asn1OctetString) {
            strBuilder.append('\'').append(value.toString().toUpperCase()).append("'H");
        } else if (value instanceof Asn1PrintableString) {
            strBuilder.append('"').append(value).append('"');
        } else {
            strBuilder.append(value);
        }
    }

    private void writeElement(String name, Asn1Type value, StringBuilder strBuilder, int level) {
        strBuilder.append(NEWLINE);
        for (int i = 0; i < level; i++) {
            strBuilder.append("  ");
        }
        strBuilder.append(name).append(':');
        int start = strBuilder.length();
        writeValue(value, strBuilder, level);
        if (strBuilder.length() > start && strBuilder.charAt(start) != '\r' && strBuilder.charAt(start) != '\n') {
            strBuilder.insert(start, ' ');
        }
    }

    /** The type name the record gave; nothing for a value of a plain runtime class. */
    private void writeTypeName(Asn1Type value, StringBuilder strBuilder) {
        String typeName = value.getAsn1TypeName();
        if (!typeName.equals(value.getClass().getSimpleName()) || !typeName.startsWith("Asn1")) {
            strBuilder.append(typeName);
        }
    }
}
