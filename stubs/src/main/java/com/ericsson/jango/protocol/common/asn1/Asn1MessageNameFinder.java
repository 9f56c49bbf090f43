/*
 * Stand-in for the decoding framework's ASN.1 message names (not the real library): the name of the
 * message in the "pdu" field of an ASN.1 layer (RRC, NR_RRC, S1AP, X2AP, NGAP, F1AP, ...).
 *
 * The rule, on the value tree of the pdu:
 * 1. A PDU that is a SEQUENCE whose "message" component is a CHOICE (the RRC message wrappers,
 *    e.g. DL-DCCH-Message) goes on with that component.
 * 2. From there each CHOICE goes on with its chosen element (c1, then e.g. rrcConnectionRelease;
 *    or initiatingMessage in the PDU of an elementary procedure).
 * 3. A SEQUENCE reached that way with a "value" component (the open type of an elementary
 *    procedure, e.g. InitiatingMessage) goes on with that component.
 * The message is the value where this ends; its name is its ASN.1 type name when the record gives
 * one (e.g. "RRCConnectionRelease", "InitialContextSetupRequest", or the PDU's own, e.g.
 * "HandoverPreparationInformation", "CG-Config", "BCCH-BCH-Message"), otherwise the element name it
 * was reached by.
 */
package com.ericsson.jango.protocol.common.asn1;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1Type;

public final class Asn1MessageNameFinder {

    private Asn1MessageNameFinder() {
    }

    /** The message name, or null when the layer has no ASN.1 "pdu" field. */
    public static String getMessageName(ILayer asn1Layer) {
        IField pdu = asn1Layer.getField("pdu");
        Asn1Type value = pdu == null ? null : pdu.getValue(Asn1Type.class);
        if (value == null) {
            return null;
        }
        String elementName = null;
        Asn1Type message = component(value, "message");
        if (message instanceof Asn1Choice) {
            elementName = "message";
            value = message;
        }
        while (value instanceof Asn1Choice && ((Asn1Choice) value).getElement() != null) {
            elementName = ((Asn1Choice) value).getElemName();
            value = ((Asn1Choice) value).getElement();
        }
        Asn1Type openType = component(value, "value");
        if (openType != null) {
            elementName = "value";
            value = openType;
        }
        String typeName = value.getAsn1TypeName();
        boolean runtimeTypeName = typeName.equals(value.getClass().getSimpleName()) && typeName.startsWith("Asn1");
        return runtimeTypeName && elementName != null ? elementName : typeName;
    }

    /** The component of that name when the value is a SEQUENCE, else null. */
    private static Asn1Type component(Asn1Type value, String name) {
        if (value instanceof Asn1Seq) {
            Asn1Seq seq = (Asn1Seq) value;
            for (int i = 0; i < seq.getElementCount(); i++) {
                if (name.equals(seq.getElementName(i)) && seq.getElementValue(i) instanceof Asn1Type) {
                    return (Asn1Type) seq.getElementValue(i);
                }
            }
        }
        return null;
    }
}
