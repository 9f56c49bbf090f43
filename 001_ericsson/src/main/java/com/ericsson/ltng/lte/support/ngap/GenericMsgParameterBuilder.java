/*
 * Fallback NGAP builder: it keeps the inherited anonymised extraction but returns a new empty list
 * of message-specific parameters.
 */
package com.ericsson.ltng.lte.support.ngap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends NgapParameterBuilder {
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        return new ArrayList<>();
    }
}
