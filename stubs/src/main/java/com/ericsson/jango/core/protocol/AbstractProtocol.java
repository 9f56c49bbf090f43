/* Stand-in for the decoding framework's protocol base (not the real library): a named protocol and its layer factory. */
package com.ericsson.jango.core.protocol;

import com.ericsson.jango.core.stack.ISelector;
import com.ericsson.jango.core.stack.LayerFactory;

public abstract class AbstractProtocol {

    protected AbstractProtocol() {
    }

    public abstract String getName();

    /** What selects this protocol below another, null when only used directly. */
    public abstract ISelector getSelector();

    /** A layer factory that runs this protocol's dissectors, if it has any. */
    public LayerFactory getLayerFactory() {
        return new LayerFactory(this);
    }
}
