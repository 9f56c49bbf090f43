/* Stand-in for the decoding framework's selector tree (not the real library): one protocol of a stack and the protocols below it. */
package com.ericsson.jango.core.stack;

import java.util.ArrayList;
import java.util.List;

public class SelectorNode {

    private final LayerFactory layerFactory;
    private final List<SelectorNode> children;

    /** A node without a protocol of its own. */
    public SelectorNode() {
        this(null, new ArrayList<>());
    }

    public SelectorNode(LayerFactory layerFactory, List<SelectorNode> children) {
        this.layerFactory = layerFactory;
        this.children = children;
    }

    public LayerFactory getLayerFactory() {
        return layerFactory;
    }

    public List<SelectorNode> getChildren() {
        return children;
    }
}
