/*
 * Handles LPPA messages for the ASN.1 base handler. It collects parameter elements for the record
 * through a builder chosen by message name, then adds the record to the shared list.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.lppa.LppaParameterHandler;

import java.util.ArrayList;
import java.util.List;

public class Lppa extends AbstractAsn1ProtocolHandler {

    public Lppa(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon, ProfileHandler profile) {

        // The builder is looked up by the message name already stored in the record's metadata.
        IParametersBuilder handler = LppaParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        // Parameters from getAnonParameters are gathered only when anon is false. They come first,
        // followed by general and then message-specific ones, and the profile's hide list is
        // passed to addElements.
        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }

        handler.getGeneralParameters(layer, elements);

        elements.addAll(handler.getMsgSpecificParameters(layer, anon));

        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));

        flowTraceRecords.add(flowTraceRecord);
    }
}
