/*
 * Stand-in for the decoding framework's baseband trace specification (not the real library): a
 * baseband string list in the stand-in's plain XML form (see the README), read when it is loaded:
 *   <stringlist version="3" mergedinterfacemodel="lrat-ifmodel.xml">
 *     <tracegroup id="2" name="TRACE_INFO"/> <traceobject id="3" name="UeCtrl"/>
 *     <signal number="4097" name="UE_SETUP_REQ"/>
 *     <producer id="5"><string id="17" level="INFO" file="ue.c" line="120" utraceid="UT17">bbUeRef=%u</string></producer>
 *   </stringlist>
 */
package com.ericsson.jango.protocol.common.translation.basebandtracespecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A loaded baseband string list: its name, the attributes of its first element (its metadata), its
 * trace group, trace object and signal names, and per producer its strings with their entries.
 */
public class TranslationMap {
    private final String filename;
    private final Map<String, String> metadata;
    private final Map<Integer, String> traceGroups;
    private final Map<Integer, String> traceObjects;
    private final Map<Integer, String> signals;
    /** Per producer id, its string ids in file order with their texts. */
    private final Map<Integer, Map<Integer, String>> strings = new HashMap<>();
    private final Map<Integer, Map<Integer, StridItem>> stridItems = new HashMap<>();

    /**
     * @param root the first element of the file
     * @throws NumberFormatException when an id or number is not a number
     */
    public TranslationMap(final String filename, final Map<String, String> metadata, final Element root) {
        this.filename = filename;
        this.metadata = metadata;
        traceGroups = names(root, "tracegroup", "id");
        traceObjects = names(root, "traceobject", "id");
        signals = names(root, "signal", "number");
        final NodeList producers = root.getElementsByTagName("producer");
        for (int i = 0; i < producers.getLength(); i++) {
            final Element producer = (Element) producers.item(i);
            final Integer producerId = Integer.valueOf(producer.getAttribute("id"));
            final NodeList producerStrings = producer.getElementsByTagName("string");
            for (int j = 0; j < producerStrings.getLength(); j++) {
                final Element string = (Element) producerStrings.item(j);
                final Integer stringId = Integer.valueOf(string.getAttribute("id"));
                strings.computeIfAbsent(producerId, id -> new LinkedHashMap<>()).put(stringId, string.getTextContent());
                stridItems.computeIfAbsent(producerId, id -> new HashMap<>()).put(stringId, new StridItem(attribute(string, "file"),
                    attribute(string, "level"), attribute(string, "line"), attribute(string, "utraceid")));
            }
        }
    }

    public String getFilename() {
        return filename;
    }

    /**
     * The attribute of that name on the file's first element, or null.
     */
    public String getMetadata(final String key) {
        return metadata.get(key);
    }

    public String getSignal(final int signalNumber) {
        return signals.get(signalNumber);
    }

    public String getTraceGroup(final int traceGroupId) {
        return traceGroups.get(traceGroupId);
    }

    public String getTraceObject(final int traceObjectId) {
        return traceObjects.get(traceObjectId);
    }

    /**
     * The printf-style text of the producer's string, or null.
     */
    public String getString(final int producerId, final Integer stringId) {
        return strings.getOrDefault(producerId, Map.of()).get(stringId);
    }

    public StridItem getStridItem(final int stringId, final int producerId) {
        return stridItems.getOrDefault(producerId, Map.of()).get(stringId);
    }

    public Iterable<Integer> getStridItemIdentities(final int producerId) {
        return new ArrayList<>(strings.getOrDefault(producerId, Map.of()).keySet());
    }

    /**
     * The strings of every producer whose text holds the given text.
     */
    public Iterable<Strid> containsStrid(final String text) {
        final List<Strid> found = new ArrayList<>();
        strings.forEach((producerId, producerStrings) -> producerStrings.forEach((stringId, string) -> {
            if (string.contains(text)) {
                found.add(new Strid(producerId, stringId));
            }
        }));
        return found;
    }

    /** The name attribute of each element of that tag, by its key attribute. */
    private static Map<Integer, String> names(final Element root, final String tag, final String key) {
        final Map<Integer, String> names = new HashMap<>();
        final NodeList elements = root.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            final Element element = (Element) elements.item(i);
            names.put(Integer.valueOf(element.getAttribute(key)), element.getAttribute("name"));
        }
        return names;
    }

    private static String attribute(final Element element, final String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
