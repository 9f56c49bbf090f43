/*
 * Maps X2AP message names to the builder that extracts their parameters. Each constant pairs a
 * message name with a builder class. When the enum class loads, each class is instantiated once
 * through its no-argument constructor and stored by name. Lookups return the stored builder, or a
 * generic builder for unknown names.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum X2apParameterHandler {

    ENB_CONFIGURATION_UPDATE("ENBConfigurationUpdate", ENBConfigurationUpdate.class),
    EAB_CELL_RESOURCE_STATUS_REPORT("EAB-CellResourceStatusReport", EABCellResourceStatusReport.class),
    HANDOVER_REQUEST("HandoverRequest", HandoverRequest.class),
    HANDOVER_REQUEST_ACKNOWLEDGE("HandoverRequestAcknowledge", HandoverRequestAcknowledge.class),
    EAB_UE_CONTEXT_FETCH_RESPONSE_ACCEPT("EAB-UEContextFetchResponseAccept", EABUEContextFetchResponseAccept.class),
    EAB_UE_CONTEXT_FETCH_RESPONSE("EAB-UEContextFetchResponse", EABUEContextFetchResponse.class),
    EAB_UE_CONTEXT_FETCH_REQUEST("EAB-UEContextFetchRequest", EABUEContextFetchRequest.class),
    EAB_UE_CONTEXT_FETCH_FAILURE("EAB-UEContextFetchFailure", EABUEContextFetchFailure.class),
    SGNB_ACTIVITY_NOTIFICATION("SgNBActivityNotification", SgNBActivityNotification.class),
    X2_SETUP_REQUEST("X2SetupRequest", X2SetupRequest.class),
    X2_SETUP_RESPONSE("X2SetupResponse", X2SetupResponse.class);

    private static final Logger LOG = LoggerFactory.getLogger(X2apParameterHandler.class);

    /**
     * Filled once during class initialization and only read after that. Registered builder
     * instances are shared by every caller.
     */
    private static final Map<String, IParametersBuilder> X2AP_MESSAGES;

    // One builder instance per message name, created once from the registered class.
    static {
        X2AP_MESSAGES = new HashMap<>();
        for (X2apParameterHandler message : values()) {
            try {
                X2AP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate X2AP message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create X2AP message", iae);
            }
        }
    }

    public static IParametersBuilder getParametersHandler(String name) {
        // The default argument is evaluated on every call, so a new GenericMsgParameterBuilder is
        // created even when the name is found. Only that fallback instance is returned when the
        // name is missing or failed to register.
        return X2AP_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;

    private Class<? extends IParametersBuilder> clazz;



    private X2apParameterHandler(String name, Class<? extends IParametersBuilder> clazz) {
        this.name = name;
        this.clazz = clazz;
    }



    public String getName() {
        return name;
    }

    public Class<? extends IParametersBuilder> getClazz() {
        return clazz;
    }
}
