/* Stand-in for the decoding framework's struct dissectors from an interface model (not the real library): interface models are not interpreted. */
package com.ericsson.jango.protocol.common.translation.ifmodel;

import com.ericsson.jango.core.dissect.IDissector;

/**
 * Would build a dissector for a struct of the interface model. Interface models are kept without
 * being interpreted, so no struct is known and the struct is shown undecoded.
 */
public class IfModelDissectorFactory {

    public IfModelDissectorFactory(final IfModel ifModel) {
    }

    /**
     * Always null: no struct of the model is known.
     */
    public IDissector createDissectorFromName(final String structName, final String buildTargetName) {
        return null;
    }
}
