/*
 * Turns F1AP ASN.1 messages into flow trace record elements and tracks which NR cell each UE trace
 * ID belongs to. handleInternalAsn1 picks a parameter builder by the record's message name. It
 * collects that builder's parameters, filters them through the profile's hidden-parameter list,
 * and appends the record to the list shared with the base class. mapUeTraceIdToCellId reads
 * nRCellIdentity from the two messages listed as carrying it and saves the trace-ID-to-cell
 * mapping in UeTraceIdCellIdHandler. Every other message takes its cell from that mapping, so a
 * cell is found only if a carrying message for the same trace ID was handled earlier.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.asn1.Asn1MessageNameFinder;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordMeta;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.f1ap.F1apParameterHandler;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class F1ap extends AbstractAsn1ProtocolHandler {

    /**
     * Only these messages are searched for nRCellIdentity; every other message gets its cell ID
     * from the mapping stored when one of these was seen.
     */
    private static final List<String> NCI_CONFIGURING_MESSAGES = List.of("UEContextSetupRequest",
                                                                        "InitialULRRCMessageTransfer");

    F1ap(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(final IMessage message, final ILayer layer, final FlowTraceRecord flowTraceRecord, final boolean anon, final ProfileHandler profile) {
        IParametersBuilder handler = F1apParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        // The parameters from getAnonParameters are gathered only when anon is false;
        // getMsgSpecificParameters receives the flag itself.
        if(!anon){
            handler.getAnonParameters(layer, elements);
        }
        handler.getGeneralParameters(layer, elements);
        elements.addAll(handler.getMsgSpecificParameters(layer, anon));
        // The profile's hidden parameter names are handed to addElements as an array along with
        // the collected elements.
        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        flowTraceRecords.add(flowTraceRecord);
    }

    @Override
    protected void mapUeTraceIdToCellId(ILayer layer, final FlowTraceRecord flowTraceRecord) {
        String messageName = Asn1MessageNameFinder.getMessageName(layer);
        FlowTraceRecordMeta meta = flowTraceRecord.getMeta();
        long ueTraceId = meta.getUeTraceId();
        // For a non-carrying message, look up the stored cell; an unknown trace ID yields an empty
        // cell ID rather than null.
        if (!isNciSentInMessage(messageName)) {
            String cellId = UeTraceIdCellIdHandler.getCellId(ueTraceId);
            meta.setCellId(Objects.nonNull(cellId) ? cellId : "");
            return;
        }

        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        // A PDU without nRCellIdentity gives null here, which leaves cellId empty below.
        Asn1BitString asn1CellId = (Asn1BitString) ObjectiveSearcher.getField("nRCellIdentity", asn1Type);
        String cellId = "";
        if (Objects.nonNull(asn1CellId)) {
            cellId = Utils.getValueAsDecString(asn1CellId);
        }
        // The mapping is saved only for a decoded cell ID and a trace ID other than
        // Long.MIN_VALUE, but the meta always gets cellId, even when it is empty.
        if (!cellId.isEmpty() && ueTraceId != Long.MIN_VALUE) {
            UeTraceIdCellIdHandler.setUeTraceIdAndCellId(ueTraceId, cellId);
        }
        meta.setCellId(cellId);
    }

    private boolean isNciSentInMessage(final String messageName) {
        return NCI_CONFIGURING_MESSAGES.contains(messageName);
    }
}
