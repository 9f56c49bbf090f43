/* Stand-in for the decoding framework's GTE trace decoding (not the real library): the names of the GteTrace fields. */
package com.ericsson.jango.protocol.common.gtetrace;

public enum GteJsonNodeName {
    PROTOCOL("protocol"),
    MESSAGE("message"),
    TEXT("text");

    private final String nodeName;

    GteJsonNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /** The name of the field in a GteTrace layer. */
    public String getNodeName() {
        return nodeName;
    }
}
