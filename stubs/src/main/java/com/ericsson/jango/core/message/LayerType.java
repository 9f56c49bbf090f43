/* Stand-in for the decoding framework's message tree (not the real library): the protocol type of a layer. */
package com.ericsson.jango.core.message;

public final class LayerType {

    private final String name;

    public LayerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
