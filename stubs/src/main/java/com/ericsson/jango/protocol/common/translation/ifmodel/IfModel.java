/* Stand-in for the decoding framework's interface model (not the real library): kept as a loaded file, not interpreted. */
package com.ericsson.jango.protocol.common.translation.ifmodel;

import com.ericsson.jango.protocol.common.translation.TranslationType;

/**
 * A loaded interface model: its type and version. Its structs are not read.
 */
public class IfModel {
    private final TranslationType translationType;
    private final String version;

    public IfModel(final TranslationType translationType, final String version) {
        this.translationType = translationType;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public TranslationType getTranslationType() {
        return translationType;
    }
}
