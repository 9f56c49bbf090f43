/* Stand-in for the decoding framework's listener on Google Protocol Buffers WRAT jars (not the real library). */
package com.ericsson.jango.protocol.common.translation;

/**
 * Told of each Google Protocol Buffers WRAT jar loaded, from a file, a node or Translation Storage.
 */
public interface GoogleProtocolBuffersTranslationListener extends TranslationListener {
    void noGoogleProtocolBuffersFilesFoundInDirectory(TranslationType translationType, String directory);

    void addGoogleProtocolBuffersFromFile(TranslationType translationType, String translationFilePath);

    void addGoogleProtocolBuffersFromNode(com.ericsson.translation.shared.TranslationType translationType);

    void addGoogleProtocolBuffersFromTranslationStorage(TranslationType translationType, long version);

    void addGoogleProtocolBuffersFromTranslationStorage(TranslationType translationType, String productNumber, String revisionState);
}
