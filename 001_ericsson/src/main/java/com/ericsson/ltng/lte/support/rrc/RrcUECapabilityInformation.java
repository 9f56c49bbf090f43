/*
 * Builds the message-specific trace parameters for a UE capability information message. It takes
 * the decoded ASN.1 PDU from the layer's "pdu" field and searches it for rat-Type. When that field
 * is found, it is emitted as a single ratType name/value element. The anon flag is not read.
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
 * Object used to retrieve the message specific parameters for the UECapabilityInformation message.
 *
 */
public class RrcUECapabilityInformation extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        // A null search result passes the cast and is filtered by the check below, leaving the
        // list empty.
        Asn1Enumerated ratType =
                (Asn1Enumerated) ObjectiveSearcher
                        .getField("rat-Type", pdu);

        /*
         * add ratType
         */
        if (ratType != null) {
            // The enumerated value's toString text is stored unchanged as the element value.
            String value = ratType.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("ratType");
            element.setElementValue(value);
            elements.add(element);
        }

        return elements;
    }
}
