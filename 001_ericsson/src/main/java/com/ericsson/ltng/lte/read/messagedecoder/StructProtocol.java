/*
 * Registers the "Struct" protocol, whose only dissector is StructDissector and whose payload is a
 * BasicPayload. With a null selector nothing routes to it by lookup, so decodeStruct builds it
 * directly and passes an empty SelectorNode to its layer factory.
 */
package com.ericsson.ltng.lte.read.messagedecoder;

import com.ericsson.jango.core.dissect.IDissector;
import com.ericsson.jango.core.payload.BasicPayload;
import com.ericsson.jango.core.payload.IPayload;
import com.ericsson.jango.core.protocol.AbstractProtocol;
import com.ericsson.jango.core.protocol.IDissectorProtocol;
import com.ericsson.jango.core.protocol.IPayloadProtocol;
import com.ericsson.jango.core.stack.ISelector;

import java.util.Arrays;
import java.util.List;

public final class StructProtocol extends AbstractProtocol implements IDissectorProtocol, IPayloadProtocol {
    public static final String NAME = "Struct";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public ISelector getSelector() {
        return null;
    }

    @Override
    public IPayload getPayload() {
        return new BasicPayload();
    }

    @Override
    public List<IDissector> getDissectors() {
        return Arrays.asList(new StructDissector());
    }
}
