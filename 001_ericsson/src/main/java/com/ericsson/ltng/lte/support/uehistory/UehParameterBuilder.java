/*
 * Base for builders in this package whose getAnonParameters adds nothing. It leaves the caller's
 * elements list exactly as passed, so subclasses contribute only message-specific parameters.
 */
package com.ericsson.ltng.lte.support.uehistory;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;

import java.util.List;

public abstract class UehParameterBuilder extends AbstractAsn1ParameterBuilder {

    @Override
    public void getAnonParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {

    }

}
