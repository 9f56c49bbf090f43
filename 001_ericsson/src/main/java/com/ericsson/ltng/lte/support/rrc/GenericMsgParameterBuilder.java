/*
 * Fallback builder for RRC messages with no message-specific fields: it returns a new empty list
 * on every call and ignores both the layer and the anon flag.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {

        return new ArrayList<FlowTraceRecordElement>();

    }

}
