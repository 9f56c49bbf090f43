/* Stand-in for the decoding framework's listener on Google Protocol Buffers WRAT RAC jars (not the real library). */
package com.ericsson.jango.protocol.common.translation;

/**
 * Told of each Google Protocol Buffers WRAT RAC jar loaded from a file.
 */
public interface GpbRacTraceTranslationListener extends TranslationListener {
    void noGpbRacJarFilesFoundInDirectory(TranslationType translationType, String directory);

    void addGpbRacJarFromFile(TranslationType translationType, String translationFilePath);
}
