package com.ericsson.ltng.lte.support.pcap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends the PcapParameterBuilder class and returns empty message specific parameters.
 */
public class GenericMsgParameterBuilder extends PcapParameterBuilder
{
    /**
     * Fallback builder: no message-specific elements, and a new mutable list on every call.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
    {
        return new ArrayList<>();
    }
}
