/* Stand-in for the decoding framework's cache of Google Protocol Buffers jars, held in memory (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.jar.JarFile;

/**
 * The Google Protocol Buffers jars of one kind (WRAT, BBAP, RMAP or RAC) loaded, in load order.
 * A jar is checked to be one and recorded by its path; its classes are not used.
 *
 * @param <L> the listener of this kind of jar
 */
public class GoogleProtocolBuffersCache<L> {
    final List<L> listeners = new CopyOnWriteArrayList<>();
    final List<String> jarFiles = new CopyOnWriteArrayList<>();
    private final BiConsumer<L, String> addFromFile;

    /**
     * @param addFromFile tells a listener of a jar loaded from a file, given its path
     */
    GoogleProtocolBuffersCache(final BiConsumer<L, String> addFromFile) {
        this.addFromFile = addFromFile;
    }

    public void addListener(final L listener) {
        listeners.add(listener);
    }

    public void removeListener(final L listener) {
        listeners.remove(listener);
    }

    public Iterable<String> getJarFiles() {
        return jarFiles;
    }

    /**
     * Loads a jar file. The versions of other translations it would connect to are not used.
     *
     * @throws IOException when the file cannot be read as a jar
     */
    public void loadFromFile(final File file, final List<String> connectVersions) throws IOException {
        new JarFile(file).close();
        jarFiles.add(file.getAbsolutePath());
        for (final L listener : listeners) {
            addFromFile.accept(listener, file.getAbsolutePath());
        }
    }
}
