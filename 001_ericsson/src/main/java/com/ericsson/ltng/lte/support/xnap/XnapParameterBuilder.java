package com.ericsson.ltng.lte.support.xnap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;

import java.util.List;

/**
 * Abstract Xnap message parameter builder.
 */
public abstract class XnapParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    public void getAnonParameters(final ILayer layer, final List<FlowTraceRecordElement> list) {

    }

}
