/*
 * Fallback for message types without a dedicated builder: it adds no message-specific elements,
 * returning a new mutable list, and keeps the inherited anonymous and general extraction.
 */
package com.ericsson.ltng.lte.support.nasutran;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic message parameters builder for unknown message types.
 *
 */
public class GenericMsgParameterBuilder extends NasUtranParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        return new ArrayList<>();
    }
}
