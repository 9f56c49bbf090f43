/*
 * Fallback builder for X2AP messages without dedicated handling: it reports no message-specific
 * parameters and returns a fresh empty list on every call.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer generic, boolean isForAnon) {
        return new ArrayList<>();
    }
}
