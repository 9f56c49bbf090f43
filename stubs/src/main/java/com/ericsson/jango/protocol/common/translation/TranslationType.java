/* Stand-in for the decoding framework's translation types (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The translations the decoder knows. Each type has a display name, a default file name (used for
 * downloads from a node, where the file is served at {@code /<file name>}), its radio access
 * technology, and the words that tell it apart within its kind of file (see
 * {@link #getLtngTranslationType}). Declared most specific first within each kind.
 */
public enum TranslationType {
    BASEBAND("Baseband", "baseband.xml", Rat.LRAT, true, com.ericsson.translation.shared.TranslationType.BASEBAND),
    IF_MODEL_LRAT_BB_DUL20("Interface model LRAT BB DUL20", "lrat-bb-dul20-ifmodel.xml", Rat.LRAT, true, com.ericsson.translation.shared.TranslationType.IF_MODEL, "bb", "dul20"),
    IF_MODEL_LRAT_DUL20("Interface model LRAT DUL20", "lrat-dul20-ifmodel.xml", Rat.LRAT, true, com.ericsson.translation.shared.TranslationType.IF_MODEL, "dul20"),
    IF_MODEL_LRAT_BB("Interface model LRAT BB", "lrat-bb-ifmodel.xml", Rat.LRAT, true, com.ericsson.translation.shared.TranslationType.IF_MODEL, "bb"),
    IF_MODEL_LRAT("Interface model LRAT", "lrat-ifmodel.xml", Rat.LRAT, true, com.ericsson.translation.shared.TranslationType.IF_MODEL, "lrat"),
    IF_MODEL_WRAT("Interface model WRAT", "wrat-ifmodel.xml", Rat.WRAT, true, com.ericsson.translation.shared.TranslationType.IF_MODEL, "wrat"),
    IF_MODEL("Interface model", "ifmodel.xml", null, false, com.ericsson.translation.shared.TranslationType.IF_MODEL),
    WCDMA_EVENT("WCDMA event specification", "wcdma-event.xml", Rat.WRAT, true, com.ericsson.translation.shared.TranslationType.EVENT, "wcdma"),
    LTE_EVENT("LTE event specification", "lte-event.xml", Rat.LRAT, true, com.ericsson.translation.shared.TranslationType.EVENT),
    GOOGLE_PROTOCOL_BUFFERS_L3SIM_BBAP("Google Protocol Buffers L3SIM BBAP", "bbap-proto.jar", null, false, com.ericsson.translation.shared.TranslationType.GPB_WRAT_JAR, "bbap"),
    GOOGLE_PROTOCOL_BUFFERS_L3SIM_RMAP("Google Protocol Buffers L3SIM RMAP", "rmap-proto.jar", null, false, com.ericsson.translation.shared.TranslationType.GPB_WRAT_JAR, "rmap"),
    GOOGLE_PROTOCOL_BUFFERS_W_RAC("Google Protocol Buffers WRAT RAC", "rac-proto.jar", Rat.WRAT, false, com.ericsson.translation.shared.TranslationType.GPB_WRAT_JAR, "rac"),
    GOOGLE_PROTOCOL_BUFFERS_WRAT("Google Protocol Buffers WRAT", "wrat-proto.jar", Rat.WRAT, true, com.ericsson.translation.shared.TranslationType.GPB_WRAT_JAR);

    private final String name;
    private final String filename;
    private final Rat rat;
    private final boolean onNode;
    private final com.ericsson.translation.shared.TranslationType kind;
    private final List<String> words;

    TranslationType(final String name, final String filename, final Rat rat, final boolean onNode,
                    final com.ericsson.translation.shared.TranslationType kind, final String... words) {
        this.name = name;
        this.filename = filename;
        this.rat = rat;
        this.onNode = onNode;
        this.kind = kind;
        this.words = Arrays.asList(words);
    }

    public String getName() {
        return name;
    }

    public String getFilename() {
        return filename;
    }

    public Rat getRat() {
        return rat;
    }

    /**
     * True for the baseband string list, whose versions are numbers.
     */
    public boolean isBasebandTranslation() {
        return this == BASEBAND;
    }

    /**
     * Interface models are kept without being interpreted, so there is no build target to name.
     */
    public String getIfModelBuildTargetName() {
        return null;
    }

    public boolean hasEnodeBPath() {
        return onNode;
    }

    public String getENodeBPath() {
        return "/" + filename;
    }

    public boolean hasEnodeBPathG2() {
        return false;
    }

    public String getENodeBPathG2() {
        return null;
    }

    /**
     * The baseband string list is the one baseband translation here, whatever the hardware.
     */
    public static TranslationType getBasebandTranslationTypeByHardware(final String hardware) {
        return BASEBAND;
    }

    /**
     * The first type of the file's kind whose words all occur in the file name (lower-cased, split
     * at every character that is not a letter or digit); null for the decoder jars (5G, NR PM
     * event), which have no translation type.
     */
    public static TranslationType getLtngTranslationType(final com.ericsson.translation.shared.TranslationType kind, final File file) {
        final List<String> fileWords = Arrays.asList(file.getName().toLowerCase().split("[^a-z0-9]+"));
        for (final TranslationType type : values()) {
            if (type.kind == kind && fileWords.containsAll(type.words)) {
                return type;
            }
        }
        return null;
    }
}
