/* Stand-in for the decoding framework's cache of ADX signal specifications (not the real library): nothing loads into it. */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.adxtracespecification.AdxSignalInformation;

import java.util.Collections;

/**
 * The ADX signal specifications loaded. None of the translation files loaded here is one, so the
 * cache stays empty and has nothing to tell its listeners.
 */
public class AdxSignalsCache {

    public void addListener(final BasebandTraceTranslationListener listener) {
    }

    public void removeListener(final BasebandTraceTranslationListener listener) {
    }

    public Iterable<Long> getAvailableAdxSignalSpecificationVersions() {
        return Collections.emptyList();
    }

    public AdxSignalInformation getAdxSignalInformation(final Long version) {
        return null;
    }
}
