/* Stand-in for the decoding framework's LTE event specification (not the real library): kept as a loaded file, not interpreted. */
package com.ericsson.jango.protocol.common.event.model;

/**
 * A loaded LTE event specification, known by its revision.
 */
public class EventFieldFactory {
    private final String revision;

    public EventFieldFactory(final String revision) {
        this.revision = revision;
    }

    public String getRevision() {
        return revision;
    }
}
