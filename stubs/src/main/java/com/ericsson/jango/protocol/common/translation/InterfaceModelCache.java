/* Stand-in for the decoding framework's cache of interface models, held in memory (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.translation.ifmodel.IfModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The interface models loaded, in load order. The first one loaded is the default.
 */
public class InterfaceModelCache {
    private final List<InterfaceModelTranslationListener> listeners = new CopyOnWriteArrayList<>();
    private final List<IfModel> models = new ArrayList<>();

    public void addListener(final InterfaceModelTranslationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final InterfaceModelTranslationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The first interface model loaded, or null when none was.
     */
    public synchronized IfModel getDefaultIfModel() {
        return models.isEmpty() ? null : models.get(0);
    }

    public synchronized Iterable<IfModel> getAvailableInterfaceModels() {
        return new ArrayList<>(models);
    }

    void add(final IfModel model) {
        final boolean first;
        synchronized (this) {
            first = models.isEmpty();
            models.add(model);
        }
        for (final InterfaceModelTranslationListener listener : listeners) {
            listener.addInterfaceModel(model);
            if (first) {
                listener.setDefaultInterfaceModel(model);
            }
        }
    }
}
