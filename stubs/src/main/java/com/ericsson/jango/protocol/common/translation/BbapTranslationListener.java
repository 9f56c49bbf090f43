/* Stand-in for the decoding framework's listener on Google Protocol Buffers L3SIM BBAP jars (not the real library). */
package com.ericsson.jango.protocol.common.translation;

/**
 * Told of each Google Protocol Buffers L3SIM BBAP jar loaded from a file.
 */
public interface BbapTranslationListener extends TranslationListener {
    void noGpbBbapJarFilesFoundInDirectory(TranslationType translationType, String directory);

    void addGpbBbapJarFromFile(TranslationType translationType, String translationFilePath);
}
