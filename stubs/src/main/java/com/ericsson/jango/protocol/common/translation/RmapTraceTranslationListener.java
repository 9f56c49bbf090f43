/* Stand-in for the decoding framework's listener on Google Protocol Buffers L3SIM RMAP jars (not the real library). */
package com.ericsson.jango.protocol.common.translation;

/**
 * Told of each Google Protocol Buffers L3SIM RMAP jar loaded from a file.
 */
public interface RmapTraceTranslationListener extends TranslationListener {
    void noGpbRmapJarFilesFoundInDirectory(TranslationType translationType, String directory);

    void addGpbRmapJarFromFile(TranslationType translationType, String translationFilePath);
}
