/*
 * Builds the parameter list for an X2AP UE context fetch failure. It emits only PCI, short MAC and
 * C-RNTI elements.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class EABUEContextFetchFailure extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // In anonymised mode none of these identifiers is added, so the list comes back empty.
        if (!anon) {
            getPci(elements, asn1Type);
            getShortMac(elements, asn1Type);
            getCrnti(elements, asn1Type);
        }

        return elements;
    }
}
