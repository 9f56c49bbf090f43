/*
 * Pulls three optional integer fields out of an X2AP cell resource status report and turns each
 * one found into a name/value trace element. The decoded ASN.1 tree is read from the layer's "pdu"
 * field and searched by field name. The output order is fixed: gbr ratio, ngbr ratio, then
 * capacity.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class EABCellResourceStatusReport extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        // If none of the three fields is present, the caller gets this list back empty.
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        // The anon flag is not consulted, so all three values are emitted whether or not the trace
        // is anonymised.
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // The search result is cast straight to Asn1Integer. A field of that name with another
        // ASN.1 type would throw ClassCastException, while a missing field yields null and is
        // skipped.
        Asn1Integer gbrSubscriptionRatio = (Asn1Integer) ObjectiveSearcher.getField("gbrSubscriptionRatio", asn1Type);
        if (gbrSubscriptionRatio != null) {

            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("gbrSubscriptionRatio");
            // The integer is written as plain decimal text, so a ratio of 75 becomes "75".
            element.setElementValue(String.valueOf(gbrSubscriptionRatio.value));

            elements.add(element);

        }

        Asn1Integer ngbrSubscriptionRatio = (Asn1Integer) ObjectiveSearcher.getField("ngbrSubscriptionRatio", asn1Type);
        if (ngbrSubscriptionRatio != null) {

            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("ngbrSubscriptionRatio");
            element.setElementValue(String.valueOf(ngbrSubscriptionRatio.value));

            elements.add(element);

        }

        Asn1Integer cellSubscriptionCapacity = (Asn1Integer) ObjectiveSearcher.getField("cellSubscriptionCapacity", asn1Type);
        if (cellSubscriptionCapacity != null) {

            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("cellSubscriptionCapacity");
            element.setElementValue(String.valueOf(cellSubscriptionCapacity.value));

            elements.add(element);

        }

        // The element names match the ASN.1 field names exactly.
        return elements;
    }

}
