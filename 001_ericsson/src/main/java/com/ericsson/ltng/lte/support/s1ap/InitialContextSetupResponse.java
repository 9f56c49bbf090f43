/*
 * Reports the CS fallback indicator and the set-up E-RAB entries of an initial context setup
 * response. The decoded PDU is searched for one CSFallbackIndicator, whose text becomes a
 * "csFallbackIndicator" element. The PDU is then passed to the inherited E-RAB helper, which
 * appends its entries to the same list after that element.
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

public class InitialContextSetupResponse extends S1apParameterBuilder {

	@SuppressWarnings("deprecation")
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);

		// A null search result adds nothing, and a found field that is not an ASN.1 enumerated
		// makes the cast throw ClassCastException. The element name matches the one the context
		// setup request builder reports.
		Asn1Enumerated csfallbackIndicator = 
				(Asn1Enumerated) ObjectiveSearcher.getField("CSFallbackIndicator", pdu);
		
		if(csfallbackIndicator != null) {
			String val = csfallbackIndicator.toString();
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("csFallbackIndicator");
			flowTraceRecord.setElementValue(val);
			elemsList.add(flowTraceRecord);
		}
		
		// E-RAB entries come from the context-setup response list and its items. The anon flag is
		// passed through.
		getErabIdTranspLayerAddrAndGtpTeid(elemsList, pdu, anon, 
				"E-RABSetupListCtxtSURes", "E-RABSetupItemCtxtSURes");
		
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
