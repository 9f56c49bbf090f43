/*
 * Turns selected fields of a decoded ASN.1 PDU into name/value trace elements, each marked
 * sensitive. getAnonParameters reads the layer's pdu value once and passes it to each extractor in
 * a fixed order. Each extractor searches that tree by field name, formats a value it finds as hex,
 * binary or decimal text, and appends one element to the caller's list. Fields absent from the PDU
 * add nothing, so the list holds only the fields present, in call order.
 */
package com.ericsson.ltng.lte.support.sabp;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;

public abstract class SabpParameterBuilder extends AbstractAsn1ParameterBuilder {

    @Override
    public void getAnonParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {

        // Fetched once and shared by every extractor below; each of them searches the whole PDU on
        // its own.
        final Asn1Type asn1Pud = layer.getField("pdu").getValue(Asn1Type.class);

        // The inherited identity extractors run first, so their elements come before the named
        // fields in the list.
        getMtmsi(elements, asn1Pud);
        getTmsi(elements, asn1Pud);
        getStmsi(elements, asn1Pud);
        // Field name and element name are identical in every call, so each trace element carries
        // the ASN.1 field name unchanged.
        getFieldValueBin(elements, asn1Pud, "Message-Identifier", "Message-Identifier");
        getFieldValueBin(elements, asn1Pud, "New-Serial-Number", "New-Serial-Number");
        getFieldValueHex(elements, asn1Pud, "pLMNidentity", "pLMNidentity");
        getFieldValueHex(elements, asn1Pud, "lac", "lac");
        getFieldValueHex(elements, asn1Pud, "sac", "sac");
        getFieldValue(elements, asn1Pud, "Number-of-Broadcasts-Requested", "Number-of-Broadcasts-Requested");
        getFieldValue(elements, asn1Pud, "Category", "Category");
        getFieldValue(elements, asn1Pud, "Repetition-Period", "Repetition-Period");

    }

    protected void getFieldValueHex(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Pud,
            final String fieldName, final String elementName) {

        // A null result means the field is absent, and nothing is appended.
        final Asn1Type field = ObjectiveSearcher.getField(fieldName, asn1Pud);

        if (field != null) {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();

            // Flagged sensitive whatever the format; the binary and decimal extractors do the
            // same.
            element.setIsSensitive(true);

            element.setElementName(elementName);
            // get the field value
            final String value = Utils.getValueAsHexString(field);

            element.setElementValue(value);

            elements.add(element);
        }

    }

    protected void getFieldValueBin(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Pud,
            final String fieldName, final String elementName) {

        // The cast requires the named field to be a bit string. A field of another type throws
        // ClassCastException here, while a missing field yields null.
        final Asn1BitString field = (Asn1BitString) ObjectiveSearcher.getField(fieldName, asn1Pud);

        if (field != null) {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();

            element.setIsSensitive(true);

            element.setElementName(elementName);
            // get the field value
            final String value = Utils.getValueAsBinString(field);

            element.setElementValue(value);

            elements.add(element);
        }

    }

    protected void getFieldValue(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Pud, final String fieldName,
            final String elementName) {

        final Asn1Type field = ObjectiveSearcher.getField(fieldName, asn1Pud);

        if (field != null) {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();

            element.setIsSensitive(true);

            element.setElementName(elementName);
            // get the field value
            final String value = Utils.getValueAsDecString(field);

            element.setElementValue(value);

            elements.add(element);
        }

    }

}
