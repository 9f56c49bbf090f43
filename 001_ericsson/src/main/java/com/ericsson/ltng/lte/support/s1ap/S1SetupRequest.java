/*
 * Builds the message-specific trace elements for an S1 setup request. It reads the decoded ASN.1
 * PDU from the layer's "pdu" field. Unless anonymised output is requested, it adds one "enbId"
 * element that holds the eNB-ID bit string rendered as hex. When anon is true the returned list is
 * empty, so the eNB identifier never reaches the record through this method.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class S1SetupRequest extends S1apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        if (!anon) {
            getEnbId(elements, asn1Type);
        }

        return elements;
    }

    private void getEnbId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // The eNB-ID node is cast to a CHOICE, and its selected element is cast to a bit string. A
        // null search result adds no element.
        Asn1Choice enbId = (Asn1Choice) ObjectiveSearcher.getField("eNB-ID", asn1Type);

        if (enbId != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("enbId");
            StringBuilder parameters = new StringBuilder();
            Asn1BitString enbIdBitString = (Asn1BitString) enbId.getElement();
            byte[] byteArray = enbIdBitString.value;
            // Every byte of the bit string's value array is written, from index 0 to its length.
            FormatSupport.writeHexString(byteArray, 0, byteArray.length, parameters);
            element.setElementValue(String.valueOf(parameters));
            elements.add(element);
        }
    }
}
