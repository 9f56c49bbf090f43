/* Stand-in for the decoding framework's crash dump support (not the real library): gives the one crash dump observer. */
package com.ericsson.jango.core.crashdump;

public final class CrashDumpSystem {

    private static final CrashDumpObserver OBSERVER = new CrashDumpObserver();

    private CrashDumpSystem() {
    }

    public static CrashDumpObserver getCrashDumpObserver() {
        return OBSERVER;
    }
}
