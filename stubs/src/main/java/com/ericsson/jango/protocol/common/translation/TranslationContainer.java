/* Stand-in for the decoding framework's translation handed out by Translation Storage (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.translation.shared.TranslationFile;

/**
 * One translation from Translation Storage: its type, its file and its content.
 */
public class TranslationContainer {
    private final TranslationType type;
    private final TranslationFile translationFile;
    private final byte[] data;

    public TranslationContainer(final TranslationType type, final TranslationFile translationFile, final byte[] data) {
        this.type = type;
        this.translationFile = translationFile;
        this.data = data;
    }

    public TranslationType getType() {
        return type;
    }

    public TranslationFile getTranslationFile() {
        return translationFile;
    }

    public byte[] getData() {
        return data;
    }
}
