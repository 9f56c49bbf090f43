package com.ericsson.ltng.lte.support.gpb;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class of parameters of google Protobuf messages.
 */
public enum GpbParameterHandler {
    /**
     * No constants are declared, so the map below stays empty and every name resolves to the
     * generic builder.
     */
    ;

    private static final Logger LOG = LoggerFactory.getLogger(GpbParameterHandler.class);
    private static final Map<String, IParametersBuilder> GPB_MESSAGES;

    static {
        GPB_MESSAGES = new HashMap<>();
        for (GpbParameterHandler message : GpbParameterHandler.values()) {
            try {
                // Each builder is created once here and shared by every caller of the lookup. A
                // repeated name keeps only the last instance.
                GPB_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                // A failed instantiation is only logged. That name then falls back to the generic
                // builder.
                LOG.error("Failed to instantiate NAS message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create NAS message", iae);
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
        // The default is built on every call, even when the name is found. Unknown names get a
        // fresh, unshared instance.
        return GPB_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder>  clazz;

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
     * @return Returns a class implementing {@link IParametersBuilder}.
     */
    public Class<? extends IParametersBuilder> getClazz() {
        return this.clazz;
    }

}
