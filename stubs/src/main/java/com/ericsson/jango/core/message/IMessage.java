/* Stand-in for the decoding framework's message tree (not the real library): one decoded trace event. */
package com.ericsson.jango.core.message;

import java.util.List;

public interface IMessage {

    /** The context of the message (times, source, key/value entries); never null. */
    IMessageContext getContext();

    /** The first layer of that name at any depth, or null. */
    ILayer getLayer(String name);

    /** The top-level layers in order. */
    List<ILayer> getLayers();

    /** Every layer of that name at any depth, in tree order. */
    List<ILayer> getLayers(String name);

    boolean hasLayer(String name);

    boolean hasDecodingFailed();
}
