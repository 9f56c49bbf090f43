/* Stand-in for the decoding framework's cache of Google Protocol Buffers signal specifications (not the real library): nothing loads into it. */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.gpbsignaltracetranslation.GpbSignalInformation;

import java.util.Collections;

/**
 * The Google Protocol Buffers signal specifications loaded. None of the translation files loaded
 * here is one, so the cache stays empty and has nothing to tell its listeners.
 */
public class GoogleProtocolBuffersSignalsTraceCache {

    public void addListener(final GoogleProtocolBuffersTranslationListener listener) {
    }

    public void removeListener(final GoogleProtocolBuffersTranslationListener listener) {
    }

    public Iterable<Long> getAvailableGpbSignalSpecificationVersions() {
        return Collections.emptyList();
    }

    public GpbSignalInformation getGpbSignalInformation(final Long version) {
        return null;
    }
}
