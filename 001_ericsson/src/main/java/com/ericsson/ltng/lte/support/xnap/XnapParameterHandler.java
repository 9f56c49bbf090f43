/*
 * Maps XnAP message type names to parameter builders. When the class loads, a static block creates
 * each constant's builder class through its no-argument constructor and registers it under the
 * constant's name. getParametersHandler then looks builders up in that map and falls back to a
 * generic builder.
 */
package com.ericsson.ltng.lte.support.xnap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Xnap Parameter Handler.
 */
public enum XnapParameterHandler {

    /**
     * No constants are declared, so values() is empty and the map stays empty.
     */
    ;

    private static final Logger LOG = LoggerFactory.getLogger(XnapParameterHandler.class);

    private static final Map<String, IParametersBuilder> XNAP_MESSAGES = new HashMap<String, IParametersBuilder>();

    static {
        for (final XnapParameterHandler message : XnapParameterHandler.values()) {
            try {
                // If a builder cannot be created, the error is logged and that name is not
                // registered, so lookups for it get the fallback.
                XNAP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                    | SecurityException ie) {
                LOG.error("Failed to instantiate E1AP message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create E1AP message", iae);
            }
        }
    }

    private String name;

    private Class<? extends IParametersBuilder> clazz;

    /**
     * Gets the msg type name.
     * @return the msgType
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the class of the parameter builder.
     * @return the class
     */
    public Class<? extends IParametersBuilder> getClazz() {
        return this.clazz;
    }

    /**
     * Gets the parameters handler.
     * @param msgType message type
     * @return the parameter builder
     */
    public static IParametersBuilder getParametersHandler(final String msgType) {
        // The default argument is built on every call, even when msgType is found; unknown or null
        // types get a fresh GenericMsgParameterBuilder.
        return XNAP_MESSAGES.getOrDefault(msgType, new GenericMsgParameterBuilder());
    }
}
