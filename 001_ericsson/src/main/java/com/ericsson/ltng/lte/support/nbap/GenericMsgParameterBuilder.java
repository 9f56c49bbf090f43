package com.ericsson.ltng.lte.support.nbap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic Parameter builder, used for NBAP non specific messages
 *
 * @see {@link IParametersBuilder}
 */
public class GenericMsgParameterBuilder extends NbapParameterBuilder {

    /**
     * NBAP messages without their own builder add no fields. A new mutable list is returned each
     * call, so callers never share it.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        return new ArrayList<>();
    }
}
