package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.Direction;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.xnap.XnapParameterHandler;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds flow trace records for Xnap messages and keeps the per-UE cell id up to date.
 */
public class Xnap extends AbstractAsn1ProtocolHandler {

    public Xnap(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer xnap, FlowTraceRecord flowTraceRecord, boolean anon,
            ProfileHandler profile) {
        IParametersBuilder handler = XnapParameterHandler.getParametersHandler(flowTraceRecord.getMeta()
                .getMessageName());
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

        if (!anon) {
            handler.getAnonParameters(xnap, elements);
        }
        handler.getGeneralParameters(xnap, elements);
        elements.addAll(handler.getMsgSpecificParameters(xnap, anon));

        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));

        flowTraceRecords.add(flowTraceRecord);
    }

    @Override
    protected void mapUeTraceIdToCellId(ILayer layer, FlowTraceRecord flowTraceRecord) {

        // The layer must have a "pdu" field, and "nr-CI", when found, must be a bit string or the
        // cast throws.
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        Asn1BitString cellId = (Asn1BitString) ObjectiveSearcher.getField("nr-CI", asn1Type);
        // Long.MIN_VALUE here means the message has no UE trace id.
        long ueTraceId = flowTraceRecord.getMeta().getUeTraceId();

        /*
         * CellId needs to be set in the following 2 cases
         * case-1: cellId and ueTraceId both present in the same message
         * So put UeTraceId in the list
         * case-2: HandoverRequest-Send message comes after HandoverRequest-Receive
         * In this case we have put UeTraceId in the list and we can get cellId from the list
         * In other cases, cellId may come later than UeTraceId
         * So set UeTraceId in the list and wait for the next message containing cellId
         */

        if (toSetCellIdFromPayload(flowTraceRecord, cellId)) {
            // The cell id is stored as the decimal of the nr-CI bits, so "1010" gives "10".
            flowTraceRecord.getMeta().setCellId(Utils.getValueAsDecString(cellId));
        } else if (toSetCellIdFromHashList(ueTraceId, flowTraceRecord, cellId)) {
            flowTraceRecord.getMeta().setCellId(UeTraceIdCellIdHandler.getCellId(ueTraceId));
        }

        // Adding ueTraceId to list in case it is present.
        if (ueTraceId != Long.MIN_VALUE && !flowTraceRecord.getMeta().getCellId().isEmpty()) {
            UeTraceIdCellIdHandler.setUeTraceIdAndCellId(ueTraceId, flowTraceRecord.getMeta().getCellId());
        }
    }

    /**
     * The payload is used only when no cell id is set yet, nr-CI is present, and the message is
     * not a sent HandoverRequest.
     */
    private boolean toSetCellIdFromPayload(FlowTraceRecord flowTraceRecord, Asn1BitString cellId) {
        return flowTraceRecord.getMeta().getCellId().isEmpty()
                && cellId != null
                && !isHandoverRequestSend(flowTraceRecord);
    }

    /**
     * For a sent HandoverRequest the stored cell id is used even when the payload has nr-CI. For
     * other messages it is used only when the payload lacks nr-CI.
     */
    private boolean toSetCellIdFromHashList(long ueTraceId, FlowTraceRecord flowTraceRecord, Asn1BitString cellId) {
        if (isHandoverRequestSend(flowTraceRecord)) {
            return ueTraceId != Long.MIN_VALUE
                    && flowTraceRecord.getMeta().getCellId().isEmpty()
                    && UeTraceIdCellIdHandler.hasUeTraceId(ueTraceId);
        } else {
            return ueTraceId != Long.MIN_VALUE
                    && flowTraceRecord.getMeta().getCellId().isEmpty()
                    && UeTraceIdCellIdHandler.hasUeTraceId(ueTraceId)
                    && cellId == null;
        }
    }

    /**
     * Requires a non-null message name, or equals throws.
     */
    private boolean isHandoverRequestSend(FlowTraceRecord flowTraceRecord) {
        return flowTraceRecord.getMeta().getMessageName().equals("HandoverRequest")
               && flowTraceRecord.getMeta().getDirection() == Direction.SEND;
    }
}
