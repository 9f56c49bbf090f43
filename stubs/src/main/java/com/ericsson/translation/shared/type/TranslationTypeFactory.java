/* Stand-in for the translation library's recognition of translation files (not the real library). */
package com.ericsson.translation.shared.type;

import com.ericsson.translation.shared.TranslationType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Recognises a translation file by its name alone. The name is lower-cased and split into words at
 * every character that is not a letter or digit ("lrat-bb_ifmodel.xml" gives lrat, bb, ifmodel,
 * xml):
 * <ul>
 * <li>{@code *.jar}: with the word "event" a NR PM event decoder jar, with "5g" a 5G decoder jar,
 * otherwise a Google Protocol Buffers jar (WRAT, BBAP, RMAP or RAC);</li>
 * <li>{@code *.xml} or {@code *.xml.gz}: with the word "ifmodel" an interface model, with "event" an
 * event specification, with "baseband" a baseband string list;</li>
 * <li>any other file: not a translation (null).</li>
 * </ul>
 */
public final class TranslationTypeFactory {

    private TranslationTypeFactory() {
    }

    public static ITranslationType getTranslationType(final File file) throws IOException {
        final String name = file.getName().toLowerCase();
        final List<String> words = Arrays.asList(name.split("[^a-z0-9]+"));
        final TranslationType type;
        if (name.endsWith(".jar")) {
            if (words.contains("event")) {
                type = TranslationType.GPB_EVENT_JAR;
            } else if (words.contains("5g")) {
                type = TranslationType.GPB_5G_JAR;
            } else {
                type = TranslationType.GPB_WRAT_JAR;
            }
        } else if (name.endsWith(".xml") || name.endsWith(".xml.gz")) {
            if (words.contains("ifmodel")) {
                type = TranslationType.IF_MODEL;
            } else if (words.contains("event")) {
                type = TranslationType.EVENT;
            } else if (words.contains("baseband")) {
                type = TranslationType.BASEBAND;
            } else {
                return null;
            }
        } else {
            return null;
        }
        return () -> type;
    }
}
