/*
 * Builds the parameters of an X2AP UE context fetch request from the decoded "pdu" tree. It
 * appends PCI, short MAC, target cell PCI, C-RNTI and EARFCN elements in that order, and every one
 * of them is left out when anon is set.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class EABUEContextFetchRequest extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        if (!anon) {
            getPci(elements, asn1Type);
            getShortMac(elements, asn1Type);
            getTargetCellPCI(elements, asn1Type);
            getCrnti(elements, asn1Type);
            getEarFcn(elements, asn1Type);
        }

        return elements;
    }

    /**
     * Emits one element for every "targetCellPCI" found anywhere in the tree, each as decimal
     * text. When there is no match, nothing is added.
     */
    private void getTargetCellPCI(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> pciList = ObjectiveSearcher.getFields("targetCellPCI", asn1Type);

        for (Asn1Type pci : pciList) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("targetCellPCI");
            element.setElementValue(Utils.getValueAsDecString(pci));

            elements.add(element);
        }

    }

    /**
     * Searches for the ASN.1 name "eARFCN" but labels the output "earfcn". Every occurrence
     * becomes its own decimal element.
     */
    private void getEarFcn(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        List<Asn1Type> earfcnList = ObjectiveSearcher.getFields("eARFCN", asn1Type);

        for (Asn1Type earfcn : earfcnList) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("earfcn");
            element.setElementValue(Utils.getValueAsDecString(earfcn));

            elements.add(element);
        }

    }

}
