package com.ericsson.ltng.lte.support.rmap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * parameters builder class for rmap GENERIC message.
 *
 */
public class GenericMsgParameterBuilder extends RmapParameterBuilder {

    /**
     * returns empty because there are no RMAP generic msg specific parameters.
     * @param layer current layer
     * @param isAnon anon flag
     * @return empty list
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean isAnon) {
        // Returns a new mutable list on every call, so a caller can add to it without affecting
        // any other caller.
        return new ArrayList<FlowTraceRecordElement>();
    }

}
