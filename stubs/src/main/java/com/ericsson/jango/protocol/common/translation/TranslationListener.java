/* Stand-in for the decoding framework's listener on translations from Translation Storage (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.translation.shared.TranslationFile;

/**
 * Told when a translation is about to be loaded from Translation Storage, or failed to load. The
 * listeners of every translation cache extend it.
 */
public interface TranslationListener {
    void loadFromStorage(String filename, String version);

    void loadFromStorage(String filename, TranslationFile translationFile);

    void loadFromStorageFailed(TranslationType type, String version);

    void loadFromStorageFailed(TranslationType type, String version, String reason);

    void loadFromStorageFailed(TranslationType type, TranslationFile translationFile);

    void loadFromStorageFailed(TranslationType type, TranslationFile translationFile, String reason);
}
