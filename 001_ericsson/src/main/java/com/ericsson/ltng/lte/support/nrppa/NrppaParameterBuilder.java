/*
 * Base for NRPPa parameter builders that adds nothing to the anonymised parameter list.
 */
package com.ericsson.ltng.lte.support.nrppa;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;

import java.util.List;

public abstract class NrppaParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * Leaves params untouched, so NRPPa messages contribute no sensitive elements here.
     */
    @Override
    public void getAnonParameters(ILayer layerEvent, List<FlowTraceRecordElement> params) {
    }
}
