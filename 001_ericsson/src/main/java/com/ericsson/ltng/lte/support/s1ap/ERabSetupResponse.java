/*
 * Collects the flow-trace parameters of an E-RAB setup response by running the decoded PDU through
 * the inherited E-RAB helper twice on one shared list. The first pass uses the setup-response list
 * and item names, and the second uses E-RABList and E-RABItem.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class ERabSetupResponse extends S1apParameterBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABSetupListBearerSURes", "E-RABSetupItemBearerSURes");
		
		// This call runs after the setup-list call, so its entries follow those entries in the
		// returned list.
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
