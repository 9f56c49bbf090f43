package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.StridItem;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.jango.protocol.lte.hicap.formatter.BbTraceStructure;
import com.ericsson.jango.protocol.lte.hicap.formatter.BbTraceStructureFactory;
import com.ericsson.jango.protocol.lte.hicap.formatter.ParsingStringException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handles the JSON conversion for special parsing required by the hicap layer objects
 */
public class JsonHiCapHandler {

    private static final String EVENT_ID = "eventId";
    private static final String SIGNAL_NAME = "signalName";
    private static final String UNKNOWN = "UNKNOWN";
    private static final String SIGNAL_NUMBER = "signalNumber";
    private static final String INTERFACE_HEADER = "interfaceHeader";
    private static final String MESSAGE = "message";
    private static final String TRACE_PARAMETERS = "traceParameters";
    private static final String TRACE_STRING = "traceString";
    private static final String ARGUMENTS = "arguments";
    private static final String STRING_ID = "stringId";
    private static final String TRACE_OBJECT = "traceObject";
    private static final String EMCA = "EMCA";
    private static final String TIME = "time";
    private static final String SRC_ADDRESS = "srcAddress";
    private static final String TRACE_ID = "traceId";
    private static final String TRACE_GROUP = "traceGroup";
    private static final String UTC_TIME_MICROSECONDS = "utcTimeMicroseconds";
    private static final String BFN = "bfn";
    private static final String RDR = "rdr";
    private static final String TRACE_BUS_WH_HEADER = "traceBusWhHeader";
    private static final String TRACE_BUS_HEADER = "traceBusHeader";
    private static final String LDM_TRACE_HEADER = "ldmTraceHeader";
    private static final String TRACES = "traces";
    private static final String PRODUCER_ID = "producerId";
    private static final String TRACE_TYPE = "traceType";
    private static final String DU_ID = "duId";
    private static final String STRING_LIST_VERSION = "stringListVersion";
    private static final String HEADER_VERSION = "headerVersion";
    private static final String TOTAL_NO_FRAGMENTS = "totalNoFragments";
    private static final String COMMON_HEADER = "commonHeader";

    public static final String MESSAGE_INDEX = "messageIndex";
    public static final String TRACE_HEADER = "traceHeader";

    private static final Logger LOG = LoggerFactory.getLogger(JsonHiCapHandler.class);

    /**
     * Keys already handled by createTraceStructures, built as stringListVersion, a colon and
     * producerId; version 12 and producer 3 give "12:3". A key is added even when
     * no translation map exists, so that lookup is not repeated.
     */
    private static final Set<String> READ_STRING_LIST_VERSIONS = new HashSet<String>();
    /**
     * Cache of parsed trace structures, keyed first by string list version and then by string ID,
     * a colon and producer ID; string ID 45 from producer 7 is stored under "45:7". Entries are
     * never removed.
     */
    private static final Map<Long, Map<String, BbTraceStructure>> TRACE_STRUCTURES = new HashMap<Long, Map<String, BbTraceStructure>>();
    private static final BbTraceStructureFactory BBTRACE_STRUCTURE_FACTORY = new BbTraceStructureFactory();

    /**
     * Process the HiCap layers
     * 
     * @param messageContext The message context of the current message
     * @param message The current message being parsed
     * @param jsonLayer The current JsonLayer being constructed
     */
    @SuppressWarnings("boxing")
    public static void processHiCap(IMessageContext messageContext, IMessage message, JsonLayer jsonLayer, boolean expandedStrid) {
        // Only the HiCap layer at the given index is processed
        if (messageContext.contains(MESSAGE_INDEX)) {
            // With a message index in the context only that one HiCap layer is rendered, and its
            // parsing errors are formatted whatever processHiCapHeader returns.
            ILayer layer = message.getLayers("HiCap").get(messageContext.get(MESSAGE_INDEX, Integer.TYPE));
            processHiCapHeader(layer, messageContext, jsonLayer, expandedStrid);
            JsonHandler.formatParsingErrors(jsonLayer, layer);
        } else {
            for (ILayer layer : message.getLayers("HiCap")) {
                // Flag if any content was added
                boolean contentAdded = processHiCapHeader(layer, messageContext, jsonLayer, expandedStrid);
                // Layers that added nothing, such as fragments without payload, contribute no
                // parsing errors either.
                if (contentAdded) {
                    JsonHandler.formatParsingErrors(jsonLayer, layer);
                }
            }
        }
    }

