/*
 * Maps NAS over UTRAN message names to parameter builders. At class load the static block walks
 * each enum constant, creates its builder class through the no-argument constructor and stores
 * that instance under the constant's name. A reflection failure is logged and leaves that entry
 * out. No constants are declared, so the map stays empty and getParametersHandler returns a new
 * GenericMsgParameterBuilder for every name.
 */
package com.ericsson.ltng.lte.support.nasutran;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameter handler class for NAS over UTRAN messages
 *
 * @See {@link IParametersBuilder}
 */
public enum NasUtranParameterHandler {

    ;
    private static final Logger LOG = LoggerFactory.getLogger(NasUtranParameterHandler.class);

    private static final Map<String, IParametersBuilder> NAS_MESSAGES = new HashMap<>();


    static {
        for (NasUtranParameterHandler message : NasUtranParameterHandler.values()) {
            try {
                // HashMap.put keeps the last value, so two constants with the same name would
                // leave only the later builder; each stored builder is one instance shared by all
                // lookups.
                NAS_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException
                    | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate NAS UTRAN message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create NAS UTRAN message", iae);
            }
        }
    }

    /**
     * Getter method to get the builder registered for a message, or a GenericMsgParameterBuilder
     *
     * @param name NAS UTRAN message name
     * @return IParametersBuilder
     */
    public static IParametersBuilder getParametersHandler(String name) {
        // Java evaluates the getOrDefault argument before the lookup, so a new generic builder is
        // built on every call, even when a registered one is returned.
        return NAS_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;

    public String getName() {
        return name;
    }

    public Class<? extends IParametersBuilder> getClazz() {
        return clazz;
    }
}
