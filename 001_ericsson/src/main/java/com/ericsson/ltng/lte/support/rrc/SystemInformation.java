/*
 * Lists which system information blocks a decoded SystemInformation PDU carries. It finds the
 * sib-TypeAndInfo sequence in the layer's "pdu" field and emits one element per entry. Each
 * element is named after the alternative chosen in that entry and is given no value. Element order
 * follows the sequence. The anon flag is not read.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Object used to retrieve the message specific parameters for the SystemInformation message.
 *
 */
public class SystemInformation extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        Asn1SeqOf sibTypeAndInfo = (Asn1SeqOf) ObjectiveSearcher
                .getField("sib-TypeAndInfo", pdu);

        // Without the sequence, the empty list is returned.
        if(sibTypeAndInfo != null){
            for (Asn1Type e : sibTypeAndInfo.getElementValues()) {

                // Each entry is treated as a CHOICE, and getElemName gives the name of the
                // alternative it holds. Two entries of the same block type therefore yield
                // duplicate element names.
                Asn1Choice sib = (Asn1Choice) e;

                String sibName = sib.getElemName();
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(sibName);
                elements.add(element);
            }
        }

        return elements;
    }
}