    /**
     * Parse and process the HiCap header for lengthy parsing or formatting requirements
     * 
     * @param layer The HiCap layer being parsed
     * @param messageContext The message context of the current message
     * @param jsonLayer The current JsonLayer being constructed
     * @return whether or not content was added
     */
    private static boolean processHiCapHeader(ILayer layer, IMessageContext messageContext, JsonLayer jsonLayer, boolean expandedStrid) {
        // Extract required values
        IField commonHeader = layer.getField(COMMON_HEADER);
        int totalNoFragments = commonHeader.getField(TOTAL_NO_FRAGMENTS).getValue(Integer.TYPE);
        // A fragment of a multi-fragment trace without payload has nothing to render; returning
        // false tells the caller to skip its parsing errors.
        if (totalNoFragments > 1 && !layer.hasPayload()) {
            return false;
        }
        int headerVersion = commonHeader.getField(HEADER_VERSION).getValue(Integer.TYPE);
        long stringListVersion = commonHeader.getField(STRING_LIST_VERSION).getValue(Long.TYPE);
        IField duIdField = commonHeader.getField(DU_ID);
        int traceType = commonHeader.getField(TRACE_TYPE).getValue(Integer.TYPE);
        int producerId = commonHeader.getField(PRODUCER_ID).getValue(Integer.TYPE);
        IField traces = commonHeader.getField(TRACES);
        // Null when no specification exists for this version and producer; the print methods then
        // fall back to numeric values.
        TranslationMap traceSpec = TranslationFactory.getBasebandTraceSpecification(stringListVersion, producerId);
        switch (traceType) {
            case 1:
                // Type 1 reads its values again from the common header and may render several
                // trace headers.
                processTraceType1(commonHeader, messageContext, jsonLayer, expandedStrid);
                break;
            case 2:
                IField traceBusHeader;
                // Header version 1 nests the trace bus header inside an LDM trace header; other
                // versions hold it directly under traces.
                if (headerVersion == 1) {
                    traceBusHeader = traces.getField(LDM_TRACE_HEADER).getField(TRACE_BUS_HEADER);
                } else {
                    traceBusHeader = traces.getField(TRACE_BUS_HEADER);
                }
                printHiCapHeader(traceBusHeader, duIdField, producerId, traceSpec, messageContext, jsonLayer, expandedStrid);
                printHiCapPayload(layer, stringListVersion, traceSpec, jsonLayer);
                break;
            case 3:
                IField stridHeader;
                // For header version 1 the strid fields sit in a further traceBusWhHeader under
                // the trace bus header; otherwise the trace bus header itself holds them.
                if (headerVersion == 1) {
                    traceBusHeader = traces.getField(LDM_TRACE_HEADER).getField(TRACE_BUS_HEADER);
                    stridHeader = traceBusHeader.getField(TRACE_BUS_WH_HEADER); 
                } else {
                    traceBusHeader = traces.getField(TRACE_BUS_HEADER);
                    stridHeader = traceBusHeader;
                }
                // The header must be printed first because it replaces the layer's field map,
                // which printStrid and the payload then add to.
                printHiCapHeader(traceBusHeader, duIdField, producerId, traceSpec, messageContext, jsonLayer, expandedStrid);
                if (Objects.nonNull(stridHeader)) {
                    printStrid(stridHeader, producerId, stringListVersion, jsonLayer);
                }
                printHiCapPayload(layer, stringListVersion, traceSpec, jsonLayer);
                break;
            default:
                // Unknown trace types get only the common values: with no trace header, time,
                // trace group and trace object all come from zero.
                printHiCapHeader(null, duIdField, producerId, traceSpec, messageContext, jsonLayer, expandedStrid);
                break;
        }
        return true;
    }

