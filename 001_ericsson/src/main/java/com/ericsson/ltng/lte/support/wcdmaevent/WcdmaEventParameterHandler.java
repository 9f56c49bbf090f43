/*
 * Maps a message name to the builder of that message's parameters, falling back to a new
 * GenericMsgParameterBuilder when the name is unknown. The enum lists no constants, so the static
 * loop adds nothing and every lookup takes the fallback.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum WcdmaEventParameterHandler {

    ;

    private static final Logger LOG = LoggerFactory.getLogger(WcdmaEventParameterHandler.class);

    private static final Map<String, WcdmaEventParameterBuilder> WCDMA_EVENT_MESSAGES;

    static {
        WCDMA_EVENT_MESSAGES = new HashMap<>();

        for (WcdmaEventParameterHandler message : WcdmaEventParameterHandler.values()) {
            try {
                // Each constant's builder is created once through its no-argument constructor. A
                // failure is only logged, which leaves that name unmapped so lookups for it fall
                // back.
                WCDMA_EVENT_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate WcdmaEvent", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create WcdmaEvent", iae);
            }

        }
    }

    private String name;
    private Class<? extends WcdmaEventParameterBuilder> clazz;

    public static WcdmaEventParameterBuilder getParametersHandler(String name) {

        // The default argument is built on every call, even when the name is found, and each
        // fallback caller gets its own instance.
        return WCDMA_EVENT_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
        
    }

    public String getName() {
        return name;
    }

    public Class<? extends WcdmaEventParameterBuilder> getClazz() {
        return clazz;
    }

}
