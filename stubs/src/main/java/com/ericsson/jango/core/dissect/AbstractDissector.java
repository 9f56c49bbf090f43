/* Stand-in for the decoding framework's dissector base (not the real library): a dissector that may hand its work to another one. */
package com.ericsson.jango.core.dissect;

public abstract class AbstractDissector implements IDissector {

    protected AbstractDissector() {
    }

    /**
     * Names the dissector whose field becomes the root of this dissector's result. The stand-in's
     * dissectors return that field themselves, so nothing needs to be kept.
     */
    public void setRootFieldDissector(IDissector rootFieldDissector) {
        // the caller returns the root dissector's field itself
    }
}