    /**
     * Process the HiCap headers when the trace type is 1
     * 
     * @param commonHeader The field holding the common header information
     * @param messageContext The message context of the current message
     * @param jsonLayer The current JsonLayer being constructed
     */
    @SuppressWarnings("boxing")
    private static void processTraceType1(IField commonHeader, IMessageContext messageContext, JsonLayer jsonLayer, boolean expandedStrid) {
        // A trace header placed in the context limits output to that one header; otherwise every
        // trace header in the message is rendered.
        IField contextTraceHeader = messageContext.get(TRACE_HEADER, IField.class);
        long stringListVersion = commonHeader.getField(STRING_LIST_VERSION).getValue(Long.TYPE);
        int headerVersion = commonHeader.getField(HEADER_VERSION).getValue(Integer.TYPE);
        IField traces = commonHeader.getField(TRACES);
        IField duIdField = commonHeader.getField(DU_ID);
        int producerId = commonHeader.getField(PRODUCER_ID).getValue(Integer.TYPE);
        TranslationMap traceSpec = TranslationFactory.getBasebandTraceSpecification(stringListVersion, producerId);
        if (Objects.isNull(contextTraceHeader)) {
            // In header version 1 traces holds a list of LDM trace headers, each with its own
            // trace headers.
            if (headerVersion == 1) {
                List<IField> ldmTraceHeaders = traces.getChildren();
                for (IField ldmTraceHeader : ldmTraceHeaders) {
                    processTraceHeader(ldmTraceHeader, duIdField, producerId, traceSpec, messageContext, stringListVersion, jsonLayer, expandedStrid);
                }
            } else {
                processTraceHeader(traces, duIdField, producerId, traceSpec, messageContext, stringListVersion, jsonLayer, expandedStrid);
            }
        } else {
            processStrid(contextTraceHeader, duIdField, producerId, traceSpec, messageContext, stringListVersion, jsonLayer, expandedStrid);
        }
    }

    /**
     * Process the trace headers of the provided field
     * 
     * @param trace The field holding the trace headers to be processed
     * @param duIdField The field holding the Du ID
     * @param producerId The producer Id
     * @param traceSpec The current messages STRID spec file
     * @param messageContext The message context of the current message
     * @param stringListVersion The string list version
     * @param jsonLayer The current JsonLayer being constructed
     */
    private static void processTraceHeader(IField trace, IField duIdField, int producerId, TranslationMap traceSpec, IMessageContext messageContext, long stringListVersion, JsonLayer jsonLayer, boolean expandedStrid) {
        List<IField> traceHeaders = trace.getFields(TRACE_HEADER);
        // Each iteration calls printHiCapHeader, which replaces the layer's field map, so the
        // fields built for the last trace header are the ones left in jsonLayer.
        for (IField traceHeader : traceHeaders) {
            processStrid(traceHeader, duIdField, producerId, traceSpec, messageContext, stringListVersion, jsonLayer, expandedStrid);
        }
    }

