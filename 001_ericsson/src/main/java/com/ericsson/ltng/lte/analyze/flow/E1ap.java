/*
 * Fills an E1AP flow trace record with parameters from a handler chosen by the record's message
 * name, then appends it to the shared record list. It also copies a cell id onto records that lack
 * one, using the UE trace id to cell id mapping held by UeTraceIdCellIdHandler.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.e1ap.E1apParameterHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * E1ap protocol handler
 *
 */
public class E1ap extends AbstractAsn1ProtocolHandler {

    /**
     * Constructor for E1ap
     *
     * @param ftrList FlowTraceRecord list
     * @param traceObserver Instance of trace observer
     */
    public E1ap(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord,
        boolean anon, ProfileHandler profile) {
        // The message name must already be set on the record, because it selects the parameter
        // handler.
        IParametersBuilder handler =
            E1apParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        // Anon parameters are collected only when anon is false, and they come before the general
        // and then the message-specific ones, which fixes the element order. Names in the
        // profile's hide list are passed to addElements.
        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }

        handler.getGeneralParameters(layer, elements);
        elements.addAll(handler.getMsgSpecificParameters(layer, anon));

        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters()
            .toArray(new String[0]));

        flowTraceRecords.add(flowTraceRecord);
    }

    @Override
    protected void mapUeTraceIdToCellId(ILayer layer, FlowTraceRecord flowTraceRecord) {

        // If CellId is empty then try to map UE-Trace-ID to CellId
        long ueTraceId = flowTraceRecord.getMeta().getUeTraceId();
        // Long.MIN_VALUE means there is no UE trace id. An existing cell id is never overwritten.
        if (ueTraceId != Long.MIN_VALUE
            && flowTraceRecord.getMeta().getCellId().isEmpty()
            && UeTraceIdCellIdHandler.hasUeTraceId(ueTraceId)) {
            flowTraceRecord.getMeta().setCellId(UeTraceIdCellIdHandler.getCellId(ueTraceId));
        }

    }

}
