/*
 * Resolves an NBAP message name to the builder that extracts its trace parameters. The static
 * block instantiates the builder class of each enum constant once and keys it by name, logging and
 * skipping any that fail reflection. No constants are declared, so every lookup falls back to a
 * new GenericMsgParameterBuilder, whose getMsgSpecificParameters returns an empty list.
 */
package com.ericsson.ltng.lte.support.nbap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameter handler for NBAP messages
 *
 * @See {@link IParametersBuilder}
 */
public enum NbapParameterHandler {

    ;

    private static final Logger LOG = LoggerFactory.getLogger(NbapParameterHandler.class);
    private static final Map<String, IParametersBuilder> NBAP_MESSAGES = new HashMap<>();

    static {
        for (NbapParameterHandler message : NbapParameterHandler.values()) {
            try {
                // Builders are created once here and shared; a later constant with an equal name
                // replaces the earlier entry.
                NBAP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException
                    | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate NBAP message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create NBAP message", iae);
            }
        }
    }

    /**
     * Getter method to get the builder registered for a message, or a GenericMsgParameterBuilder
     *
     * @param name NBAP Message name
     * @return IParametersBuilder
     */
    public static IParametersBuilder getParametersHandler(String name) {
        // The default builder is constructed on every call, whether or not the name is found.
        return NBAP_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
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
