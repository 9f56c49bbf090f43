/*
 * Stand-in for the decoding framework's layer factories (not the real library). No protocol
 * specification is decoded: the data gives one layer with the protocol's name holding the bytes,
 * as its raw bytes and as a "data" field. A protocol with dissectors (such as the program's struct
 * protocol) runs them instead, and the layer holds the fields they return.
 */
package com.ericsson.jango.core.stack;

import com.ericsson.jango.core.data.DataInfo;
import com.ericsson.jango.core.data.IDataInfo;
import com.ericsson.jango.core.dissect.IDissector;
import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.Layer;
import com.ericsson.jango.core.message.MessageContext;
import com.ericsson.jango.core.protocol.AbstractProtocol;
import com.ericsson.jango.core.protocol.IDissectorProtocol;

import java.util.List;

public class LayerFactory {

    private final String name;
    private final AbstractProtocol protocol;

    /** A factory for a protocol known by name only. */
    public LayerFactory(String name) {
        this.name = name;
        this.protocol = null;
    }

    public LayerFactory(AbstractProtocol protocol) {
        this.name = protocol.getName();
        this.protocol = protocol;
    }

    /** The protocol name. */
    public String getName() {
        return name;
    }

    /**
     * Decodes the data as this protocol.
     *
     * @param parent the layer above, null for a top-level layer
     * @return the one new layer
     */
    public List<Layer> process(Layer parent, SelectorNode node, MessageContext context, IDataInfo data) {
        Layer layer = new Layer(name);
        if (protocol instanceof IDissectorProtocol) {
            for (IDissector dissector : ((IDissectorProtocol) protocol).getDissectors()) {
                Field field = dissector.dissect(layer, null, context, data);
                if (field != null) {
                    layer.addField(field);
                }
            }
        } else if (data instanceof DataInfo) {
            byte[] bytes = ((DataInfo) data).getData();
            layer.setBytes(bytes);
            layer.addField(new Field("data", "binary", bytes));
        }
        if (parent != null) {
            parent.addSubLayer(layer);
        }
        return List.of(layer);
    }
}