    /**
     * Process the strid value
     * 
     * @param traceHeader The trace header to be processed
     * @param duIdField The field holding the Du ID
     * @param producerId The producer Id
     * @param traceSpec The current messages STRID spec file
     * @param messageContext The message context of the current message
     * @param stringListVersion The string list version
     * @param jsonLayer The current JsonLayer being constructed
     */
    private static void processStrid(IField traceHeader, IField duIdField, int producerId, TranslationMap traceSpec, IMessageContext messageContext, long stringListVersion, JsonLayer jsonLayer, boolean expandedStrid) {
        printHiCapHeader(traceHeader, duIdField, producerId, traceSpec, messageContext, jsonLayer, expandedStrid);
        IField rdrField = traceHeader.getField(RDR);
        // Precedence: a struct field wins, then a plain strid when there is no RDR field, and only
        // then the RDR field. Only the first child of struct is formatted.
        if (traceHeader.hasField("struct")) {
            JsonHandler.formatField(traceHeader.getField("struct").getField(0), jsonLayer.getFields());
        } else if (Objects.isNull(rdrField)) {
            printStrid(traceHeader, producerId, stringListVersion, jsonLayer);
        } else {
            JsonHandler.formatField(rdrField, jsonLayer.getFields());
        }
    }

    /**
     * Parse and process the HiCap header for lengthy parsing or formatting requirements
     * 
     * @param traceHeader The trace header to be processed
     * @param duIdField The field holding the Du ID
     * @param producerId The producer Id
     * @param traceSpec The current messages STRID spec file
     * @param messageContext The message context of the current message
     * @param jsonLayer The current JsonLayer being constructed
     * @param expandedStrid the expanded strid flag, used to determine if the file and lineno should be displayed
     */
    @SuppressWarnings("boxing")
    private static void printHiCapHeader(IField traceHeader, IField duIdField, int producerId, TranslationMap traceSpec, IMessageContext messageContext, JsonLayer jsonLayer, boolean expandedStrid) {
        // Insertion order is kept so the JSON lists source, time, timestamps and IDs before the
        // trace names.
        Map<String, Object> hicapHeaderMap = new LinkedHashMap<String, Object>();
        IField stringId = null;
        IField bfnField = null;
        // Defaults used when no trace header is given: time is generated from 0, and trace group
        // and object print as "0".
        long utcTimeMicroseconds = 0;
        int traceGroupId = 0;
        int traceId = 0;
        if (Objects.nonNull(traceHeader)) {
            stringId = traceHeader.getField(STRING_ID);
            bfnField = traceHeader.getField(BFN);
            utcTimeMicroseconds = traceHeader.getField(UTC_TIME_MICROSECONDS).getValue(Long.TYPE);
            traceGroupId = traceHeader.getField(TRACE_GROUP).getValue(Integer.TYPE);
            traceId = traceHeader.getField(TRACE_ID).getValue(Integer.TYPE);
        }

        String traceGroup;
        String traceObject;
        // Names come from the spec when available; an ID the spec cannot name prints as its
        // decimal number, so trace group 4 becomes "4".
        if (Objects.isNull(traceSpec) || Objects.isNull(traceHeader)) {
            traceGroup = Integer.toString(traceGroupId);
            traceObject = Integer.toString(traceId);
        } else {
            traceGroup = traceSpec.getTraceGroup(traceGroupId);
            traceObject = traceSpec.getTraceObject(traceId);
            if (Objects.isNull(traceGroup)) {
                traceGroup = Integer.toString(traceGroupId);
            }
            if (Objects.isNull(traceObject)) {
                traceObject = Integer.toString(traceId);
            }
        }
        String time = JsonHandler.generateTimeMicroseconds(utcTimeMicroseconds);
        String srcAddress = JsonHandler.getSrcAddress(messageContext);
        if (Objects.nonNull(srcAddress)) {
            hicapHeaderMap.put(SRC_ADDRESS, srcAddress);
        }
        hicapHeaderMap.put(TIME, time);
        hicapHeaderMap.put(UTC_TIME_MICROSECONDS, utcTimeMicroseconds);
        if (Objects.nonNull(bfnField)) {
            hicapHeaderMap.put(BFN, bfnField.getValue(Long.TYPE));
        }
        if (Objects.nonNull(duIdField)) {
            int duId = duIdField.getValue(Integer.TYPE);
            hicapHeaderMap.put(DU_ID, duId);
        }
        // The EMCA key carries the producer ID.
        hicapHeaderMap.put(EMCA, producerId);
        hicapHeaderMap.put(TRACE_OBJECT, traceObject);
        hicapHeaderMap.put(TRACE_GROUP, traceGroup);

        if (Objects.nonNull(stringId) && Objects.nonNull(traceSpec)) {
            StridItem stridItem = traceSpec.getStridItem(stringId.getValue(Integer.TYPE), producerId);
            if (Objects.nonNull(stridItem)) {
                // handleTraceSpec returns a HashMap, so the order of these extra keys in the
                // output is not fixed.
                hicapHeaderMap.putAll(handleTraceSpec(stridItem, expandedStrid));
            }
        }
        // Replaces rather than merges the layer's fields; any field added to jsonLayer before this
        // call is dropped.
        jsonLayer.setFields(hicapHeaderMap);
    }

