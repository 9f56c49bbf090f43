/*
 * Fallback MeasurementData builder that MeasurementDataParameterHandler returns for every name,
 * since that enum declares no constants. It inherits the general-parameter extraction and returns
 * a mutable empty list instead of the parent's immutable one.
 */
package com.ericsson.ltng.lte.support.measurementdata;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling of parameters of Generic messages.
 */
public class GenericMsgParameterBuilder extends MeasurementDataParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        return new ArrayList<>();
    }
}
