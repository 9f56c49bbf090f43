package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Message Specific Parameter Builder for ScgFailureInformationNrr15.
 *
 */
public class ScgFailureInformationNrr15 extends RrcParameterBuilder {

    /**
     * Returns one element, or none when absent: failureType-r15 from the PDU, reported under the shorter name
     * failureType. The anon flag is not consulted.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        Asn1Type failureType = ObjectiveSearcher.getField("failureType-r15", pdu);
        if (failureType == null) {
            return elements;
        }
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("failureType");
        // The value is the ASN.1 runtime's string form of the field.
        element.setElementValue(failureType.toString());
        elements.add(element);

        return elements;
    }

}
