/*
 * Builds the JSON layer for a message that carries CPP layers. One ordered header map is handed to
 * the JSON layer and then filled, for every CPP layer in turn, with the source address and the
 * decoded header fields. Payload sub-layers and parsing errors follow as child layers. All CPP
 * layers write into that one map, so each repeated key keeps the value from the last layer.
 */
package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.jango.protocol.common.cpp.CPPGroupConverter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generates JSON layer for CPP layer
 */
public class JsonCppHandler {

    private static final String SRC_ADDRESS = "srcAddress";
    private static final String TIME = "time";
    private static final String CPP_TIME = "cppTime";
    private static final String MESSAGE = "message";
    private static final String GROUP = "group";
    private static final String LINE_NUMBER = "lineNumber";
    private static final String FILENAME = "filename";
    private static final String PROCESS = "process";
    private static final String LINKHANDLER = "linkhandler";

    /**
     * One converter is shared by all calls. It maps the numeric group field to a trace type, and
     * the string form of that type is stored under "group".
     */
    private static final CPPGroupConverter CPP_GROUP_CONVERTER = new CPPGroupConverter();

    /**
     * Creates JSON CPP layer
     *
     * @param context   message context containg information about message
     * @param message   parse result containing decode result
     * @param jsonLayer cpp layer of JSON protocol
     */
    public static void processCpp(IMessageContext context, IMessage message, JsonLayer jsonLayer) {
        Map<String, Object> cppHeaderMap = new LinkedHashMap<>();
        jsonLayer.setFields(cppHeaderMap);

        for (ILayer cppLayer : message.getLayers("CPP")) {
            // Taken from the message context, so it is the same for every CPP layer. When the
            // context has no source address, the key is left out.
            final String srcAddress = JsonHandler.getSrcAddress(context);

            if (srcAddress != null) {
                cppHeaderMap.put(SRC_ADDRESS, srcAddress);
            }

            printCppHeader(cppLayer, cppHeaderMap);

            // Sub-layers are formatted only when the CPP layer reports a payload, but parsing
            // errors are added either way.
            if (cppLayer.hasPayload()) {
                JsonHandler.formatLayer(jsonLayer, cppLayer.getSubLayers());
            }
            JsonHandler.formatParsingErrors(jsonLayer, cppLayer);
        }
    }

    /**
     * Every field read here must exist and hold a value. A missing field, or a null where an int or
     * long value is unboxed, throws.
     */
    private static void printCppHeader(ILayer cppLayer, Map<String, Object> cppHeaderMap) {
        String linkhandler = cppLayer.getField(LINKHANDLER).getValue(String.class);
        String process = cppLayer.getField(PROCESS).getValue(String.class);
        String fileName = cppLayer.getField(FILENAME).getValue(String.class);
        int lineNumber = cppLayer.getField(LINE_NUMBER).getValue(int.class);
        String group = CPP_GROUP_CONVERTER.getTraceType(cppLayer.getField(GROUP).getValue(int.class)).toString();
        final String message = cppLayer.getField(MESSAGE).getValue(String.class);
        long milliseconds = cppLayer.getField(CPP_TIME).getValue(long.class);
        // Zero or negative values give the placeholder "xxxx-xx-xx xx:xx:xx.xxx". Values before
        // the 1971 cutoff give only the time of day.
        final String time = JsonHandler.generateTime(milliseconds);
        cppHeaderMap.put(TIME, time);

        if (!linkhandler.isEmpty()) {
            cppHeaderMap.put(LINKHANDLER, linkhandler);
        }
        cppHeaderMap.put(PROCESS, process);
        cppHeaderMap.put(FILENAME, fileName);
        cppHeaderMap.put(LINE_NUMBER, lineNumber);
        cppHeaderMap.put(GROUP, group);
        // Only trailing whitespace is stripped, so "Started \n" becomes "Started"; leading spaces
        // are kept.
        cppHeaderMap.put(MESSAGE, message.replaceAll("\\s+$", ""));
    }
}
