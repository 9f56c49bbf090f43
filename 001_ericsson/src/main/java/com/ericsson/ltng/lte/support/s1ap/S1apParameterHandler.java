/*
 * Maps S1AP message names to their parameter builders. A static block creates one builder per enum
 * constant through its no-argument constructor and stores it under that constant's message name.
 * getParametersHandler then looks builders up by name. The mapped builders are created once, when
 * the class loads, and shared by all callers.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum S1apParameterHandler {
    ERAB_SETUP_REQUEST("E-RABSetupRequest", ERabSetupRequest.class),
    ERAB_SETUP_RESPONSE("E-RABSetupResponse", ERabSetupResponse.class),
    /**
     * This key is an RRC message label rather than an S1AP message name, so lookups must use
     * exactly this string.
     */
    HANDOVER_COMMAND("rrcConnectionReconfiguration(HoCmd)", HandoverCommand.class),
    HANDOVER_REQUIRED("HandoverRequired", HandoverRequired.class),
    HANDOVER_REQUEST("HandoverRequest", HandoverRequest.class),
    HANDOVER_REQUEST_ACK("HandoverRequestAcknowledge", HandoverRequestAcknowledge.class),
    INITITAL_CONTEXT_SETUP_RESPONSE("InitialContextSetupResponse", InitialContextSetupResponse.class),
    INITITAL_CONTEXT_SETUP_REQUEST("InitialContextSetupRequest", InitialContextSetupRequest.class),
    PAGING("Paging", Paging.class),
    PATH_SWITCH_REQUEST("PathSwitchRequest", PathSwitchRequest.class),
    PATH_SWITCH_REQUEST_ACK("PathSwitchRequestAcknowledge", PathSwitchRequestAcknowledge.class),
    S1_SETUP_REQUEST("S1SetupRequest", S1SetupRequest.class),
    S1_SETUP_RESPONSE("S1SetupResponse", S1SetupResponse.class),
    UE_CONTEXT_MODIFICATION_REQUEST("UEContextModificationRequest", UEContextModificationRequest.class),
    SOURCEENB_TO_TARGETENB_TRANSPARENT_CONTAINER("SourceeNB-ToTargeteNB-TransparentContainer", SourceeNBToTargeteNBTransparentContainer.class);

    private static final Logger LOG = LoggerFactory.getLogger(S1apParameterHandler.class);

    /**
     * The map is keyed by the message-name string, not by the enum constant. Two constants with
     * the same name would leave only the later one's builder.
     */
    private static final Map<String, IParametersBuilder> S1AP_MESSAGES = new HashMap<String, IParametersBuilder>();

    static {
        for (S1apParameterHandler messsage : S1apParameterHandler.values()) {
            // A failed instantiation is logged and skipped. That name then has no entry, so
            // lookups for it fall back to the generic builder.
            try {
                S1AP_MESSAGES.put(messsage.getName(),messsage.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate S1AP message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create S1AP message", iae);
            }
        }
    }
    /**
     * S1apParameterHandler's method for getting IParametersBuilder by specified name
     * @param name - a name of IParametersBuilder
     * @return IParametersBuilder if IParametersBuilder was found by the name, otherwise GenericMsgParameterBuilder will be returned.
     */
    public static IParametersBuilder getParametersHandler(final String name) {
        // getOrDefault evaluates its default argument first, so a new GenericMsgParameterBuilder
        // is constructed on every call, even when the name is found. The generic instance is not
        // cached.
        return S1AP_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;

    S1apParameterHandler(final String name, final Class<? extends IParametersBuilder> clazz) {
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
