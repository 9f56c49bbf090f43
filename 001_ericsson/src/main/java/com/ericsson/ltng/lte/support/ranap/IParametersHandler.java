/*
 * Defines one operation that turns a message layer into a list of flow-trace record elements.
 */
package com.ericsson.ltng.lte.support.ranap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.List;

public interface IParametersHandler {

	public List<FlowTraceRecordElement> getParameters(ILayer layer);

}
