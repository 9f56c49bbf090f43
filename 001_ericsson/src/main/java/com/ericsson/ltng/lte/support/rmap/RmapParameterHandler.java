package com.ericsson.ltng.lte.support.rmap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for RMAP message parameters builders.
 *
 */
public enum RmapParameterHandler {
    /**
     * The lone semicolon ends an empty constant list. values() therefore yields nothing, and the
     * lookup below always returns the generic builder.
     */
    ;
    private static final Logger LOG = LoggerFactory.getLogger(RmapParameterHandler.class);

    /**
     * Filled once, during class initialization, and only read afterwards.
     */
    private static final Map<String, IParametersBuilder> RMAP_MESSAGES = new HashMap<>();

    static {
        for (RmapParameterHandler message : RmapParameterHandler.values()) {
            try {
                // A builder that cannot be constructed is logged and left out of the map, so
                // lookups for its name fall back to the generic builder.
                RMAP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate RMAP message",ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create RMAP message",iae);

            }
        }
    }

    /**
     * Returns the RMAP message parameters builder.
     *
     * @param msgName - RMAP message name
     * @return instance of the parameters builder
     */
    public static IParametersBuilder getParametersHandler(String msgName) {
        // The default is built eagerly, so a new generic builder is created on every call, even
        // when the name is present.
        return RMAP_MESSAGES.getOrDefault(msgName, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;


    /**
     * Returns the parameters builder class. This class will be used for the specific RMAP Message.
     *
     * @return the clazz
     */
    public Class<? extends IParametersBuilder> getClazz() {
        return clazz;
    }

    public String getName() {
        return name;
    }

}
