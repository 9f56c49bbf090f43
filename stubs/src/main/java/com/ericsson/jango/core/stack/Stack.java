/*
 * Stand-in for the decoding framework's protocol stack (not the real library). It takes the
 * reader's next record and decodes it by the record notation (see RecordNotation); the stack's
 * properties go into each message context unless the record sets them, "NrPmEvent" layers are
 * decoded by a loaded NR PM event decoder where one matches, and HiCap trace headers get their
 * trace strings from a loaded string list.
 */
package com.ericsson.jango.core.stack;

import com.ericsson.jango.core.message.Message;
import com.ericsson.jango.core.message.MessageContext;
import com.ericsson.jango.core.message.RecordNotation;
import com.ericsson.jango.core.protocol.ProtocolManager;
import com.ericsson.jango.core.read.IReader;
import com.ericsson.jango.protocol.common.nrpmevent.NrPmEventDecoderProvider;
import com.ericsson.jango.protocol.lte.hicap.HiCapTraceStrings;
import com.ericsson.jango.reader.lte.read.TraceInfo;

import java.util.HashMap;
import java.util.Map;

public class Stack {

    private final Map<String, Object> properties = new HashMap<>();

    /**
     * @param config the stack configuration, null for an unknown stack (records are decoded all the same)
     * @param protocolManager the known protocols
     */
    public Stack(StackConfig config, ProtocolManager protocolManager) {
        // the record notation names its layers itself, so neither is needed to decode
    }

    /** A property copied into every message context, e.g. "VERSION_3GPP". */
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** A new context holding the stack's properties. */
    public MessageContext createMessageContext(IReader reader) {
        MessageContext context = new MessageContext();
        properties.forEach(context::set);
        return context;
    }

    /** The next message of the reader, null at the end of its input. */
    public Message get(IReader reader) {
        TraceInfo trace = reader.readRecord();
        if (trace == null) {
            return null;
        }
        Message message = RecordNotation.parse(trace.getRecord(), trace.getSource());
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            if (!message.getContext().contains(property.getKey())) {
                message.getContext().set(property.getKey(), property.getValue());
            }
        }
        NrPmEventDecoderProvider.getInstance().decode(message);
        HiCapTraceStrings.decode(message);
        return message;
    }
}
