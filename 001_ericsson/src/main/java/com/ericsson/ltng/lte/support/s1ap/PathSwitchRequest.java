/*
 * Reports the E-RAB entries of a path switch request. The decoded PDU from the layer's "pdu" field
 * is passed, with the anon flag and the E-RABToBeSwitchedDLList and E-RABToBeSwitchedDLItem names,
 * to the inherited E-RAB helper. That helper fills a new list, which is returned.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class PathSwitchRequest extends S1apParameterBuilder{

	
	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABToBeSwitchedDLList", "E-RABToBeSwitchedDLItem");
		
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
