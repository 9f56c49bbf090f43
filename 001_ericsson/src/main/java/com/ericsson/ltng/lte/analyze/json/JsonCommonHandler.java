package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generates JSON layer for common and structured ('Struct') trace messages
 */
public class JsonCommonHandler {

    private static final String MESSAGE = "message";

    private static final String DATA = "data";
    private static final String TIME = "time";

    private JsonCommonHandler() {
    }

    /**
     * Prepares JSON layer with common header
     *
     * @param context     Message context
     * @param message     Trace as a message object
     * @param jsonLayer   JSON layer representing the trace message
     */
    public static void processCommon(IMessageContext context, IMessage message, JsonLayer jsonLayer) {
        // Uses the context time. When the context has no positive milliseconds, the time is the
        // placeholder date string.
        processCommon(context, message, jsonLayer, JsonHandler.generateTime(context));
    }

    /**
     * Prepares JSON layer with common header
     *
     * @param context     Message context
     * @param message     Trace as a message object
     * @param jsonLayer   JSON layer representing the trace message
     * @param time        Trace time
     */
    public static void processCommon(IMessageContext context, IMessage message, JsonLayer jsonLayer, String time) {
        // The common header holds only the time.
        Map<String, Object> commonMap = new LinkedHashMap<>();
        commonMap.put(TIME, time);

        JsonHandler.formatLayer(jsonLayer, message.getLayers());
        jsonLayer.setFields(commonMap);
    }

    /**
     * Prepares JSON layer with structured trace message data
     *
     * @param layer     Layer containing the structured trace
     * @param jsonLayer JSON layer representing the trace message
     */
    public static void processStruct(ILayer layer, JsonLayer jsonLayer) {
        // A layer without fields produces nothing, not even parsing errors.
        if (layer.getFields().size() == 0) {
            return;
        }

        // Looks for a "data" child on the first field. Which branch runs depends only on whether
        // that child exists.
        IField fieldData = layer.getField(0).getField(DATA);

        if (fieldData == null) {
            JsonHandler.formatLayer(jsonLayer, layer);
        } else {
            jsonLayer.setFields(new LinkedHashMap<>());
            jsonLayer.addField(MESSAGE, "Struct not found in interface model");
        }

        JsonHandler.formatParsingErrors(jsonLayer, layer);

    }
}
