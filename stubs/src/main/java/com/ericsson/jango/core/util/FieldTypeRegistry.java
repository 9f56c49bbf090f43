/* Stand-in for the decoding framework's field types (not the real library). */
package com.ericsson.jango.core.util;

import com.ericsson.jango.core.message.IFieldType;

public final class FieldTypeRegistry {

    /** A field of no bytes: it only holds children. */
    public static final IFieldType U0 = () -> 0;

    private FieldTypeRegistry() {
    }
}
