/* Stand-in for the translation library's kinds of translation file (not the real library). */
package com.ericsson.translation.shared;

/**
 * The kinds of translation file. The declaration order is the order in which a directory's files
 * are loaded: baseband string lists first, then interface models, event specifications and jars.
 */
public enum TranslationType {
    BASEBAND("Baseband string list"),
    IF_MODEL("Interface model"),
    EVENT("Event specification"),
    GPB_WRAT_JAR("Google Protocol Buffers jar"),
    GPB_5G_JAR("5G Google Protocol Buffers decoder jar"),
    GPB_EVENT_JAR("NR PM event decoder jar");

    private final String displayName;

    TranslationType(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
