/*
 * Builds the flow-trace parameters of an E-RAB setup request. It reads the decoded PDU from the
 * layer's "pdu" field and passes it, with the anon flag and the E-RABToBeSetupListBearerSUReq and
 * E-RABToBeSetupItemBearerSUReq names, to the inherited E-RAB helper. That helper fills a fresh
 * list, which is then returned.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class ERabSetupRequest extends S1apParameterBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABToBeSetupListBearerSUReq", "E-RABToBeSetupItemBearerSUReq");
		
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
