/*
 * Maps message names to E1AP parameter builders and falls back to the generic builder for any name
 * not in the map. The static block runs once at class load, after LOG and the map are initialised.
 * It fills the map by calling each constant's no-argument constructor through reflection.
 */
package com.ericsson.ltng.lte.support.e1ap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameter Handler for the E1AP Protocol
 *
 */
public enum E1apParameterHandler {
    ;

    private static final Logger LOG = LoggerFactory.getLogger(E1apParameterHandler.class);

    private static final Map<String, IParametersBuilder> E1AP_MESSAGES = new HashMap<>();

    private String name;

    private Class<? extends IParametersBuilder> clazz;

    static {
        for (E1apParameterHandler message : values()) {
            try {
                // A duplicate name overwrites the earlier builder. A constant whose builder cannot
                // be created is logged below and skipped.
                E1AP_MESSAGES.put(
                        message.getName(),
                        message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException
                    | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate E1AP message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create E1AP message", iae);
            }
        }
    }

    /**
     * Unmapped names get the generic builder. The generic builder is created on every call, even
     * for found names, because getOrDefault always evaluates its default argument.
     */
    public static IParametersBuilder getParametersHandler(final String name) {
        return E1AP_MESSAGES.getOrDefault(
                name,
                new GenericMsgParameterBuilder());

    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the clazz
     */
    public Class<? extends IParametersBuilder> getClazz() {
        return clazz;
    }
}
