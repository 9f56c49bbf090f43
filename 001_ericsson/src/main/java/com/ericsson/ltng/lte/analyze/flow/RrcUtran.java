/*
 * Builds the parameter elements of one UTRAN RRC message and stores its flow trace record. Unlike
 * the LTE and NR RRC handlers, it adds no data lines from sublayers and passes no UE map to its
 * builder. It only collects anon (when the anon flag is false), general and message specific
 * parameters in that order.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.rrcutran.RrcUtranParameterBuilder;
import com.ericsson.ltng.lte.support.rrcutran.RrcUtranParameterHandler;

import java.util.ArrayList;
import java.util.List;

public class RrcUtran extends AbstractAsn1ProtocolHandler {

    public RrcUtran(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
                                      ProfileHandler profile) {

        // The builder is looked up from the record's message name, which must already be set on
        // the record's meta.
        RrcUtranParameterBuilder parameterBuilder = RrcUtranParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        if (!anon) {
            parameterBuilder.getAnonParameters(layer, elements);
        }
        parameterBuilder.getGeneralParameters(layer, elements);
        elements.addAll(parameterBuilder.getMsgSpecificParameters(layer, anon));
        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        // Appended after the elements are attached, giving one entry per handled message.
        this.flowTraceRecords.add(flowTraceRecord);
    }
}
