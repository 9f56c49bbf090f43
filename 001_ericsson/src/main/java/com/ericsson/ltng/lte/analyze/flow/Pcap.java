/*
 * Builds the parameter elements of one PCAP message and stores its flow trace record. The message
 * name selects the builder. Anon parameters come first and only when the anon flag is false;
 * general and then message specific parameters follow. The hidden parameter names from the profile
 * are handed over with the list.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.pcap.PcapParameterHandler;

import java.util.ArrayList;
import java.util.List;

public class Pcap extends AbstractAsn1ProtocolHandler {

    public Pcap(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
                                      ProfileHandler profile) {
        IParametersBuilder handler = PcapParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }
        handler.getGeneralParameters(layer, elements);
        elements.addAll(handler.getMsgSpecificParameters(layer, anon));
        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        // One record is added to the inherited list for each handled message, after its elements
        // are set.
        this.flowTraceRecords.add(flowTraceRecord);
    }
}
