package com.ericsson.ltng.lte.support.rrcutran;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum which stores registered message handlers.
 *
 */
public enum RrcUtranParameterHandler {

    /**
     * Existing message handlers.
     */
    SYSTEM_INFORMATION("SystemInformation", SystemInformation.class);

    private static final Logger LOG =
            LoggerFactory.getLogger(RrcUtranParameterHandler.class);

    /**
     * Keyed by message name; each builder is created once here and the same instance is returned
     * to every caller.
     */
    private static final Map<String, RrcUtranParameterBuilder> RRCUTRAN_MESSAGES =
            new HashMap<>();

    /*
     * Load the messages into the map
     */
    static {
        // Runs once when the enum class initializes. A builder that fails to construct is logged
        // and left out, so its name falls back to the generic builder.
        for (RrcUtranParameterHandler message : values()) {
            try {
                // Each builder class needs an accessible no-argument constructor.
                RRCUTRAN_MESSAGES.put(message.getName(), message.getClazz()
                        .getDeclaredConstructor().newInstance());
            } catch (InstantiationException
                    | IllegalArgumentException | InvocationTargetException |
                    NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate RRCUTRAN message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create RRCUTRAN message", iae);
            }
        }
    }

    /**
     * Given the message name, get the correct message payload parameters handler entry gathered
     * from FTR.
     *
     * @param name the name of the message
     * @return RrcUtranParameterBuilder
     */
    public static RrcUtranParameterBuilder getParametersHandler(String name) {
        // Unknown names, and null, which HashMap accepts as a key, get the generic builder. The
        // default is constructed on every call, even when the name is found.
        return RRCUTRAN_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    /* Rrc Utran message handler */
    private String name;
    private Class<? extends RrcUtranParameterBuilder> clazz;

    /**
     * RRCUTRAN Message Handler initializer.
     *
     * @param name the name of the incoming message
     * @param clazz the payload builder class.
     */
    RrcUtranParameterHandler(String name, Class<? extends RrcUtranParameterBuilder> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /**
     * Return the name of message handler.
     *
     * @return string
     */
    public String getName() {
        return name;
    }

    /**
     * Return clazz that stores payload parameter structure for the message.
     *
     * @return the payload builder class
     */
    public Class<? extends RrcUtranParameterBuilder> getClazz() {
        return clazz;
    }
}
