package com.ericsson.ltng.lte.support.rnsap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for RNSAP message parameters builders.
 *
 */
public enum RnsapParameterHandler {

    ;

    /**
     * Class-level logger, used only by the static initializer below.
     */
    private static final Logger LOG = LoggerFactory.getLogger(RnsapParameterHandler.class);

    /**
     * Filled once, during class initialization, and only read afterwards.
     */
    private static final Map<String, IParametersBuilder> RNSAP_MESSAGES = new HashMap<>();

    static {
        for (RnsapParameterHandler message : RnsapParameterHandler.values()) {
            try {
                // A builder that cannot be constructed is logged and left out of the map, so
                // lookups for its name fall back to the generic builder.
                RNSAP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate RNSAP message",ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create RNSAP message",iae);

            }
        }
    }

    /**
     * Returns the RNSAP message parameters builder.
     *
     * @param msgName - RNSAP message name
     * @return instance of the parameters builder
     */
    public static IParametersBuilder getParametersHandler(String msgName) {
        // The default is built eagerly, so a new generic builder is created on every call, even
        // when the name is present.
        return RNSAP_MESSAGES.getOrDefault(msgName, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;


    /**
     * Returns the parameters builder class. This class will be used for the specific RNSAP Message.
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