    /**
     * Get the hicap trace specification
     * 
     * @param stridItem The trace spec to parse
     * @param expandedStrid The expanded strid flag
     * @return Map of the strid details
     */
    private static Map<String, Object> handleTraceSpec(StridItem stridItem, boolean expandedStrid) {
        // Values that are null in the item are left out rather than written as null.
        Map<String, Object> hicapHeaderMap = new HashMap<String, Object>();
        String uTraceId = stridItem.getUtraceId();
        String level = stridItem.getLevel();
        if (Objects.nonNull(uTraceId)) {
            hicapHeaderMap.put("uTraceId", uTraceId);
        }
        if (Objects.nonNull(level)) {
            hicapHeaderMap.put("level", level);
        }
        // File and line number are shown only when the expandedStrid flag is set.
        if (expandedStrid) {
            String file = stridItem.getFile();
            String lineNo = stridItem.getLineno();
            if (Objects.nonNull(file)) {
                hicapHeaderMap.put("file", file);
            } 
            if (Objects.nonNull(lineNo)) {
                hicapHeaderMap.put("lineNo", lineNo);
            }
        }
        return hicapHeaderMap;
    }

    /**
     * Parse and process the HiCap payload for lengthy parsing or formatting requirements
     * 
     * @param layer The HiCap layer being parsed
     * @param stringListVersion The string list version
     * @param traceSpec The current messages STRID spec file
     * @param jsonLayer The current JsonLayer being constructed
     */
    private static void printHiCapPayload(ILayer layer, long stringListVersion, TranslationMap traceSpec, JsonLayer jsonLayer) {
        // Without payload nothing is added. A Signal sub layer takes precedence over an RDR sub
        // layer, and any other payload is formatted generically.
        if (layer.hasPayload()) {
            ILayer signal = layer.getLayer("Signal");
            if (Objects.nonNull(signal)) {
                printSignal(signal, traceSpec, stringListVersion, jsonLayer);
                return;
            }
            ILayer rdr = layer.getLayer("RDR");
            if (Objects.nonNull(rdr)) {
                JsonHandler.formatField(rdr.getField(RDR), jsonLayer.getFields());
                return;
            }
            JsonHandler.formatLayer(jsonLayer, layer.getSubLayers());
        }
    }

