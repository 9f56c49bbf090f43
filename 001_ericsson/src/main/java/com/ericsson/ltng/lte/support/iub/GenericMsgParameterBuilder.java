package com.ericsson.ltng.lte.support.iub;

import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling of parameters of Iub messages which have not a specific handler class.
 */
public class GenericMsgParameterBuilder {

    /**
     * Returns a new empty list per call. Iub messages add no specific parameters.
     */
    public List<FlowTraceRecordElement> getMsgSpecificParameters() {
        return new ArrayList<>();
    }
}
