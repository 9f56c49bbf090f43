/*
 * Reports the security algorithms carried in the decoded RRC PDU from the layer's "pdu" field. Two
 * separate searches look up cipheringAlgorithm and integrityProtAlgorithm. Each one found is added
 * as a name/value element holding the enumerated value's text, with ciphering first. A missing
 * field is left out, so the list holds zero, one or two elements. The anon flag is not read.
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
 * Object used to retrieve the message specific parameters for the SecurityModeCommand message.
 *
 */
public class SecurityModeCommand extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        // A null search result survives the cast and is skipped by the check below.
        Asn1Enumerated cipheringAlgorithm =
                (Asn1Enumerated) ObjectiveSearcher.getField("cipheringAlgorithm", pdu);

        if (cipheringAlgorithm != null) {
            String value = cipheringAlgorithm.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("cipheringAlgorithm");
            element.setElementValue(value);
            elements.add(element);
        }

        // This lookup is independent of the ciphering one, so integrity is reported even when
        // ciphering was absent.
        Asn1Enumerated integrityProtAlgorithm =
                (Asn1Enumerated) ObjectiveSearcher.getField("integrityProtAlgorithm", pdu);

        if (integrityProtAlgorithm != null) {
            String value = integrityProtAlgorithm.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("integrityProtAlgorithm");
            element.setElementValue(value);
            elements.add(element);
        }

        return elements;
    }
}
