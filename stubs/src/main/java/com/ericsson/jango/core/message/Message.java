/* Stand-in for the decoding framework's message tree (not the real library): the layers and context of one trace event. */
package com.ericsson.jango.core.message;

import java.util.ArrayList;
import java.util.List;

public class Message implements IMessage {

    private final List<ILayer> layers = new ArrayList<>();
    private IMessageContext context = new MessageContext();

    public void addLayers(List<Layer> newLayers) {
        layers.addAll(newLayers);
    }

    public void setContext(MessageContext context) {
        this.context = context;
    }

    @Override
    public IMessageContext getContext() {
        return context;
    }

    @Override
    public ILayer getLayer(String name) {
        List<ILayer> found = getLayers(name);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public List<ILayer> getLayers() {
        return layers;
    }

    @Override
    public List<ILayer> getLayers(String name) {
        List<ILayer> result = new ArrayList<>();
        Layer.collectLayers(layers, name, result);
        return result;
    }

    @Override
    public boolean hasLayer(String name) {
        return getLayer(name) != null;
    }

    @Override
    public boolean hasDecodingFailed() {
        for (ILayer layer : layers) {
            if (layer.hasDecodingFailed()) {
                return true;
            }
        }
        return false;
    }
}
