/*
 * Lists the system information blocks in a decoded UTRAN SystemInformation PDU taken from the
 * layer's "pdu" field. It adds one element per entry of the sib-TypeAndInfo sequence, named after
 * the alternative chosen in that entry and given no value. This is the one builder the handler
 * enum registers by name.
 */
package com.ericsson.ltng.lte.support.rrcutran;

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
 *
 * System Information.
 */
public class SystemInformation extends RrcUtranParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer,
            boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        // If the sequence is absent, the list stays empty.
        Asn1SeqOf sibTypeAndInfo =
                (Asn1SeqOf) ObjectiveSearcher.getField("sib-TypeAndInfo", pdu);
        if (sibTypeAndInfo != null) {
            for (Asn1Type e : sibTypeAndInfo.getElementValues()) {
                // Each entry must be a CHOICE. Its alternative's name, not its content, becomes
                // the element name, and elements keep the sequence order.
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
