/*
 * Builds NGAP parameter elements the same way as the other ASN.1 handlers and also resolves the NR
 * cell id of each record. The cell id comes from the nRCellIdentity field of the decoded PDU when
 * present. Otherwise it comes from the id stored for the record's UE trace id in
 * UeTraceIdCellIdHandler. The resolved id is then stored back under that trace id and copied into
 * an NGAP parent that has none. Children of a sent HandoverRequired never take the payload cell id
 * and never write into their parent.
 */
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
import com.ericsson.ltng.lte.support.ngap.NgapParameterHandler;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class Ngap extends AbstractAsn1ProtocolHandler {

    public Ngap(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
            ProfileHandler profile) {
        IParametersBuilder handler = NgapParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }
        handler.getGeneralParameters(layer, elements);
        elements.addAll(handler.getMsgSpecificParameters(layer, anon));
        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        this.flowTraceRecords.add(flowTraceRecord);
    }

    @Override
    protected void mapUeTraceIdToCellId(ILayer layer, FlowTraceRecord flowTraceRecord) {
        // Searches the whole decoded PDU for nRCellIdentity; cellId is null when the message
        // carries none, which the predicates below test.
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        Asn1BitString cellId = (Asn1BitString) ObjectiveSearcher.getField("nRCellIdentity", asn1Type);
        // Long.MIN_VALUE marks a record without a UE trace id, and every use of the store below
        // checks for it first.
        long ueTraceId = flowTraceRecord.getMeta().getUeTraceId();

        // The payload wins over the store, and neither overwrites an existing cell id. Example: a
        // record with an empty cell id and trace id 7 already stored gets the stored id only if
        // the PDU has no nRCellIdentity; otherwise it gets the payload value.
        if (toSetCellIdFromPayload(flowTraceRecord, cellId)) {
            flowTraceRecord.getMeta().setCellId(Utils.getValueAsDecString(cellId));
        } else if (toSetCellIdFromHashList(ueTraceId, flowTraceRecord, cellId)) {
            flowTraceRecord.getMeta().setCellId(UeTraceIdCellIdHandler.getCellId(ueTraceId));
        }

        //insert the cell id for this parent and its children into the hash list
        if (ueTraceId != Long.MIN_VALUE && !flowTraceRecord.getMeta().getCellId().isEmpty()) {
            // This runs even when the cell id was set before this method was called, so later
            // messages with the same trace id can inherit it. An empty cell id writes nothing.
            UeTraceIdCellIdHandler.setUeTraceIdAndCellId(ueTraceId, flowTraceRecord.getMeta().getCellId());
        }

        //If message is child then set the cell id of its parent
        if (toSetCellIdInParent(flowTraceRecord)) {
            // Only the immediate parent is updated; grandparents are left as they are.
            flowTraceRecord.getParent().getMeta().setCellId(flowTraceRecord.getMeta().getCellId());
        }
    }

    private boolean toSetCellIdFromPayload(FlowTraceRecord flowTraceRecord, Asn1BitString cellId) {
        // True only when the record has no cell id yet, the PDU carried nRCellIdentity, and the
        // record is not a child of a sent HandoverRequired.
        return flowTraceRecord.getMeta().getCellId().isEmpty() && cellId != null && !isHandoverRequiredSend(flowTraceRecord);
    }

    private boolean toSetCellIdFromHashList(long ueTraceId, FlowTraceRecord flowTraceRecord, Asn1BitString cellId) {
        // For children of a sent HandoverRequired the payload is ignored, so the stored id is used
        // even when nRCellIdentity is present.
        if (isHandoverRequiredSend(flowTraceRecord)) {
            return ueTraceId != Long.MIN_VALUE && flowTraceRecord.getMeta().getCellId().isEmpty() && UeTraceIdCellIdHandler.hasUeTraceId(ueTraceId);
        }
        // In every other case the store is only a fallback, used when the PDU has no cell id.
        return ueTraceId != Long.MIN_VALUE &&
                flowTraceRecord.getMeta().getCellId().isEmpty() &&
                UeTraceIdCellIdHandler.hasUeTraceId(ueTraceId) &&
                 cellId == null;
    }

    private boolean isHandoverRequiredSend(FlowTraceRecord flowTraceRecord) {
        // Requires an exact name match on HandoverRequired and direction SEND on the parent. A
        // record without a parent is never such a child.
        return flowTraceRecord.getParent() != null && flowTraceRecord.getParent().getMeta().getMessageName().equals("HandoverRequired") &&
                flowTraceRecord.getParent().getMeta().getDirection() == Direction.SEND;
    }

    private boolean toSetCellIdInParent(FlowTraceRecord flowTraceRecord) {
        // The parent's protocol is compared by enum name, so a parent of any other protocol keeps
        // its cell id untouched.
        return !flowTraceRecord.getMeta().getCellId().isEmpty() &&
                flowTraceRecord.getParent() != null &&
                flowTraceRecord.getParent().getMeta().getProtocol().name().equals("NGAP")&&
                flowTraceRecord.getParent().getMeta().getCellId().isEmpty()  &&
                !isHandoverRequiredSend(flowTraceRecord);
    }
}
