/*
 * Pairs internal MSG_SENT and MSG_REC trace records that describe the same message, and adds
 * ENCODE/DECODE records as they are. internalMsgSentRec maps an identifier built from msg_id,
 * prot_id and msg_data to waiting records keyed by direction, SENT or REC. An arriving record
 * takes the oldest waiting record of the opposite direction and merges with it into one record.
 * With no such record, it is stored to wait. The map persists across calls on the same instance,
 * and getUnpairedMsgs returns what is still waiting when the caller is done.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.util.FlowTraceRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class responsible for filtering and storing matches of internal messages.
 *
 */
public class FlowInternalMessages {

    /**
     * Each entry only ever holds the direction it was created with, because a new direction list
     * is never added to an existing entry. Example: SENT a and SENT c wait; REC b pairs with a,
     * and REC d pairs with c and removes the entry.
     */
    private Map<FlowInternalMsgIdentifier, HashMap<String, ArrayList<FlowTraceRecord>>> internalMsgSentRec = new HashMap<>();

    /**
     * @return Map<FlowInternalMsgIdentifier, HashMap<String, ArrayList<FlowTraceRecord>>>
     */
    public Map<FlowInternalMsgIdentifier, HashMap<String, ArrayList<FlowTraceRecord>>> getInternalMsgSentRec() {
        return internalMsgSentRec;
    }

    /**
     * @param internalMsgSentRec
     */
    public void setInternalMsgSentRec(Map<FlowInternalMsgIdentifier, HashMap<String, ArrayList<FlowTraceRecord>>> internalMsgSentRec) {
        this.internalMsgSentRec = internalMsgSentRec;
    }

    /**
     * Collects all unmatched internal messages in a flow trace record format.
     *
     * @return ArrayList<FlowTraceRecord>
     */
    public ArrayList<FlowTraceRecord> getUnpairedMsgs() {

        // The map is not cleared here, and records come out in HashMap iteration order, grouped by
        // identifier.
        ArrayList<FlowTraceRecord> flowTraceRecords = new ArrayList<FlowTraceRecord>();

        for (FlowInternalMsgIdentifier key : internalMsgSentRec.keySet()) {
            HashMap<String, ArrayList<FlowTraceRecord>> sentRecMap = internalMsgSentRec.get(key);
            for (String direction : sentRecMap.keySet()) {
                ArrayList<FlowTraceRecord> ftrArray = sentRecMap.get(direction);
                for (int i = 0; i < ftrArray.size(); i++) {
                    flowTraceRecords.add(ftrArray.get(i));
                }
            }
        }
        return flowTraceRecords;
    }

    /**
     * Converts internal asn1 messages whose types contain MSG_SENT, MSG_REC, ENCODE or DECODE into a flow trace
     * record format and appends them to the given records.
     *
     * @param message
     * @param layer
     * @param flowTraceRecords
     * @param flowTraceBuilder
     * @return ArrayList<FlowTraceRecord>
     */
    @SuppressWarnings("unchecked")
    public ArrayList<FlowTraceRecord> filterAsn1InternalMessages(IMessage message, ILayer layer,
                                                                 ArrayList<FlowTraceRecord> flowTraceRecords, FlowTraceBuilder flowTraceBuilder) {
        // The trace type is the text after the first colon of the first field's name, e.g. a name
        // of the form prefix:MSG_SENT gives MSG_SENT.
        IField traceTypeField = layer.getField(0);
        String[] firstSplit = traceTypeField.getName().split(":");
        String type = firstSplit[1];
        ArrayList<FlowTraceRecord> tempFlowTraceRecords = new ArrayList<FlowTraceRecord>();
        // A SENT or REC record adds either its merged pair or nothing, and an ENCODE or DECODE
        // record is converted directly. Records of any other type add nothing beyond the original
        // list.
        for (FlowTraceRecord ftr : flowTraceRecords) {
            if (type.contains("MSG_SENT") || type.contains("MSG_REC")) {
                ArrayList<FlowTraceRecord> tempFTRs = new ArrayList<FlowTraceRecord>();
                tempFTRs.add(flowTraceBuilder.buildInternalAsn1Trace(message, layer, ftr));
                tempFlowTraceRecords.addAll(syncSentRec(traceTypeField, type, tempFTRs));
            } else if (type.contains("ENCODE") || type.contains("DECODE")) {
                tempFlowTraceRecords.add(flowTraceBuilder.buildInternalAsn1Trace(message, layer, ftr));
            }
        }
        // The input list is modified in place and returned, holding the original ASN.1 records
        // followed by the internal ones.
        flowTraceRecords.addAll(tempFlowTraceRecords);
        return flowTraceRecords;
    }

