/* Stand-in for the decoding framework's message tree (not the real library): the name of a field to create. */
package com.ericsson.jango.core.message;

public class FieldInfo {

    private final String name;

    public FieldInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
