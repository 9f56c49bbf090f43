/* Stand-in for the decoding framework's cache of baseband string lists, held in memory (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The baseband string lists loaded, by version, in load order. With the default specification in
 * use, a version that was not loaded finds the last string list loaded.
 */
public class BasebandTraceCache {
    private final List<BasebandTraceTranslationListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Long, TranslationMap> specifications = new LinkedHashMap<>();
    private TranslationMap lastLoaded;
    private boolean useDefault;

    public void addListener(final BasebandTraceTranslationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final BasebandTraceTranslationListener listener) {
        listeners.remove(listener);
    }

    public synchronized Iterable<Long> getAvailableBasebandTraceSpecificationVersions() {
        return new ArrayList<>(specifications.keySet());
    }

    /**
     * The string list of that version, or null when it was not loaded (and no default is used).
     */
    public synchronized TranslationMap getBasebandTraceSpecification(final long version) {
        final TranslationMap specification = specifications.get(version);
        return specification == null && useDefault ? lastLoaded : specification;
    }

    /**
     * A string list holds every producer's strings, so the producer does not narrow the lookup.
     */
    public TranslationMap getBasebandTraceSpecification(final long version, final int producerId) {
        return getBasebandTraceSpecification(version);
    }

    public void setUseDefaultBasebandTraceSpecification(final boolean useDefaultBasebandTraceSpecification) {
        synchronized (this) {
            useDefault = useDefaultBasebandTraceSpecification;
        }
        for (final BasebandTraceTranslationListener listener : listeners) {
            listener.setUseDefaultBasebandTraceSpecification(useDefaultBasebandTraceSpecification);
        }
    }

    void add(final long version, final TranslationMap specification) {
        synchronized (this) {
            specifications.put(version, specification);
            lastLoaded = specification;
        }
        for (final BasebandTraceTranslationListener listener : listeners) {
            listener.addBasebandTraceSpecification(specification.getFilename(), version);
        }
    }
}
