/*
 * Fallback RANAP builder: getMsgSpecificParameters returns a new empty list on each call, and
 * RanapParameterHandler hands one out for names without a mapped builder.
 */
package com.ericsson.ltng.lte.support.ranap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends RanapParameterBuilder {

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {

		return new ArrayList<FlowTraceRecordElement>();
	}

}
