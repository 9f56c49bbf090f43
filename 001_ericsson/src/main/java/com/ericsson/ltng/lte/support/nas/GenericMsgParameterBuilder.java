package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for NAS messages that don't have message
 * specific parameters.
 *
 */
public class GenericMsgParameterBuilder
		extends NasParameterBuilder
{

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer,
			boolean anon)
	{
		// A new mutable list is returned on every call, so additions made to one result never
		// appear in another.
		return new ArrayList<FlowTraceRecordElement>();
	}

}