    /**
     * Tries to matches MSG_SENT with MSG_REC / vice versa. If it can be paired, combines related information into one
     * flow trace record. If it cannot be paired, flow trace record is stored and maintained in internalMsgSentRec for later possible
     * pairing.
     *
     * @param traceTypeField
     * @param type
     * @param flowTraceRecords
     * @return ArrayList<FlowTraceRecord>
     */
    @SuppressWarnings("unchecked")
    public ArrayList<FlowTraceRecord> syncSentRec(IField traceTypeField, String type,
                                                  ArrayList<FlowTraceRecord> flowTraceRecords) {
        // Records with equal msg_id, prot_id and msg_data map to the same key, using
        // FlowInternalMsgIdentifier's equals and hashCode.
        long msgId = traceTypeField.getField("msg_id").getValue(long.class);
        long protocolId = traceTypeField.getField("prot_id").getValue(long.class);
        byte[] msgData = traceTypeField.getField("msg_data").getBytes();
        FlowInternalMsgIdentifier flowInternalMsgIdentifier = new FlowInternalMsgIdentifier(msgId, protocolId, msgData);

        ArrayList<FlowTraceRecord> resultFTRs = new ArrayList<FlowTraceRecord>();
        for (FlowTraceRecord ftr : flowTraceRecords) {
            // The map is checked per record because an earlier record in the loop may have created
            // or removed this key.
            if (internalMsgSentRec.containsKey(flowInternalMsgIdentifier)) {
                FlowTraceRecord tempRecord;
                // A SENT record looks for a waiting REC; every other type is treated as REC and
                // looks for a waiting SENT.
                if (type.contains("MSG_SENT")) {
                    tempRecord = updateInternalMsgSentRec(flowInternalMsgIdentifier, ftr, "REC", "SENT");
                } else {
                    tempRecord = updateInternalMsgSentRec(flowInternalMsgIdentifier, ftr, "SENT", "REC");
                }

                if (tempRecord != null) {
                    resultFTRs.add(tempRecord);
                }

            } else {
                addInternalMsgSentRec(flowInternalMsgIdentifier, ftr, type);
            }
        }
        return resultFTRs;
    }

    private void addInternalMsgSentRec(
                                       FlowInternalMsgIdentifier flowInternalMsgIdentifier,
                                       FlowTraceRecord messageRecord,
                                       String type) {
        ArrayList<FlowTraceRecord> tempArray = new ArrayList<FlowTraceRecord>();
        HashMap<String, ArrayList<FlowTraceRecord>> tempMap = new HashMap<String, ArrayList<FlowTraceRecord>>();

        tempArray.add(messageRecord);
        // The direction key is the text after the first underscore, so MSG_SENT gives SENT; this
        // matches the SENT/REC lookups only when type starts with MSG_.
        tempMap.put(type.split("_")[1], tempArray);
        internalMsgSentRec.put(flowInternalMsgIdentifier, tempMap);
    }

    private FlowTraceRecord updateInternalMsgSentRec(FlowInternalMsgIdentifier flowInternalMsgIdentifier,
                                                     FlowTraceRecord messageRecord, String oppositeDirection, String ownDirection) {

        // With no opposite list, the entry already holds this direction, so the record joins that
        // queue and nothing is returned yet.
        if (internalMsgSentRec.get(flowInternalMsgIdentifier).get(oppositeDirection) == null) {
            internalMsgSentRec.get(flowInternalMsgIdentifier).get(ownDirection).add(messageRecord);
            return null;
        } else {
            // Waiting records are matched first-in first-out; the oldest one at index 0 is used
            // and then removed.
            FlowTraceRecord resFTR = pairMessages(messageRecord,
                                                  internalMsgSentRec.get(flowInternalMsgIdentifier).get(oppositeDirection).get(0));
            internalMsgSentRec.get(flowInternalMsgIdentifier).get(oppositeDirection).remove(0);

            // Because an entry holds one direction, the own list here is always null, so the entry
            // is dropped as soon as its waiting list empties.
            if (internalMsgSentRec.get(flowInternalMsgIdentifier).get(oppositeDirection).isEmpty()
                  && internalMsgSentRec.get(flowInternalMsgIdentifier).get(ownDirection) == null) {
                internalMsgSentRec.remove(flowInternalMsgIdentifier);
            }
            return resFTR;

        }
    }

    /**
     * Whichever record is the SENT one is kept and returned. Its trace event loses the direction
     * suffix, e.g. MSG_SENT or MSG_REC becomes MSG. Its destination node and internal module are
     * copied from the REC record's source fields.
     */
    private FlowTraceRecord pairMessages(FlowTraceRecord messageRecord, FlowTraceRecord flowTraceRecord) {
        String traceEvent = messageRecord.getMeta().getTraceEvent();
        if (messageRecord.getMeta().getTraceEvent().contains("MSG_SENT")) {
            traceEvent = traceEvent.replace("_SENT", "");
            messageRecord.getMeta().setTraceEvent(traceEvent);
            messageRecord.getMeta().setToNode(flowTraceRecord.getMeta().getFromNode());
            messageRecord.getMeta().setInternalToModule(flowTraceRecord.getMeta().getInternalFromModule());

            return messageRecord;
        } else {
            traceEvent = traceEvent.replace("_REC", "");
            flowTraceRecord.getMeta().setTraceEvent(traceEvent);
            flowTraceRecord.getMeta().setToNode(messageRecord.getMeta().getFromNode());
            flowTraceRecord.getMeta().setInternalToModule(messageRecord.getMeta().getInternalFromModule());

            return flowTraceRecord;
        }

    }

    /**
     * Builds trace record for all internal GPB messages.
     * If GPB messages can be successfully built, will try to pair MSG_SENT / MSG_REC messages.
     *
     * @param message
     * @param layer
     * @param flowTraceBuilder
     * @return ArrayList<FlowTraceRecord>
     */
    @SuppressWarnings("unchecked")
    public ArrayList<FlowTraceRecord> getFlowTraceRecordForGpb(IMessage message,
                                                               ILayer layer, FlowTraceBuilder flowTraceBuilder) {

        IField traceTypeField = layer.getField(0);
        String[] firstSplit = traceTypeField.getName().split(":");
        String type = firstSplit[1];

        // Unlike the ASN.1 path, every built GPB record goes through pairing, so the result holds
        // only completed pairs while the others wait in the map.
        ArrayList<FlowTraceRecord> flowTraceRecords = (ArrayList<FlowTraceRecord>) flowTraceBuilder.buildInternalGPBTrace(message, layer);
        return syncSentRec(traceTypeField, type, flowTraceRecords);

    }
}
