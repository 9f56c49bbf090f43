/*
 * Contract for turning a message layer into flow trace parameters: two methods append to a given
 * list, while getMsgSpecificParameters returns its own list.
 */
package com.ericsson.ltng.lte.support;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.List;

public interface IParametersBuilder {
	List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon);
	void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements);
	void getGeneralParameters( final ILayer layer, final List<FlowTraceRecordElement> elements );
}