    /**
     * Print the strid trace string and parameters, or the raw data if the string list is not loaded
     * 
     * @param traceHeader The trace header to be processed
     * @param producerId The producer Id
     * @param stringListVersion The string list version
     * @param jsonLayer The current JsonLayer being constructed
     */
    @SuppressWarnings("boxing")
    private static void printStrid(IField traceHeader, int producerId, long stringListVersion, JsonLayer jsonLayer) {
        int stringId = traceHeader.getField(STRING_ID).getValue(Integer.TYPE);
        byte[] data = traceHeader.getField(ARGUMENTS).getBytes();

        // If the strid was parsed
        IField traceStringField = traceHeader.getField(TRACE_STRING);
        if (Objects.nonNull(traceStringField)) {
            // Must run before createNewBbTraceInput, which reads the cache for this string list
            // version.
            createTraceStructures(stringListVersion, producerId);
            String traceString = traceStringField.getValue(String.class);
            jsonLayer.addField(TRACE_STRING, traceString);
            Map<String, Object> traceParameters = createNewBbTraceInput(producerId, traceHeader, stringListVersion);
            // The event ID is null when no trace structure exists for this string ID.
            jsonLayer.addField(EVENT_ID, traceParameters.get(TRACE_ID));
            jsonLayer.addField(TRACE_PARAMETERS, traceParameters);

            // If the traceString field is not available
        } else {

            // The trace string list is not loaded, the View should display the raw data
            StringBuilder traceStringBuilder = new StringBuilder("String list version ");
            // Version 5 and string ID 12 give "String list version 5 not loaded, String ID: 12
            // data: " followed by the argument bytes in hex.
            traceStringBuilder.append(stringListVersion);
            traceStringBuilder.append(" not loaded, String ID: ");
            traceStringBuilder.append(stringId);
            traceStringBuilder.append(" data: ");
            FormatSupport.writeHexString(data, 0, data.length, traceStringBuilder);

            String traceString = traceStringBuilder.toString();
            jsonLayer.addField(MESSAGE, traceString);
        }
    }

    /**
     * Parse and process the HiCap signal for lengthy parsing or formatting requirements
     * 
     * @param signal The Hicap signal layer being parsed
     * @param traceSpec The current messages STRID spec file
     * @param jsonLayer The current JsonLayer being constructed
     * @param stringListVersion The string list version
     */
    @SuppressWarnings("boxing")
    private static void printSignal(ILayer signal, TranslationMap traceSpec, long stringListVersion, JsonLayer jsonLayer) {
        IField interfaceHeader = signal.getField(INTERFACE_HEADER);
        IField signalNumberField = interfaceHeader.getField(SIGNAL_NUMBER);
        String signalName;
        // Stays 0 when the interface header has no signal number.
        int signalNumber = 0;
        if (Objects.nonNull(signalNumberField)) {
            signalNumber = interfaceHeader.getField(SIGNAL_NUMBER).getValue(Integer.TYPE);
        }
        // Format the signal data
        String message = null;
        // The "not loaded" message is added only when the signal number or the spec is missing; a
        // spec that lacks the number just yields UNKNOWN.
        if (Objects.nonNull(signalNumberField) && Objects.nonNull(traceSpec)) {
            signalName = traceSpec.getSignal(signalNumber);
            if (Objects.isNull(signalName)) {
                signalName = UNKNOWN;
            }
        } else {
            signalName = UNKNOWN;
            // The text starts with a space, e.g. " String list version 5 not loaded".
            StringBuilder traceStringBuilder = new StringBuilder(" String list version ");
            traceStringBuilder.append(stringListVersion);
            traceStringBuilder.append(" not loaded");
            message = traceStringBuilder.toString();
        }

        // Create the signal section
        JsonLayer signalLayer = new JsonLayer("Signal");

        // Create the signal fields
        Map<String, Object> signalFields = new LinkedHashMap<String, Object>();
        signalFields.put(SIGNAL_NAME, signalName);
        signalFields.put(SIGNAL_NUMBER, signalNumber);
        if (Objects.nonNull(message)) {
            signalFields.put(MESSAGE, message);
        }

        // Create the signal field
        if (signal.getFields().size() > 1) {
            IField signalField = signal.getFields().get(1);
            signalFields.put(signalField.getName(), JsonHandler.formatFields(signalField.getChildren()));

            // Add the signal field name as the event ID
            jsonLayer.addField(EVENT_ID, signalField.getName());
        }
        signalLayer.setFields(signalFields);
        jsonLayer.addLayer(signalLayer);
    }

