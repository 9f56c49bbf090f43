/*
 * Builds the flow-trace elements for a BCCH-BCH PDU. It takes the decoded ASN.1 value from the
 * layer's "pdu" field, searches it for four fields by name, and appends one simple name/value
 * element for each field it finds. The output order is fixed as dlBandwidth, phichDuration,
 * phichResource, systemFrameNumber. Absent fields are skipped, so the list may be empty, and the
 * anon flag is not read.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle RRC BCCH-BCH message.
 * 
 */
public class BcchBchMessage extends RrcParameterBuilder {

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {

		final List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		
		// ObjectiveSearcher looks fields up by their ASN.1 name in this decoded tree. Each lookup
		// below is independent, so a null result for one field does not affect the others.
		final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

		// get dlBandwidth
		Asn1Enumerated dlBandwidth = (Asn1Enumerated)ObjectiveSearcher.getField("dl-Bandwidth", asn1Type);

		// handle dlBandwidth
		if (dlBandwidth != null){
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("dlBandwidth");
			// The value is reported as the enumerated value's toString text.
			element.setElementValue(dlBandwidth.toString());
			elements.add(element);
		}
		// get phichDuration
		Asn1Enumerated phichDuration = (Asn1Enumerated)ObjectiveSearcher.getField("phich-Duration", asn1Type);

		// handle phichDuration
		if (phichDuration != null){
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("phichDuration");
			element.setElementValue(phichDuration.toString());
			elements.add(element);
		}
		
		// get phichResource
		Asn1Enumerated phichResource = (Asn1Enumerated)ObjectiveSearcher.getField("phich-Resource", asn1Type);

		// handle phichResource
		if (phichResource != null){
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("phichResource");
			element.setElementValue(phichResource.toString());
			elements.add(element);
		}
		
		// Get systemFrameNumber
		Asn1BitString systemFrameNumber = (Asn1BitString) ObjectiveSearcher.getField("systemFrameNumber", asn1Type);

		// Handle systemFrameNumber
		if (systemFrameNumber != null){
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("systemFrameNumber");
			// The whole backing byte array of the bit string is written as hex over its full
			// length, so any unused trailing bits in the last byte are included as they stand.
			byte[] byteArray = systemFrameNumber.value;

			StringBuilder parameters = new StringBuilder();;
			FormatSupport.writeHexString(byteArray, 0, byteArray.length, parameters);
			element.setElementValue(parameters.toString());
			elements.add(element);
		}
		
		return elements;

	}	
}
