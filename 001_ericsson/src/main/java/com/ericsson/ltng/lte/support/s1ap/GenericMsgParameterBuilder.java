/*
 * Serves messages that have no specific parameters: it ignores both the layer and the anon flag
 * and returns a new, empty, mutable list on each call.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends S1apParameterBuilder {

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, boolean anon) {
		
		return new ArrayList<FlowTraceRecordElement>();
	}

}
