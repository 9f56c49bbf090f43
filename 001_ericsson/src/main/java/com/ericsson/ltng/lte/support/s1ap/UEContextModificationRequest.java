/*
 * Extracts the CS fallback indicator from a UE context modification request's decoded PDU. When
 * the field is present, it adds a "csFallbackIndicator" element holding the enumeration's text
 * form. The anon flag is ignored, so the element appears in both modes; the anonymisable set comes
 * from the base builder unchanged.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class UEContextModificationRequest extends S1apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        // The matched node must be an enumerated value for the cast to succeed. A null result
        // leaves the list empty.
        Asn1Enumerated csFallbackIndicator = (Asn1Enumerated) ObjectiveSearcher.getField("CSFallbackIndicator", asn1Type);

        if (csFallbackIndicator != null) {
            String value = csFallbackIndicator.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("csFallbackIndicator");

            element.setElementValue(value);
            elements.add(element);
        }

        return elements;
    }
}
