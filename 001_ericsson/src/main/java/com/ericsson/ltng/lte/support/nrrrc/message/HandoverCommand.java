/*
 * NR-RRC builder that reports no message-specific fields, relying only on the inherited parameter
 * extraction.
 */
package com.ericsson.ltng.lte.support.nrrrc.message;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.nrrrc.NrRrcParameterBuilder;

import java.util.Collections;
import java.util.List;

public class HandoverCommand extends NrRrcParameterBuilder {

    /**
     * Returns the shared immutable empty list, so callers cannot append to it.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layerEvent, boolean anon) {
        // No message-specific parameters are reported for HandoverCommand
        return Collections.emptyList();
    }
}
