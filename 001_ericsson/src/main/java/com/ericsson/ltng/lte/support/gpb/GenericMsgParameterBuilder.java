package com.ericsson.ltng.lte.support.gpb;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling of parameters of GPB messages which have not a specific handler class.
 */
public class GenericMsgParameterBuilder extends GpbParameterBuilder {

    /**
     * Leaves the list unchanged: these messages add no anonymised parameters.
     */
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        // Not needed
    }

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        // A new mutable list per call, so callers may append to it.
        return new ArrayList<>();
    }
}
