/* Stand-in for the decoding framework's cache of WCDMA event specifications, held in memory (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.wcdmaevent.WcdmaEventFieldFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WCDMA event specifications loaded, by version and type, in load order.
 */
public class WcdmaEventSpecificationCache {
    private final List<WcdmaEventSpecificationTranslationListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Map<TranslationType, WcdmaEventFieldFactory>> specifications = new LinkedHashMap<>();

    public void addListener(final WcdmaEventSpecificationTranslationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final WcdmaEventSpecificationTranslationListener listener) {
        listeners.remove(listener);
    }

    public synchronized Iterable<String> getAvailableWcdmaEventVersions() {
        return new ArrayList<>(specifications.keySet());
    }

    /**
     * The specifications of that version by type, or null when none was loaded.
     */
    public synchronized Map<TranslationType, WcdmaEventFieldFactory> getWcdmaEventSpec(final String version) {
        return specifications.get(version);
    }

    /**
     * Switches fetching missing specifications from Translation Storage. Specifications are never
     * fetched on demand here, so the switch changes nothing.
     */
    public void setEnable(final boolean enable) {
    }

    void add(final TranslationType type, final WcdmaEventFieldFactory specification) {
        synchronized (this) {
            specifications.computeIfAbsent(specification.getRevision(), v -> new LinkedHashMap<>()).put(type, specification);
        }
        for (final WcdmaEventSpecificationTranslationListener listener : listeners) {
            listener.addWcdmaEventSpecification(type, specification);
        }
    }
}
