/*
 * Builds the Attach Request trace elements: the EPS attach type, the non-DRX timer when a
 * DRXParameter field exists, and last the NAS key set identifier added by the base class. The anon
 * flag is ignored.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for AttachRequest message.
 *
 */
public class AttachRequest
		extends NasParameterBuilder
{
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

		IField epsAttachType = layer.getFieldRecursive("EPSAttachType");
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();

		element.setElementName("EPSAttachTypeValue");
		element.setElementValue(
				removeOriginalValue(epsAttachType.getField("EPSAttachTypeValue").getValue(String.class)));
		elements.add(element);

		// DRXParameter is the only lookup here checked for null. When it is absent, no nonDrxTimer
		// element is emitted and the list holds two elements instead of three.
		IField drxParameter = layer.getFieldRecursive("DRXParameter");

		if (drxParameter != null)
		{
			FlowTraceRecordElementSimple elementNonDrx = new FlowTraceRecordElementSimple();
			elementNonDrx.setElementName("nonDrxTimer");
			elementNonDrx.setElementValue(
					String.valueOf(drxParameter.getField("nonDRXTimer").getValue(int.class)));
			elements.add(elementNonDrx);

		}

		addNasKeySetIdentifier(layer, elements);
		return elements;
	}
}
