/* Stand-in for the decoding framework's field helpers (not the real library): field names and sizes for dissectors. */
package com.ericsson.jango.core.util;

import com.ericsson.jango.core.message.FieldInfo;
import com.ericsson.jango.core.message.IFieldType;

public final class FieldUtility {

    private FieldUtility() {
    }

    public static FieldInfo createInfo(String name) {
        return new FieldInfo(name);
    }

    /**
     * @param length size in bytes
     * @param signed whether the value is signed (not used: the bytes are kept as they are)
     */
    public static IFieldType createType(int length, boolean signed) {
        return () -> length;
    }
}
