/*
 * Gathers the flow-trace parameters of a handover request from its decoded PDU into one list, in a
 * fixed order: traced interfaces, the handover restriction list, forbidden inter-RATs, then E-RAB
 * entries from the handover-request setup list. The restriction-list, forbidden-RAT and E-RAB
 * steps are inherited helpers; only the interface step is defined in this class.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class HandoverRequest extends S1apParameterBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		getInterfacesToTrace(elemsList, pdu);
		
		// The handover restriction list is skipped while anon is set. All other
		// parameters are reported either way.
		if(!anon) {
			getHandoverRestrictionList(elemsList, pdu, "HandoverRestrictionList");
		}
		
		getForbiddenInterRats(elemsList, pdu);
		
		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, "E-RABToBeSetupListHOReq", "E-RABToBeSetupItemHOReq");
		
		return elemsList;
	}

	/**
	 * Adds one "interfacesToTrace" element for each match found in the PDU, converting each
	 * field's text with the S1AP interface converter. Appending "" turns whatever that converter
	 * returns into a String. When there is no match, nothing is added.
	 */
	private void getInterfacesToTrace(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {
		List<Asn1Type> interfacesToTraceAll = ObjectiveSearcher.getFields("interfacesToTrace", pdu);
		for(Asn1Type interfacesToTrace : interfacesToTraceAll) {
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("interfacesToTrace");
			final String interfacesToTraceString = interfacesToTrace.toString();
			flowTraceRecord.setElementValue(Utils.convertS1apInterfacesToTraceString(interfacesToTraceString) + "");
			elemsList.add(flowTraceRecord);	
		}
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
