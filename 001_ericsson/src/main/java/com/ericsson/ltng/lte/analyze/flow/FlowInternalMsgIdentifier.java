package com.ericsson.ltng.lte.analyze.flow;

import java.util.Arrays;
import java.util.Objects;

/**
 * Identifies an internal message by its msg_id, prot_id and msg_data, so that a sent and a
 * received copy of the same message get equal keys.
 */
public class FlowInternalMsgIdentifier {

    private final long msgId;
    private final long protocolId;
    private final byte[] msgData;

    public FlowInternalMsgIdentifier(long msgId, long protocolId, byte[] msgData) {
        this.msgId = msgId;
        this.protocolId = protocolId;
        this.msgData = msgData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlowInternalMsgIdentifier)) {
            return false;
        }
        FlowInternalMsgIdentifier other = (FlowInternalMsgIdentifier) obj;
        return msgId == other.msgId && protocolId == other.protocolId && Arrays.equals(msgData, other.msgData);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hash(msgId, protocolId) + Arrays.hashCode(msgData);
    }
}
