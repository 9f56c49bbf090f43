/*
 * Extracts the handover type from a handover command. The decoded PDU is taken from the layer's
 * "pdu" field and searched for a HandoverType field. The field's text is reported as one
 * "handoverType" element, so the list holds zero or one elements.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class HandoverCommand extends S1apParameterBuilder{

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
		
		// The cast assumes the found field is an ASN.1 enumerated, and any other type throws
		// ClassCastException. A null search result leaves the list empty, and anon is never
		// consulted.
		Asn1Enumerated handoverType = (Asn1Enumerated) ObjectiveSearcher.getField("HandoverType", pdu);
		
		if(handoverType != null) {
			String val = handoverType.toString();
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("handoverType");
			flowTraceRecord.setElementValue(val);
			elemsList.add(flowTraceRecord);
		}
		
		return elemsList;
	}

}
