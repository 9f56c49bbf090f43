/*
 * Collects three integer fields of an ESM Information Request, the EPS bearer identity, the
 * protocol discriminator and the procedure transaction identity, each converted with
 * String.valueOf and added in that order.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for ESMInformationRequest message.
 *
 */
public class EsmInformationRequest
		extends NasParameterBuilder
{

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("EPSBearerIdentity");
		element.setElementValue(String.valueOf(layer.getFieldRecursive("EPSBearerIdentity").getValue(int.class)));
		elements.add(element);

		FlowTraceRecordElementSimple elementPD = new FlowTraceRecordElementSimple();
		elementPD.setElementName("protocolDiscriminator");

		// Unlike the other two, the protocol discriminator is read as a direct child of the
		// ESMInformationRequest field rather than by a recursive search from the layer.
		elementPD.setElementValue(String.valueOf(
				layer.getFieldRecursive("ESMInformationRequest").getField("protocolDiscriminator").getValue(int.class)));
		elements.add(elementPD);

		FlowTraceRecordElementSimple elementPTI = new FlowTraceRecordElementSimple();
		elementPTI.setElementName("procedureTransactionIdentity");
		elementPTI.setElementValue(
				String.valueOf(layer.getFieldRecursive("procedureTransactionIdentity").getValue(int.class)));

		elements.add(elementPTI);
		return elements;
	}
}
