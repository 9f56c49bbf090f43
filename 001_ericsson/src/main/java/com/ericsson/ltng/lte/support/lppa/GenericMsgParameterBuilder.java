/*
 * Fallback LPPa builder, registered as "Generic" and returned for unknown names, that adds no
 * message-specific parameters.
 */
package com.ericsson.ltng.lte.support.lppa;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling of parameters of Generic messages.
 */
public class GenericMsgParameterBuilder extends LppaParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        // A new mutable list on each call, so callers may append to it.
        return new ArrayList<>();
    }
}
