/* Stand-in for the decoding framework's WCDMA event specification (not the real library): kept as a loaded file, not interpreted. */
package com.ericsson.jango.protocol.common.translation.wcdmaevent;

/**
 * A loaded WCDMA event specification, known by its revision.
 */
public class WcdmaEventFieldFactory {
    private final String revision;

    public WcdmaEventFieldFactory(final String revision) {
        this.revision = revision;
    }

    public String getRevision() {
        return revision;
    }
}
