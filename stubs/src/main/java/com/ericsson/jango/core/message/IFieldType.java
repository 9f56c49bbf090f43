/* Stand-in for the decoding framework's message tree (not the real library): the size of a field to create. */
package com.ericsson.jango.core.message;

public interface IFieldType {

    /** Size in bytes; 0 for a field that only holds children. */
    int getLength();
}
