/*
 * Produces a single serviceType element for an Extended Service Request, independent of the anon
 * flag.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for Extended Service Request message.
 * (NAS Messages)
 *
 */
public class ExtendedServiceRequest
		extends NasParameterBuilder
{

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{

		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();

		element.setElementName("serviceType");
		// The formatted service type has everything from the first '(' onward cut off and trimmed,
		// so "X (1)" becomes "X"; a value without '(' passes through unchanged.
		element.setElementValue(
				removeOriginalValue(layer.getFieldRecursive("serviceType").getValue(String.class)));

		elements.add(element);

		return elements;
	}
}
