/*
 * Fallback builder for messages with no dedicated builder. It adds no message-specific parameters
 * and returns a new, empty, mutable list on every call, which the caller may fill.
 */
package com.ericsson.ltng.lte.support.sabp;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends SabpParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {

        return new ArrayList<FlowTraceRecordElement>();
    }

}
