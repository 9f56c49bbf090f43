package com.ericsson.ltng.lte.support.nrppa;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps NRPPa message names to their parameter builders.
 */
public enum NrppaParameterHandler {

    /**
     * Generic message handler.
     */
    GENERIC("Generic", GenericMsgParameterBuilder.class);

    private static final Logger LOG = LoggerFactory.getLogger(NrppaParameterHandler.class);
    /**
     * Keyed by exact, case-sensitive message name and filled once in the static block.
     */
    private static final Map<String, IParametersBuilder> NRPPA_MESSAGES = new HashMap<>();

    static {
        // A builder whose construction fails is only logged. Its name stays unmapped, so lookups
        // for it fall back to the generic builder.
        for (final NrppaParameterHandler message : values()) {
            try {
                NRPPA_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException | NoSuchMethodException | SecurityException e) {
                LOG.error("Failed to instantiate NRPPa message", e);
            }
        }
    }

    /**
     * Get the NRPPa parameter builder associated with the incoming message.
     * 
     * @param messageType type of the incoming message 
     * @return {@link IParametersBuilder} instance of parameter builder
     */
    public static IParametersBuilder getParametersHandler(String messageType) {
        // The fallback argument is built on every call, even for mapped names. Unknown names get a
        // fresh instance each time; mapped names share one.
        return NRPPA_MESSAGES.getOrDefault(messageType, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;

    private NrppaParameterHandler(final String name, final Class<? extends IParametersBuilder> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /**
     * Get the message name.
     * 
     * @return message name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the class of the handler.
     * 
     * @return class of the handler.
     */
    public Class<? extends IParametersBuilder> getClazz() {
        return clazz;
    }

}
