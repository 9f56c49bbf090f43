/* Stand-in for the decoding framework's translation caches and loading, held in memory (not the real library). */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.jango.protocol.common.event.model.EventFieldFactory;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.jango.protocol.common.translation.ifmodel.IfModel;
import com.ericsson.jango.protocol.common.translation.wcdmaevent.WcdmaEventFieldFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The translation caches of the process and the loading of translation files into them. The
 * {@code version} attribute of a file's first element is its version (a number for a baseband
 * string list), e.g. {@code <stringlist version="12345" mergedinterfacemodel="...">}. Baseband
 * string lists and interface models are read in the stand-in's plain XML form (see TranslationMap
 * and IfModel); the other translation files are kept as loaded files.
 */
public final class TranslationFactory {
    private static final Pattern FIRST_ELEMENT = Pattern.compile("<[A-Za-z_][^>]*>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z_][\\w.:-]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    private static final BasebandTraceCache BASEBAND_TRACE_CACHE = new BasebandTraceCache();
    private static final EventSpecificationCache EVENT_SPECIFICATION_CACHE = new EventSpecificationCache();
    private static final WcdmaEventSpecificationCache WCDMA_EVENT_SPECIFICATION_CACHE = new WcdmaEventSpecificationCache();
    private static final InterfaceModelCache INTERFACE_MODEL_CACHE = new InterfaceModelCache();
    private static final GoogleProtocolBuffersWratCache GPB_WRAT_CACHE = new GoogleProtocolBuffersWratCache();
    private static final GoogleProtocolBuffersCache<BbapTranslationListener> GPB_BBAP_CACHE = new GoogleProtocolBuffersCache<>(
        (listener, path) -> listener.addGpbBbapJarFromFile(TranslationType.GOOGLE_PROTOCOL_BUFFERS_L3SIM_BBAP, path));
    private static final GoogleProtocolBuffersCache<RmapTraceTranslationListener> GPB_RMAP_CACHE = new GoogleProtocolBuffersCache<>(
        (listener, path) -> listener.addGpbRmapJarFromFile(TranslationType.GOOGLE_PROTOCOL_BUFFERS_L3SIM_RMAP, path));
    private static final GoogleProtocolBuffersCache<GpbRacTraceTranslationListener> GPB_RAC_CACHE = new GoogleProtocolBuffersCache<>(
        (listener, path) -> listener.addGpbRacJarFromFile(TranslationType.GOOGLE_PROTOCOL_BUFFERS_W_RAC, path));
    private static final GoogleProtocolBuffersSignalsTraceCache GPB_SIGNALS_TRACE_CACHE = new GoogleProtocolBuffersSignalsTraceCache();
    private static final AdxSignalsCache ADX_TRACE_CACHE = new AdxSignalsCache();
    private static final TranslationStorageConnection TRANSLATION_STORAGE = new TranslationStorageConnection();

    private TranslationFactory() {
    }

    public static BasebandTraceCache getBasebandTraceCache() {
        return BASEBAND_TRACE_CACHE;
    }

    public static TranslationMap getBasebandTraceSpecification(final long stringListVersion, final int producerId) {
        return BASEBAND_TRACE_CACHE.getBasebandTraceSpecification(stringListVersion, producerId);
    }

    public static EventSpecificationCache getEventSpecificationCache() {
        return EVENT_SPECIFICATION_CACHE;
    }

    public static WcdmaEventSpecificationCache getWcdmaEventSpecificationCache() {
        return WCDMA_EVENT_SPECIFICATION_CACHE;
    }

    public static GoogleProtocolBuffersWratCache getGoogleProtocolBuffersWratCache() {
        return GPB_WRAT_CACHE;
    }

    public static GoogleProtocolBuffersCache<BbapTranslationListener> getGoogleProtocolBuffersBbapCache() {
        return GPB_BBAP_CACHE;
    }

    public static GoogleProtocolBuffersCache<RmapTraceTranslationListener> getGoogleProtocolBuffersRmapCache() {
        return GPB_RMAP_CACHE;
    }

    public static GoogleProtocolBuffersCache<GpbRacTraceTranslationListener> getGoogleProtocolBuffersRacCache() {
        return GPB_RAC_CACHE;
    }

    public static InterfaceModelCache getInterfaceModelCache() {
        return INTERFACE_MODEL_CACHE;
    }

    public static GoogleProtocolBuffersSignalsTraceCache getGoogleProtocolBuffersSignalsTraceCache() {
        return GPB_SIGNALS_TRACE_CACHE;
    }

    public static AdxSignalsCache getAdxTraceCache() {
        return ADX_TRACE_CACHE;
    }

    public static TranslationStorageConnection getTranslationStorage() {
        return TRANSLATION_STORAGE;
    }

    /**
     * Loads a baseband string list, an interface model or an event specification (gzip-compressed
     * or not) into its cache and tells the cache's listeners. The versions of other translations
     * it would connect to are not used.
     *
     * @return the version loaded, as a one-element list
     * @throws IllegalStateException when the data has no version (for a baseband string list, no
     *                               numeric one), a string list or interface model is not XML of
     *                               the stand-in's form, or the data is of a type loaded by another
     *                               cache
     */
    public static List<String> loadTranslation(final TranslationType type, final String filename, final InputStream stream,
                                               final List<String> connectVersions) throws IOException {
        byte[] data = stream.readAllBytes();
        if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
        }
        final Map<String, String> attributes = firstElementAttributes(new String(data, StandardCharsets.UTF_8));
        String version = attributes.get("version");
        if (version == null || type == null) {
            throw new IllegalStateException("No translation data in " + filename);
        }
        switch (type) {
            case BASEBAND:
                final long number;
                try {
                    number = Long.parseLong(version.trim());
                } catch (final NumberFormatException e) {
                    throw new IllegalStateException("No translation data in " + filename);
                }
                version = String.valueOf(number);
                final TranslationMap stringList;
                try {
                    stringList = new TranslationMap(filename, attributes, root(data, filename));
                } catch (final NumberFormatException e) {
                    throw new IllegalStateException("No translation data in " + filename);
                }
                BASEBAND_TRACE_CACHE.add(number, stringList);
                break;
            case IF_MODEL:
            case IF_MODEL_LRAT:
            case IF_MODEL_LRAT_BB:
            case IF_MODEL_LRAT_BB_DUL20:
            case IF_MODEL_LRAT_DUL20:
            case IF_MODEL_WRAT:
                INTERFACE_MODEL_CACHE.add(new IfModel(type, version, root(data, filename)));
                break;
            case LTE_EVENT:
                EVENT_SPECIFICATION_CACHE.add(type, new EventFieldFactory(version));
                break;
            case WCDMA_EVENT:
                WCDMA_EVENT_SPECIFICATION_CACHE.add(type, new WcdmaEventFieldFactory(version));
                break;
            default:
                // Jars are loaded by their caches.
                throw new IllegalStateException("No translation data in " + filename);
        }
        return Collections.singletonList(version);
    }

    /**
     * @throws IllegalStateException when the data is not XML
     */
    private static Element root(final byte[] data, final String filename) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
        } catch (final ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalStateException("No translation data in " + filename);
        }
    }

    private static Map<String, String> firstElementAttributes(final String text) {
        final Map<String, String> attributes = new HashMap<>();
        final Matcher element = FIRST_ELEMENT.matcher(text);
        if (element.find()) {
            final Matcher attribute = ATTRIBUTE.matcher(element.group());
            while (attribute.find()) {
                attributes.put(attribute.group(1), attribute.group(2) != null ? attribute.group(2) : attribute.group(3));
            }
        }
        return attributes;
    }
}
