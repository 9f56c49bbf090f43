/*
 * Default builder for this package that contributes no message-specific parameters; each call
 * hands back a fresh, empty, mutable list for the caller to fill.
 */
package com.ericsson.ltng.lte.support.spbag;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;

import java.util.ArrayList;
import java.util.List;

public class GenericMsgParameterBuilder extends SpbagParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {

        return new ArrayList<FlowTraceRecordElement>();
    }

}
