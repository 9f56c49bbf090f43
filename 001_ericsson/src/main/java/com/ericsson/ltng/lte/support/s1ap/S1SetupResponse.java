/*
 * Produces the message-specific trace elements for an S1 setup response. From the decoded "pdu"
 * field it adds an "mmeName" element carrying the MME name as printable text. This happens only
 * when anon is false and the field is found; otherwise the returned list is empty.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class S1SetupResponse extends S1apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        if (!anon) {
            getMmeName(elements, asn1Type);
        }

        return elements;
    }

    private void getMmeName(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // The matched node must be a printable string for the cast to succeed. Its raw value is
        // stored as the element text without further formatting.
        Asn1PrintableString mmeName = (Asn1PrintableString) ObjectiveSearcher.getField("MMEname", asn1Type);

        if (mmeName != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("mmeName");
            element.setElementValue(mmeName.value);
            elements.add(element);
        }
    }
}
