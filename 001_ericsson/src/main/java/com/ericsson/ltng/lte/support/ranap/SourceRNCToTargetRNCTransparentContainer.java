/*
 * Adds a targetCellId element holding only the low 16 bits of the PDU's targetCellId, so
 * 0x00120034 gives 52.
 */
package com.ericsson.ltng.lte.support.ranap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class SourceRNCToTargetRNCTransparentContainer extends RanapParameterBuilder {

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {

		final List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        // Requires the layer's "pdu" field to hold an Asn1Type.
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // The cast requires an Asn1Integer match; a missing field gives null, and the returned
        // list stays empty.
        Asn1Integer targetCellId = (Asn1Integer) ObjectiveSearcher.getField("targetCellId", asn1Type);
        if (targetCellId != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("targetCellId");
            // keep only the lower 16 bits (the cell id)
            int newValue = targetCellId.getIntValue() & 0xffff;
            element.setElementValue(Integer.toString(newValue));
            elements.add( element );
        }

		return elements;
	}

}
