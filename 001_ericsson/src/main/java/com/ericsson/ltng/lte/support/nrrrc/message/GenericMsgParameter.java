/*
 * Fallback NR-RRC builder returned when no handler matches a message name; it logs at debug level
 * and reports no message-specific fields.
 */
package com.ericsson.ltng.lte.support.nrrrc.message;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.nrrrc.NrRrcParameterBuilder;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericMsgParameter extends NrRrcParameterBuilder {

    private static final Logger log = LoggerFactory.getLogger(GenericMsgParameter.class);

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layerEvent, boolean anon) {
        log.debug("Not found appropriate message handler for NR_RRC.");
        // Immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }
}
