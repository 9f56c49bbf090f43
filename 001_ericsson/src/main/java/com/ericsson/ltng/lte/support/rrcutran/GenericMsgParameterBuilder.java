/*
 * Fallback builder that reports no message-specific parameters: each call returns a new, empty,
 * modifiable list whatever the layer or anon flag.
 */
package com.ericsson.ltng.lte.support.rrcutran;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Generic Msg Parameter Builder.
 */
public class GenericMsgParameterBuilder extends RrcUtranParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        return new ArrayList<>();
    }

}
