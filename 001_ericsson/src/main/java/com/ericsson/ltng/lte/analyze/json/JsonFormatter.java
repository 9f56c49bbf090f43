package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates JSON output for LTNG protocols.
 * This class is responsible to delegate trace messages to proper classes.
 * Current support:
 *  * HiCap traces.
 *  * CPP traces.
 *  * CTF - Common Trace Format traces.
 *  * Struct traces.
 *  * TRI traces.
 *  * Others - Generic formatting.
 */
public class JsonFormatter {

    private static final Logger log = LoggerFactory.getLogger(JsonFormatter.class);
    /**
     * This is a shared mapper configured once in the static block.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Null-valued properties are left out of the serialized JSON.
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Generates JSON object layer for trace.
     *
     * @param context       overall information about message
     * @param message       message to be formatted in JSON
     * @param expandedStrid flag passed on to HiCap formatting
     * @return JSON layer for trace
     */
    public static JsonLayer getJsonObject(IMessageContext context, IMessage message, boolean expandedStrid) {
        // The handler output comes first. Top-level ParsingError layers are then appended to it.
        JsonLayer jsonTrace = new JsonLayer("Trace");
        internalLtngFormat(context, message, jsonTrace, expandedStrid);
        for (ILayer layer : message.getLayers()) {
            if ("ParsingError".equals(layer.getName())) {
                JsonHandler.formatParsingErrors(jsonTrace, layer);
            }
        }
        return jsonTrace;
    }

    /**
     * Generates JSON string for trace.
     *
     * @param context       overall information about message
     * @param message       message to be formatted in JSON
     * @param expandedStrid flag passed on to HiCap formatting
     * @return JSON string for trace
     */
    public static String jsonFormat(IMessageContext context, IMessage message, boolean expandedStrid) {
        JsonLayer jsonTrace = new JsonLayer("Trace");
        internalLtngFormat(context, message, jsonTrace, expandedStrid);
        for (ILayer layer : message.getLayers()) {
            if ("ParsingError".equals(layer.getName())) {
                JsonHandler.formatParsingErrors(jsonTrace, layer);
            }
        }
        // An empty trace, or one that fails to serialize, yields "" rather than "{}" or an
        // exception.
        if (!jsonTrace.isEmpty()) {
            try {
                return MAPPER.writeValueAsString(jsonTrace);
            } catch (JsonProcessingException jpe) {
                log.error("Cannot format trace as JSON", jpe);
            }
        }
        return "";
    }

    /**
     * The first of these layers found in the message decides the handler, in the order HiCap, CPP,
     * CTF, Struct, TRI. Other layers of the message are ignored by that handler.
     */
    private static void internalLtngFormat(IMessageContext context, IMessage message, JsonLayer jsonTrace, boolean expandedStrid) {
        ILayer layer = message.getLayer("HiCap");

        if (Objects.nonNull(layer)) {
            JsonHiCapHandler.processHiCap(context, message, jsonTrace, expandedStrid);
            return;
        }

        layer = message.getLayer("CPP");

        if (Objects.nonNull(layer)) {
            JsonCppHandler.processCpp(context, message, jsonTrace);
            return;
        }

        layer = message.getLayer("CTF");

        if (Objects.nonNull(layer)) {
            JsonCtfTriHandler.processCtfAndTri(layer, context, jsonTrace);
            return;
        }

        layer = message.getLayer("Struct");

        if (Objects.nonNull(layer)) {
            JsonCommonHandler.processStruct(layer, jsonTrace);
            return;
        }

        layer = message.getLayer("TRI");

        if (Objects.nonNull(layer)) {
            JsonCtfTriHandler.processCtfAndTri(layer, context, jsonTrace);
            return;
        }

        // This is the fallback when none of the known layers is present.
        JsonCommonHandler.processCommon(context, message, jsonTrace);
    }

    private JsonFormatter() {
    }
}
