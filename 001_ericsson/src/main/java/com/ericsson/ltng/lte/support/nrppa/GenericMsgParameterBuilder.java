/*
 * Fallback NRPPa parameter builder that reports no message-specific fields.
 */
package com.ericsson.ltng.lte.support.nrppa;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends NrppaParameterBuilder {

    /**
     * A new mutable ArrayList is returned on every call, so callers can append to it.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        // No NRPPa message-specific parameters are reported
        return new ArrayList<FlowTraceRecordElement>();
    }
}
