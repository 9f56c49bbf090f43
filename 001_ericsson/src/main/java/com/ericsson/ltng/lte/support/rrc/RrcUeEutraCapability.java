/*
 * Collects UE capability details from the decoded ASN.1 PDU in the layer's "pdu" field. Every
 * field whose name matches ue-Category.* becomes an element named after that field. These are
 * followed by accessStratumRelease when present, then by bandEUTRA, so category entries come first
 * in the list. The anon flag is not read.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Object used to retrieve the message specific parameters for the UE-EUTRA-Capability message.
 *
 */
public class RrcUeEutraCapability extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        String value;
        String name;

        // The regex lets one search pick up several category fields; for example, a field named
        // ue-Category-x matches as well as ue-Category, and each is reported under its own name.
        List<ObjectiveSearchResult> result =
                ObjectiveSearcher.getFieldsRegex("ue-Category.*", pdu);

        for (ObjectiveSearchResult objectiveSearchResult : result) {
            name = objectiveSearchResult.getName();
            Asn1Type ueCategory = objectiveSearchResult.getAsn1Type();

            // Matches whose value is not an Asn1Integer add no element. Integer values are written
            // as decimal text, so a value of 4 becomes "4".
            if (ueCategory instanceof Asn1Integer) {
                FlowTraceRecordElementSimple elementUC = new FlowTraceRecordElementSimple();
                elementUC.setElementName(name);
                elementUC.setElementValue(String.valueOf(((Asn1Integer) ueCategory).value));
                elements.add(elementUC);
            }
        }

        // This field is optional here: a null result from the search adds nothing.
        Asn1Enumerated accessStratumRelease = (Asn1Enumerated) ObjectiveSearcher
                .getField("accessStratumRelease", pdu);

        if (accessStratumRelease != null) {
            value = accessStratumRelease.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("accessStratumRelease");
            element.setElementValue(value);
            elements.add(element);
        }

        // The band element is built without a presence check, so it is the last element of every
        // list this method returns.
        Asn1Integer bandEUTRA = (Asn1Integer) ObjectiveSearcher.getField("bandEUTRA", pdu);
        FlowTraceRecordElementSimple elementBE = new FlowTraceRecordElementSimple();
        elementBE.setElementName("bandEUTRA");
        elementBE.setElementValue(String.valueOf(bandEUTRA.value));
        elements.add(elementBE);

        return elements;
    }
}
