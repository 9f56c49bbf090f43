/*
 * Supplies the fallback XnAP parameter builder, which adds no message-specific flow trace elements
 * for any layer.
 */
package com.ericsson.ltng.lte.support.xnap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Default generic message parameter builder.
 */
public class GenericMsgParameterBuilder extends XnapParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        // Each call returns a new empty mutable list, so callers can append to it.
        return new ArrayList<>();
    }

}
