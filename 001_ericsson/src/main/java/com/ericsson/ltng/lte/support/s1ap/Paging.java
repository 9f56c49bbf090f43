/*
 * Turns a paging message into flow-trace elements. The decoded PDU is read from the layer's "pdu"
 * field, and every CNDomain field found in it is rendered with toString. Each one becomes an
 * element named "CNDomain" in a new list.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports each CNDomain field of a paging message. The anon flag is not used.
 */
public class Paging extends S1apParameterBuilder {

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		final List<FlowTraceRecordElement> elemsList = new ArrayList<FlowTraceRecordElement>();
		
		final Asn1Type s1apPdu = layer.getField("pdu").getValue(Asn1Type.class);
		
		// With no CNDomain present, the loop does not run and an empty list is returned.
		List<Asn1Type> cndDomains = ObjectiveSearcher.getFields("CNDomain", s1apPdu);
		for(Asn1Type cndDomain : cndDomains) {
			FlowTraceRecordElementSimple flowTraceRecord = new FlowTraceRecordElementSimple();
			flowTraceRecord.setElementName("CNDomain");
			flowTraceRecord.setElementValue(cndDomain.toString());
			elemsList.add(flowTraceRecord);
		}
				
		return elemsList;
	}
}
