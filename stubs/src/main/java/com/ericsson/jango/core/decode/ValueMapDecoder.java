/* Stand-in for the decoding framework's value decoders (not the real library): numbers to display texts. */
package com.ericsson.jango.core.decode;

import java.util.HashMap;
import java.util.Map;

public class ValueMapDecoder {

    private final Map<Integer, String> texts = new HashMap<>();

    /** Registers the text of a value; a later registration of the same value replaces it. */
    public void register(int value, String text) {
        texts.put(value, text);
    }

    /** The text registered for the value, or null when none is. */
    public String get(Integer value) {
        return texts.get(value);
    }
}
