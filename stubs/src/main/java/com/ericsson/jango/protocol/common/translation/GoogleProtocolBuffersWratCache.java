/* Stand-in for the decoding framework's cache of Google Protocol Buffers WRAT jars, held in memory (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.translation.shared.ProductIdentity;
import com.ericsson.translation.shared.TranslationStorageException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The WRAT jars loaded: from files, from a node (recorded by URL) and from Translation Storage
 * (recorded by product identity).
 */
public class GoogleProtocolBuffersWratCache extends GoogleProtocolBuffersCache<GoogleProtocolBuffersTranslationListener> {
    private final List<String> jarFilesLoadedByUP = new CopyOnWriteArrayList<>();

    GoogleProtocolBuffersWratCache() {
        super((listener, path) -> listener.addGoogleProtocolBuffersFromFile(TranslationType.GOOGLE_PROTOCOL_BUFFERS_WRAT, path));
    }

    /**
     * Product identities ("productNumber R-state") whose WRAT jar was loaded from Translation Storage.
     */
    public Iterable<String> getJarFilesLoadedByUP() {
        return jarFilesLoadedByUP;
    }

    /**
     * Downloads the jar from a node.
     *
     * @return false when it cannot be downloaded
     */
    public boolean loadFromNode(final String url, final List<String> connectVersions) {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        } catch (final IOException e) {
            return false;
        }
        jarFiles.add(url);
        for (final GoogleProtocolBuffersTranslationListener listener : listeners) {
            listener.addGoogleProtocolBuffersFromNode(com.ericsson.translation.shared.TranslationType.GPB_WRAT_JAR);
        }
        return true;
    }

    /**
     * Loads the WRAT jar of that product identity from Translation Storage, and writes it to the
     * storage's save directory when one is set.
     *
     * @return false when the storage has no WRAT jar for it or cannot be reached
     * @throws IOException when the jar cannot be saved
     */
    public boolean loadFromTranslationStorage(final ProductIdentity productIdentity, final List<String> connectVersions) throws IOException {
        if (jarFilesLoadedByUP.contains(productIdentity.toString())) {
            return true;
        }
        final TranslationStorageConnection storage = TranslationFactory.getTranslationStorage();
        boolean loaded = false;
        try {
            for (final TranslationContainer container : storage.getTranslationByUp(productIdentity)) {
                if (container.getType() == TranslationType.GOOGLE_PROTOCOL_BUFFERS_WRAT) {
                    storage.save(container);
                    loaded = true;
                }
            }
        } catch (final TranslationStorageException e) {
            return false;
        }
        if (loaded) {
            jarFilesLoadedByUP.add(productIdentity.toString());
            for (final GoogleProtocolBuffersTranslationListener listener : listeners) {
                listener.addGoogleProtocolBuffersFromTranslationStorage(TranslationType.GOOGLE_PROTOCOL_BUFFERS_WRAT, productIdentity.getProductNumber(),
                                                                        productIdentity.getRstate());
            }
        }
        return loaded;
    }
}
