/* Stand-in for the decoding framework's I/O helpers (not the real library). */
package com.ericsson.jango.core.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtil {

    private IoUtil() {
    }

    /** Closes each non-null resource and ignores any failure to close. */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // nothing to do: the resource is given up either way
                }
            }
        }
    }
}
