/*
 * Builds flow-trace elements for an RRC connection setup by reading three enumerated fields from
 * the decoded PDU: transmissionMode, t-PollRetransmit and t-Reordering. Each field that is found
 * is stored under the same name as its ASN.1 field, with the enumerated value's toString text as
 * the value. A missing field is skipped, so the list holds zero to three elements in that fixed
 * order. The anon flag plays no part.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTraceRecordElement parameter extractor for RRC connection setup message. It extracts {@link FlowTraceRecordElementSimple} from RRC connection
 * setup.
 */

public class RrcConnectionSetup extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        final List<FlowTraceRecordElement> elements = new ArrayList<>();
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // The cast expects an Asn1Enumerated. A field of another type under this name throws
        // ClassCastException rather than being skipped.
        final Asn1Enumerated transmissionMode = (Asn1Enumerated) ObjectiveSearcher.getField("transmissionMode", asn1Type);
        if (transmissionMode != null) {
            String value = transmissionMode.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("transmissionMode");
            element.setElementValue(value);
            elements.add(element);
        }

        // Unlike in the release extractor, the element names here keep the hyphenated ASN.1
        // spelling, so consumers see t-PollRetransmit and t-Reordering verbatim.
        final Asn1Enumerated tPollRetransmit = (Asn1Enumerated) ObjectiveSearcher.getField("t-PollRetransmit", asn1Type);
        if (tPollRetransmit != null) {
            String value = tPollRetransmit.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("t-PollRetransmit");
            element.setElementValue(value);
            elements.add(element);
        }

        final Asn1Enumerated tReordering = (Asn1Enumerated) ObjectiveSearcher.getField("t-Reordering", asn1Type);
        if (tReordering != null) {
            String value = tReordering.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("t-Reordering");
            element.setElementValue(value);
            elements.add(element);
        }
        return elements;
    }
}
