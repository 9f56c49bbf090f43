/*
 * Looks up the NGAP parameter builder for a message name. At class load the static block creates
 * one builder per enum constant by reflection, keyed by name, and logs and skips any that fail.
 * With no constants declared, each lookup returns a new GenericMsgParameterBuilder, which adds no
 * message-specific parameters.
 */
package com.ericsson.ltng.lte.support.ngap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum NgapParameterHandler {

    ; // No enumerators

    private static final Logger LOG = LoggerFactory.getLogger(NgapParameterHandler.class);
    private static final Map<String, IParametersBuilder> NGAP_MESSAGES = new HashMap<>();

    static {
        for (NgapParameterHandler message : NgapParameterHandler.values()) {
            try {
                // Each builder is created once and shared; a duplicate name overwrites the earlier
                // entry.
                NGAP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate NGAP message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create NGAP message", iae);
            }
        }
    }

    public static IParametersBuilder getParametersHandler(String name) {
        // The default is constructed eagerly on every call, even for a name that is registered.
        return NGAP_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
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
