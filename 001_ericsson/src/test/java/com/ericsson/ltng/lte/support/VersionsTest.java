/*
 * Checks Versions, which keeps version lists per translation type. Baseband versions are handed to
 * the interface-model types asked for after them, until a DUL20 interface model is added; from
 * then on only that type gets them. A baseband add that names an interface-model file chains its
 * versions to that file alone.
 */
package com.ericsson.ltng.lte.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ericsson.jango.protocol.common.translation.TranslationType;

import java.util.List;

import org.junit.jupiter.api.Test;

class VersionsTest {

    @Test
    void interfaceModelsGetTheBasebandVersionsLoadedBeforeThem() {
        Versions versions = new Versions();
        versions.add(TranslationType.BASEBAND, List.of("12345"));
        versions.add(TranslationType.LTE_EVENT, List.of("V1"));

        // Both LRAT interface-model types receive the baseband list. Every other type, and null,
        // gives an empty list, even LTE_EVENT right after "V1" was added for it.
        assertEquals(List.of("12345"), versions.get(TranslationType.IF_MODEL_LRAT));
        assertEquals(List.of("12345"), versions.get(TranslationType.IF_MODEL_LRAT_BB_DUL20));
        assertEquals(List.of(), versions.get(TranslationType.GOOGLE_PROTOCOL_BUFFERS_WRAT));
        assertEquals(List.of(), versions.get(TranslationType.LTE_EVENT));
        assertEquals(List.of(), versions.get(null));

        // Once a DUL20 interface model is loaded, the baseband versions are its alone.
        versions.add(TranslationType.IF_MODEL_LRAT_DUL20, List.of("L1"));
        assertEquals(List.of(), versions.get(TranslationType.IF_MODEL_LRAT));
        assertEquals(List.of("12345"), versions.get(TranslationType.IF_MODEL_LRAT_DUL20));
    }

    @Test
    void aBasebandNamingItsInterfaceModelChainsToThatFileOnly() {
        Versions versions = new Versions();
        versions.add(TranslationType.BASEBAND, List.of("1"));
        versions.add(TranslationType.BASEBAND, List.of("2"), "lrat-ifmodel.xml");
        versions.add(TranslationType.BASEBAND, List.of("3"), "lrat-ifmodel.xml");

        // Adds naming the same file collect in order, giving "2","3". Another file name gets only
        // the unnamed "1".
        assertEquals(List.of("2", "3"), versions.get(TranslationType.IF_MODEL_LRAT, "lrat-ifmodel.xml"));
        assertEquals(List.of("1"), versions.get(TranslationType.IF_MODEL_LRAT, "other-ifmodel.xml"));
    }
}
