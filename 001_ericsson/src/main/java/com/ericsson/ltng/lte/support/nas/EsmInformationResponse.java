/*
 * Reports the access point name of an ESM Information Response as an APN element, only when
 * anonymization is off and the field exists; with anon set, the returned list is empty.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for ESMInformationResponse message.
 *
 */
public class EsmInformationResponse
		extends NasParameterBuilder
{

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

		if (!anon)
			getApn(layer, elements);
		return elements;
	}
}
