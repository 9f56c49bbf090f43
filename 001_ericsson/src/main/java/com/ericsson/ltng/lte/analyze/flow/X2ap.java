/*
 * Builds flow trace records for X2AP messages. Messages in the forbidden set are dropped before
 * any work. A message is relabelled as X2AP5G when it is on the 5G list or its pdu carries an
 * SgNB-UE-X2AP-ID. Parameters then come from a builder chosen by message name, the profile's hide
 * list is applied, and the record is appended to the inherited flowTraceRecords list.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.x2ap.X2apParameterHandler;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class X2ap extends AbstractAsn1ProtocolHandler {

    /**
     * Message names that never produce a record.
     */
    private static final Set<String> FORBIDDEN_MESSAGES = new HashSet<>(Arrays.asList("X2AP-Ericsson-Data-v0"));

    /**
     * Names counted as 5G without searching the pdu.
     */
    private static final Set<String> X2AP_5G_MESSAGES = new HashSet<>(Arrays.asList("SgNBAdditionRequest"));

    public X2ap(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
            ProfileHandler profile) {
        String messageName = flowTraceRecord.getMeta().getMessageName();

        if (isForbidden(messageName)) {
            return;
        }

        // The protocol is changed before parameters are collected, so the record carries X2AP5G
        // from then on.
        if (is5GMessage(layer, messageName)) {
            flowTraceRecord.getMeta().setProtocol(FlowProtocol.X2AP5G);
        }

        IParametersBuilder handler = X2apParameterHandler.getParametersHandler(messageName);
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

        // Anon parameters are added only when anon is false, ahead of the general and
        // message-specific ones.
        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }
        handler.getGeneralParameters(layer, elements);
        elements.addAll(handler.getMsgSpecificParameters(layer, anon));

        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));

        flowTraceRecords.add(flowTraceRecord);
    }

    private boolean isForbidden(String messageName) {
        return FORBIDDEN_MESSAGES.contains(messageName);
    }

    /**
     * The name list is checked first to avoid searching the pdu. Otherwise, any message whose pdu
     * contains SgNB-UE-X2AP-ID counts as 5G, and a layer with no pdu field gives false.
     */
    private boolean is5GMessage(ILayer layer, String messageName) {
        if (isIn5GMessageList(messageName)) {
            return true;
        }

        IField pduField = layer.getField("pdu");
        if (pduField != null) {
            Asn1Type sgNBUEX2APID = ObjectiveSearcher.getField("SgNB-UE-X2AP-ID", pduField.getValue(Asn1Type.class));
            return sgNBUEX2APID != null;
        }

        return false;
    }

    private boolean isIn5GMessageList(String messageName) {
        return X2AP_5G_MESSAGES.contains(messageName);
    }

}