    /**
     * Creates the fields and values in a trace object
     * 
     * @param producerId The Producer Id
     * @param traceHeader The trace header to be processed
     * @param stringListVersion The string list version
     * @return traceParameters - Map containing the trace Object with its related attributes
     */
    @SuppressWarnings("boxing")
    private static Map<String, Object> createNewBbTraceInput(int producerId, IField traceHeader, long stringListVersion) {

        Map<String, Object> traceParameters = new LinkedHashMap<String, Object>();

        // Get the String id and arguments
        int stringId = traceHeader.getField(STRING_ID).getValue(Integer.TYPE);
        byte[] arguments = traceHeader.getField(ARGUMENTS).getBytes();

        // Get the BB trace structure
        StringBuilder traceIdStrBuilder = new StringBuilder();
        // Must match the key format in createTraceStructures: string ID, a colon and producer ID,
        // so 45 and 7 give "45:7".
        String traceId = traceIdStrBuilder.append(stringId).append(':').append(producerId).toString();
        // The map for this version may not exist; when no structure is found the result is an
        // empty map.
        Map<String, BbTraceStructure> versionStructures = TRACE_STRUCTURES.get(stringListVersion);
        BbTraceStructure traceStructure = Objects.isNull(versionStructures) ? null : versionStructures.get(traceId);
        if (Objects.nonNull(traceStructure)) {

            // Add the trace ID
            traceParameters.put(TRACE_ID, traceStructure.getTraceId());

            // Each parameter value is decoded by the structure from the raw argument bytes.
            for (String parameter : traceStructure.getParameters()) {
                traceParameters.put(parameter, traceStructure.getObjectValue(arguments, parameter));
            }

        }
        return traceParameters;
    }

    /**
     * Creates the Trace Structures for the specified producer ID
     * 
     * @param producerId The Producer Id
     * @param stringListVersion The string list version
     */
    @SuppressWarnings("boxing")
    private static void createTraceStructures(long stringListVersion, int producerId) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(stringListVersion).append(':').append(producerId);
        String stringListVersionId = stringBuilder.toString();

        // Once a key is recorded the method returns at once, so structures that failed to parse
        // are not attempted again.
        if (READ_STRING_LIST_VERSIONS.contains(stringListVersionId)) {
            // The trace structures for the specified producer have already been created
            return;
        }
        // Recorded before the translation map is fetched, so a missing map is also not looked up
        // again.
        READ_STRING_LIST_VERSIONS.add(stringListVersionId);
        // Get the Trace spec for the producer
        TranslationMap translationMap = TranslationFactory.getBasebandTraceSpecification(stringListVersion, producerId);

        // The spec cannot be applied without the translation map, therefore there is no information available
        if (Objects.isNull(translationMap)) {
            return;
        }

        // Get the string identities for the producer
        for (Integer stringId : translationMap.getStridItemIdentities(producerId)) {
            StringBuilder traceIdStrBuilder = new StringBuilder();
            String traceId = traceIdStrBuilder.append(stringId).append(':').append(producerId).toString();
            Map<String, BbTraceStructure> tempTraceStructHash = TRACE_STRUCTURES.get(stringListVersion);
            // The per-version map is created lazily, only once the producer has at least one
            // string ID.
            if (Objects.isNull(tempTraceStructHash)) {
                tempTraceStructHash = new HashMap<String, BbTraceStructure>();
                TRACE_STRUCTURES.put(stringListVersion, tempTraceStructHash);
            }
            // The translation for the specified trace id is not available
            if (!tempTraceStructHash.containsKey(traceId)) {
                BbTraceStructure traceStructure = null;
                try {
                    // Create a new bb trace Structure
                    traceStructure = BBTRACE_STRUCTURE_FACTORY.createTraceStructure(translationMap.getString(producerId, stringId), producerId, translationMap);

                } catch (ParsingStringException e) {
                    // A string that cannot be parsed is logged and left out of the cache; traces
                    // using it get no trace parameters.
                    LOG.warn(e.getMessage());
                }

                if (Objects.nonNull(traceStructure)) {
                    // Hash the trace structures
                    tempTraceStructHash.put(traceId, traceStructure);
                }
            }

        }
    }
}
