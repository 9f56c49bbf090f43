/* Stand-in for the decoding framework's cache of LTE event specifications, held in memory (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.event.model.EventFieldFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The LTE event specifications loaded, by version and type, in load order.
 */
public class EventSpecificationCache {
    private final List<EventSpecificationTranslationListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Map<TranslationType, EventFieldFactory>> specifications = new LinkedHashMap<>();

    public void addListener(final EventSpecificationTranslationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final EventSpecificationTranslationListener listener) {
        listeners.remove(listener);
    }

    public synchronized Iterable<String> getAvailableLteEventVersions() {
        return new ArrayList<>(specifications.keySet());
    }

    /**
     * The specifications of that version by type, or null when none was loaded.
     */
    public synchronized Map<TranslationType, EventFieldFactory> getLteEventSpec(final String version) {
        return specifications.get(version);
    }

    void add(final TranslationType type, final EventFieldFactory specification) {
        synchronized (this) {
            specifications.computeIfAbsent(specification.getRevision(), v -> new LinkedHashMap<>()).put(type, specification);
        }
        for (final EventSpecificationTranslationListener listener : listeners) {
            listener.addEventSpecification(type, specification);
        }
    }
}
