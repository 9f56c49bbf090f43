package com.ericsson.ltng.lte.support.lppa;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class of parameters of LPPa messages.
 */
public enum LppaParameterHandler {
    /**
     * The name is the map key used by the lookup. It must be unique, since a repeated name
     * replaces the earlier builder.
     */
    GENERIC("Generic", GenericMsgParameterBuilder.class);

    private static final Logger LOG = LoggerFactory.getLogger(LppaParameterHandler.class);
    private static final Map<String, IParametersBuilder> LPPA_MESSAGES;

    static {
        LPPA_MESSAGES = new HashMap<>();
        for (LppaParameterHandler message : LppaParameterHandler.values()) {
            try {
                // Builders are created once at class load and shared across callers, so they must
                // not keep per-message state.
                LPPA_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
                // Only logged. The name is then absent and lookups fall back to a new generic
                // builder.
                LOG.error("Failed to instantiate LPPa message", e);
            }
        }
    }
    /**
     * Method for retrieving the instance which should handled the parameters for a given parameter name.
     *
     * @param name
     *            The name of the message as shown on taz.layer table.
     *
     * @return A {@link IParametersBuilder} implementation for the given message name.
     */
    public static IParametersBuilder getParametersHandler(String name) {
        // Unknown names get a fresh instance, and so does "Generic" after a failed creation. The
        // default is constructed on every call.
        return LPPA_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder >  clazz;

    /**
     * Enum constructor. Creates an instances and initialized it.
     *
     * @param name
     *            The name of the message as shown on taz.layer table.
     * @param paramClazz
     *            The class which will handle the parameter extraction of the message. Shall implement
     *            {@link IParametersBuilder}
     */
    private LppaParameterHandler(final String name, final Class<? extends IParametersBuilder > paramClazz) {
        this.name = name;
        this.clazz = paramClazz;
    }

    /**
     * Method for retrieving the name of the message for which the parameters handler have been initialized.
     *
     * @return Returns the message name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Method for retrieving the name of the parameter handler class for the message.
     *
     * @return Returns a class extending {@link IParametersBuilder}.
     */
    public Class<? extends IParametersBuilder> getClazz() {
        return this.clazz;
    }

}
