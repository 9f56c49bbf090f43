/*
 * Reports location-area, RNC and cell identifiers from a handover required message. Each of the
 * three private readers searches the whole decoded PDU for every field of one name. It renders
 * each match in decimal with the shared Utils helper and appends one element per match to the
 * shared list.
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

public class HandoverRequired extends S1apParameterBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
		
		// These fields are read only while anon is not set, so with it set the
		// result is always empty. Order is lAC, rNC-ID, then cI.
		if(!anon) {		
			getLac(elemsList, pdu);
			getRncId(elemsList, pdu);
			getcI(elemsList, pdu);
		}
		
		return elemsList;
	}

	/**
	 * Each rNC-ID found adds one "rNC-ID" element. A message with none adds nothing, and two
	 * matches give two elements in the order getFields returns them.
	 */
	private void getRncId(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {		
		List<Asn1Type> rncIds = ObjectiveSearcher.getFields("rNC-ID", pdu);
		for(Asn1Type rncId : rncIds) {
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("rNC-ID");
			final String rNCID = Utils.getValueAsDecString(rncId);
			flowTraceRecord.setElementValue(rNCID);
			elemsList.add(flowTraceRecord);	
		}
	}

	/**
	 * Reports every lAC field as decimal text under the name "lAC"; when no lAC is present, the
	 * list is left unchanged.
	 */
	private void getLac(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {
		List<Asn1Type> lacs = ObjectiveSearcher.getFields("lAC", pdu);
		for(Asn1Type lac : lacs) {
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("lAC");
			final String lacId = Utils.getValueAsDecString(lac);
			flowTraceRecord.setElementValue(lacId);
			elemsList.add(flowTraceRecord);	
		}
	}

	/**
	 * Each cI value becomes one "cI" element holding its decimal string, and these elements end up
	 * last in the result.
	 */
	private void getcI(List<FlowTraceRecordElement> elemsList, Asn1Type pdu) {
		List<Asn1Type> cis = ObjectiveSearcher.getFields("cI", pdu);
		for(Asn1Type cId : cis) {
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("cI");
			final String ciId = Utils.getValueAsDecString(cId);
			flowTraceRecord.setElementValue(ciId);
			elemsList.add(flowTraceRecord);	
		}
	}
}
