/*
 * Takes the anonymized F1AP parameters from its parent and adds no message-specific parameters of
 * its own.
 */
package com.ericsson.ltng.lte.support.f1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Fallback builder for F1AP messages without message-specific parameters.
 *
 */
public class GenericMsgParameterBuilder extends F1apParameterBuilder {

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ericsson.ltng.lte.support.IParametersBuilder#getMsgSpecificParameters
     * (com.ericsson.jango.core.message.ILayer, boolean)
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(
            ILayer message,
            boolean anon) {
        // Returns a new mutable list on each call, so a caller can add to it without affecting
        // other calls.
        return new ArrayList<>();
    }
}
