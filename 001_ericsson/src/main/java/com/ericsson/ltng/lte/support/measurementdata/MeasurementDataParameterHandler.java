package com.ericsson.ltng.lte.support.measurementdata;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class of parameters of MeasurementData messages.
 */
public enum MeasurementDataParameterHandler {
    /**
     * No constants are declared, so the map stays empty and every name resolves to a new generic
     * builder.
     */
    ;

    private static final Logger LOG = LoggerFactory.getLogger(MeasurementDataParameterHandler.class);
    private static final Map<String, MeasurementDataParameterBuilder> MEASUREMENT_DATA_MESSAGES;

    static {
        MEASUREMENT_DATA_MESSAGES = new HashMap<>();
        for (MeasurementDataParameterHandler message : MeasurementDataParameterHandler.values()) {
            try {
                // Instances are created once and shared. A repeated name would keep only the last
                // one.
                MEASUREMENT_DATA_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                // Failures are only logged. The name then falls back to the generic builder at
                // lookup.
                LOG.error("Failed to instantiate MeasurementData", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create MeasurementData", iae);
            }
        }
    }
    /**
     * Method for retrieving the instance which should handled the parameters for a given parameter name.
     *
     * @param name
     *            The name of the message as shown on taz.layer table.
     *
     * @return A {@link MeasurementDataParameterBuilder} instance for the given message name.
     */
    public static MeasurementDataParameterBuilder getParametersHandler(String name) {
        // The default is constructed on every call, found or not. Its specific-parameter list is
        // empty and mutable.
        return MEASUREMENT_DATA_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends MeasurementDataParameterBuilder> clazz;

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
     * @return Returns a class extending {@link MeasurementDataParameterBuilder}.
     */
    public Class<? extends MeasurementDataParameterBuilder> getClazz() {
        return this.clazz;
    }

}
