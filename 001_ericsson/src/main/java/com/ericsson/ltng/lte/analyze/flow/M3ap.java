/*
 * Handles M3AP messages by adding each record received from the ASN.1 base handler to the shared
 * list unchanged.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;

import java.util.List;

public class M3ap extends AbstractAsn1ProtocolHandler {

    public M3ap(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord trace, boolean anon, ProfileHandler profile) {
        // No parameter builder is consulted, so the record carries only what it already holds when
        // it is passed in.
        flowTraceRecords.add(trace);
    }

}
