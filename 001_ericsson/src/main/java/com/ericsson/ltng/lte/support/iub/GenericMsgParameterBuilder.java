package com.ericsson.ltng.lte.support.iub;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling of parameters of Iub messages which have not a specific handler class.
 */
public class GenericMsgParameterBuilder implements IParametersBuilder {

    /**
     * Returns a new empty list per call. Iub messages add no specific parameters.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        return new ArrayList<>();
    }

    /**
     * Adds no anonymised parameters and leaves the passed list unchanged.
     */
    @Override
    public void getAnonParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {
    }

    /**
     * Adds no general parameters: the Iub framing carries no ASN.1 PDU to search.
     */
    @Override
    public void getGeneralParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {
    }
}
