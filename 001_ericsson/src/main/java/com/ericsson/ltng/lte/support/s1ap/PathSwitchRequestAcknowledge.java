/*
 * Collects the E-RAB entries of a path switch request acknowledge by calling the inherited E-RAB
 * helper twice on one list. The first call uses the E-RABToBeSwitchedULList and
 * E-RABToBeSwitchedULItem names, the second uses E-RABList and E-RABItem, and both receive the
 * anon flag.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class PathSwitchRequestAcknowledge extends S1apParameterBuilder{


	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
		
		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABToBeSwitchedULList", "E-RABToBeSwitchedULItem");
		
		// This is the second call, so any E-RABList entries follow the switched entries in the
		// result.
		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABList", "E-RABItem");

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
