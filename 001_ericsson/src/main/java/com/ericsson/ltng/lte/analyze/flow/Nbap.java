/*
 * Builds the parameter elements of one NBAP message and stores its flow trace record. The message
 * name selects a parameter builder. Anon parameters are added first, and only when the anon flag
 * is false; general parameters follow, then message specific ones. The profile's hidden parameter
 * names are passed along with the list.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.nbap.NbapParameterHandler;

import java.util.ArrayList;
import java.util.List;

public class Nbap extends AbstractAsn1ProtocolHandler {

    public Nbap(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord trace,
            boolean anon, ProfileHandler profile) {
        IParametersBuilder handler = NbapParameterHandler.getParametersHandler(trace.getMeta().getMessageName());
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        if (! anon) {
            handler.getAnonParameters(layer, elements);
        }
        handler.getGeneralParameters(layer, elements);
        elements.addAll(handler.getMsgSpecificParameters(layer, anon));
        trace.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        // The record is appended to the inherited list after its elements are set, so each handled
        // message adds exactly one entry.
        this.flowTraceRecords.add(trace);
    }
}
