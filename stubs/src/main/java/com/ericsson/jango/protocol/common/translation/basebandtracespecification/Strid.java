/* Stand-in for the decoding framework's string id of a baseband string list (not the real library). */
package com.ericsson.jango.protocol.common.translation.basebandtracespecification;

/**
 * A string of a baseband string list: its producer and its identity.
 */
public class Strid {
    private final Integer producerId;
    private final Integer identity;

    public Strid(final Integer producerId, final Integer identity) {
        this.producerId = producerId;
        this.identity = identity;
    }

    public Integer getProducerId() {
        return producerId;
    }

    public Integer getIdentity() {
        return identity;
    }
}
