/*
 * Stand-in for the decoding framework's GPB decoder provider (not the real library): it loads GPB
 * decoder jars from a path, reporting each to the listeners. The stand-in decodes no GPB data, so
 * a jar is only checked to be one and is not interpreted further. A listener added later is told of
 * the jars loaded before (the program's translations are loaded before its console writer listens).
 */
package com.ericsson.jango.protocol.common.googleprotocolbuffers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;

public final class GPBDecoderProvider {

    private static final GPBDecoderProvider INSTANCE = new GPBDecoderProvider();

    private final List<GBPListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();

    private GPBDecoderProvider() {
    }

    public static GPBDecoderProvider getInstance() {
        return INSTANCE;
    }

    public void addListener(GBPListener listener) {
        listeners.add(listener);
        paths.forEach(listener::loadGpbDecoderFromPath);
    }

    public void removeListener(GBPListener listener) {
        listeners.remove(listener);
    }

    public void loadDecoderFromFile(File file) throws IOException {
        paths.add(file.getAbsolutePath());
        for (GBPListener listener : listeners) {
            listener.loadGpbDecoderFromPath(file.getAbsolutePath());
        }
        new JarFile(file).close();
    }
}
