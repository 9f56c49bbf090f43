package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides capabilities to handle the parameters of the Lte PDNConnectivityRequest message.
 *
 *
 */
public class PdnConnectivityRequest extends NasParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        // The APN is only reported when anonymisation is off; with anon set the result is empty.
        if (!anon) {
            getApn(layer, elements);
        }
        return elements;
    }
}
