/*
 * Builds the JSON layer for CTF and TRI trace messages. The entry method fills one ordered header
 * map in a fixed order: time, time difference, selected environment entries, event name, selected
 * packet attributes, stream metadata, and finally the event's own fields. Later puts replace
 * earlier ones with the same key. The payload step then adds child layers, or merges a TRI signal
 * field into the same map, before the map is attached. Every helper writes to the static
 * headerMap, so they only work when called from the synchronized entry method, which creates a
 * fresh map first.
 */
package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.tri.CtfContext;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Generates JSON layer for CTF and TRI trace messages
 */
public class JsonCtfTriHandler {

    /**
     * Shared by all helpers. It is replaced on each call and guarded by the class lock that
     * processCtfAndTri takes.
     */
    private static Map<String, Object> headerMap;

    /**
     * Processes CTF (Common Trace Format) or TRI message and extracts the payload from it.
     * This format can contain structured trace.
     *
     * It extracts information from CTF header and metadata, and creates complex JSON
     * structure containing this information.
     *
     * @param layer     Layer containing CTF trace message
     * @param context   Context of parsed message
     * @param jsonLayer JSON layer representing the structure
     */
    public static synchronized void processCtfAndTri(ILayer layer, IMessageContext context, JsonLayer jsonLayer) {
        // The context must hold a CtfContext under this key, because later steps call it without a
        // null check.
        final CtfContext ctfContext = context.get("ctfContext", CtfContext.class);
        final IField traceType = layer.getField(0);
        headerMap = new LinkedHashMap<>();

        // Time comes from the context's nanoseconds; for example, 1500 gives "00:00:00.000001500".
        // When that value is not positive, the context milliseconds are used, and failing those, a
        // placeholder.
        headerMap.put("time", JsonHandler.generateTime(context.getNanoseconds(), 0, 0, context));
        formatTimeDiff(ctfContext);
        formatEnvironment(ctfContext.getEnvironment());
        formatEventName(traceType);
        formatPacketAttributesContext(ctfContext);
        formatStreamPacketContext(ctfContext);
        formatFields(traceType.getChildren());

        formatPayload(layer, jsonLayer);

        jsonLayer.setFields(headerMap);
    }

    private static void formatTimeDiff(CtfContext ctfContext) {
        if (Objects.nonNull(ctfContext.getTimeDiff())) {
            headerMap.put("diff", ctfContext.getTimeDiff());
        }
    }

    private static void formatEnvironment(Map<String, String> environment) {
        // Only these three environment keys are copied, with double quotes removed from their
        // values.
        String[] environmentsToPrint = {"hostname", "procname", "vpid"};
        for (String environmentField : environmentsToPrint) {
            final String environmentValue = environment.get(environmentField);

            if (Objects.nonNull(environmentValue)) {
                headerMap.put(environmentField, environmentValue.replace("\"", ""));
            }
        }
    }

    private static void formatEventName(IField traceType) {
        headerMap.put("objAndType", traceType.getName());
    }

    private static void formatPacketAttributesContext(CtfContext ctfContext) {
        for (Map.Entry<String, String> entry : ctfContext.getPacketAttributes().entrySet()) {
            if (CtfContext.getPacketAttributesToShown().contains(entry.getKey())) {
                headerMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void formatStreamPacketContext(CtfContext ctfContext) {
        headerMap.putAll(ctfContext.getMetadata());
    }

    private static void formatFields(List<IField> fields) {

        for (IField field : fields) {
            final String contentType = field.getContentType();
            Object value;

            // The full content type is compared here, unlike in JsonBasicFieldFormatter. Any other
            // type with a slash suffix therefore lands in the last branch. An IP address is kept
            // as an InetAddress object rather than a string.
            if ("int".equals(contentType)) {
                value = field.getValue(long.class);
            } else if ("biginteger".equals(contentType)) {
                value = field.getValue(BigInteger.class);
            } else if ("string".equals(contentType)) {
                value = field.getValue(String.class);
            } else if ("boolean".equals(contentType)) {
                value = field.getValue(boolean.class);
            } else if ("char".equals(contentType)) {
                value = field.getValue(char.class);
            } else if ("double".equals(contentType)) {
                value = field.getValue(double.class);
            } else if ("binary/ip-address".equals(contentType)) {
                value = field.getValue(InetAddress.class);
            } else if ("float".equals(contentType)) {
                value = field.getValue(float.class);
            } else {
                value = field.getValue(byte[].class);
            }

            headerMap.put(field.getName(), value);
        }
    }

    private static void formatPayload(ILayer layer, JsonLayer jsonLayer) {

        final ILayer triSignalLayer = layer.getLayer("TRISignal");
        final ILayer gpbLayer = layer.getLayer("GoogleProtocolBuffersWrat");

        // With neither layer present, the generic sub-layers are formatted. A TRISignal layer with
        // no fields falls through to the GPB check. Nothing is added when no branch applies.
        if (Objects.isNull(triSignalLayer) && Objects.isNull(gpbLayer)) {
            if (layer.hasPayload()) {
                JsonHandler.formatLayer(jsonLayer, layer.getSubLayers());
            }
        } else if (Objects.nonNull(triSignalLayer) && !triSignalLayer.getFields().isEmpty()) {
            // The first signal field joins the header map. If its name already exists there, both
            // values are collected into a list.
            JsonHandler.formatField(triSignalLayer.getField(0), headerMap);
        } else if (Objects.nonNull(gpbLayer) && !gpbLayer.getFields().isEmpty()) {
            JsonHandler.formatLayer(jsonLayer, gpbLayer);
        }

        JsonHandler.formatParsingErrors(jsonLayer, layer);
        jsonLayer.setFields(headerMap);
    }

    private JsonCtfTriHandler() {
    }
}
