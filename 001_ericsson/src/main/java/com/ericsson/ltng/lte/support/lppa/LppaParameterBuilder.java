package com.ericsson.ltng.lte.support.lppa;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;

import java.util.List;

/**
 * LPPa layer abstract Parameters Builder class.
 *
 * It implements common operations to LPPa layers.
 *
 */
public abstract class LppaParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * Applies to every LPPa message. No anonymised parameters exist, so the list is returned
     * unchanged.
     */
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        // Nothing to add
    }
}
