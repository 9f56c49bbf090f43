/*
 * Reads the RRC-Establishment-Cause field from the decoded PDU held in the layer's "pdu" field.
 * When the search finds it, its text is reported as a single "rrcEstablishmentCause" element in a
 * new list.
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

/**
 * Reports only the RRC establishment cause of an initial UE message. anon has no
 * effect here.
 */
public class InitialUEMessage extends S1apParameterBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
		
		// The result is cast to an ASN.1 enumerated, so a field of another type throws
		// ClassCastException. A null result leaves the list empty, and that empty list is what
		// callers get for a message without the cause.
		Asn1Enumerated rrcEstablishmentCause = 
				(Asn1Enumerated) ObjectiveSearcher.getField("RRC-Establishment-Cause", pdu);
		
		if(rrcEstablishmentCause != null) {
			String val = rrcEstablishmentCause.toString();
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("rrcEstablishmentCause");
			flowTraceRecord.setElementValue(val);
			elemsList.add(flowTraceRecord);
		}
				
		return elemsList;
	}
}
