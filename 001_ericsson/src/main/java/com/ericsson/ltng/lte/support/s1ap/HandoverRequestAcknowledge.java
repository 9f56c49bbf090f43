/*
 * Reports the admitted E-RAB entries of a handover request acknowledge. The decoded PDU from the
 * layer's "pdu" field is passed to the inherited E-RAB helper with the E-RABAdmittedList and
 * E-RABAdmittedItem names, and the list that helper fills is returned.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class HandoverRequestAcknowledge extends S1apParameterBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		// A new list is built on each call, so a caller may keep or modify the result without
		// affecting later calls.
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		// Only E-RAB entries are reported here, and the anon flag is passed through unchanged.
		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABAdmittedList", "E-RABAdmittedItem");
		
		return elemsList;
	}

	@Override
	public void getErabId(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {
	}

	@Override
	public void getGtpTeid(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {			
	}

	@Override
	public void getTransportLayerAddress(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {			
	}

}
