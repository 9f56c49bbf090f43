/*
 * Builds the flow-trace parameters of an initial context setup request from its decoded PDU. Four
 * local readers run first and append traced interfaces, the downlink and uplink UE aggregate
 * maximum bit rates, and the CS fallback indicator. Inherited helpers then add the handover
 * restriction list, the forbidden inter-RATs and the context-setup E-RAB entries. Every step
 * appends to one list, so the order of elements follows the order of the calls.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class InitialContextSetupRequest extends S1apParameterBuilder {
	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		// Interfaces are read first, so when present they head the list.
		getInterfacesToTrace(elemsList, pdu);
		
		// Downlink is read before uplink, so agMbrDl elements come before agMbrUl elements.
		getUeAggregatedMaxBitRateDl(elemsList, pdu);

		getUeAggregatedMaxBitRateUl(elemsList, pdu);
		
		getCsFallbackIndicator(elemsList, pdu);
		
		// The restriction list is omitted while anon is set. Forbidden RATs and E-RAB
		// entries are still read.
		if(!anon) {
			getHandoverRestrictionList(elemsList, pdu, "HandoverRestrictionList");
		}
		
		getForbiddenInterRats(elemsList, pdu);
		
		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABToBeSetupListCtxtSUReq", "E-RABToBeSetupItemCtxtSUReq");
		
		return elemsList;
	}

	/**
	 * Adds at most one "csFallbackIndicator" element, taken from the single field the search
	 * returns; when the search returns null, nothing is added. The cast throws ClassCastException
	 * if that field is not an ASN.1 enumerated.
	 */
	@SuppressWarnings("deprecation")
	private void getCsFallbackIndicator(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {
		Asn1Enumerated csfallbackIndicator = 
				(Asn1Enumerated) ObjectiveSearcher.getField("CSFallbackIndicator", pdu);
		
		if(csfallbackIndicator != null) {
			String val = csfallbackIndicator.toString();
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("csFallbackIndicator");
			flowTraceRecord.setElementValue(val);
			elemsList.add(flowTraceRecord);
		}
		
	}

	/**
	 * Converts the text of each uEaggregateMaximumBitRateUL field with Utils.convertBps and
	 * reports it under the short name "agMbrUl", adding one element per match.
	 */
	private void getUeAggregatedMaxBitRateUl(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {
		List<Asn1Type> agrMbrsUl = ObjectiveSearcher.getFields("uEaggregateMaximumBitRateUL", pdu);
		for(Asn1Type agrMbrUl : agrMbrsUl) {
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("agMbrUl");
			final String valStr = agrMbrUl.toString();
			flowTraceRecord.setElementValue(Utils.convertBps(valStr));
			elemsList.add(flowTraceRecord);	
		}
	}

	/**
	 * Works like the uplink reader but for uEaggregateMaximumBitRateDL fields, reported as
	 * "agMbrDl".
	 */
	private void getUeAggregatedMaxBitRateDl(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {
		List<Asn1Type> agrMbrsDl = ObjectiveSearcher.getFields("uEaggregateMaximumBitRateDL", pdu);
		for(Asn1Type agrMbrDl : agrMbrsDl) {
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("agMbrDl");
			final String valStr = agrMbrDl.toString();
			flowTraceRecord.setElementValue(Utils.convertBps(valStr));
			elemsList.add(flowTraceRecord);	
		}
	}

	/**
	 * Reads every interfacesToTrace field; the + "" converts the converter's result to a String
	 * for setElementValue, whatever type that result has.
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
