/*
 * Maps NAS message names to parameter builders. Each enum constant pairs a message name with a
 * builder class. Class initialization then builds one builder per constant through its no-argument
 * constructor and stores it in a map keyed by name. getParametersHandler serves that shared
 * instance for a known name and a GenericMsgParameterBuilder otherwise, so a builder that failed
 * to construct is handled like an unknown message.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapping of LTE specific NAS messages and their handling
 * 
 */
public enum NasParameterHandler {
    // LTE NAS MESSAGES
    ACTIVATE_DEDICATED_EPS_BEARER_CONTEXT_REQUEST("activateDedicatedEPSBearerContextRequest", ActivateDedicatedEPSBearerContextRequest.class),
    ACTIVATE_DEFAULT_EPS_BEARER_CONTEXT_REQUEST("activateDefaultEPSBearerContextRequest", ActivateDefaultEpsBearerContextRequest.class),
    ATTACH_ACCEPT("attachAccept", AttachAccept.class),
    ATTACH_REQUEST("attachRequest", AttachRequest.class),
    AUTHENTICATION_REQUEST("authenticationRequest", AuthenticationRequest.class),
    AUTHENTICATION_RESPONSE("authenticationResponse", AuthenticationResponse.class),
    DETACT_REQUEST("detachRequest", DetachRequest.class),
    ESM_INFORMATION_REQUEST("ESMInformationRequest", EsmInformationRequest.class),
    ESM_INFORMATION_RESPONSE("ESMInformationResponse", EsmInformationResponse.class),
    EXTENDED_SERVICE_REQUEST("extendedServiceRequest", ExtendedServiceRequest.class),
    PDN_CONNECTIVITY_REQUEST("PDNConnectivityRequest", PdnConnectivityRequest.class),
    SECURITY_MODE_COMMAND("securityModeCommand", SecurityModeCommand.class),
    TRACKING_AREA_UPDATE_ACCEPT("trackingAreaUpdateAccept", TrackingAreaUpdateAccept.class),
    TRACKING_AREA_UPDATE_REQEUST("trackingAreaUpdateRequest", TrackingAreaUpdateRequest.class);

    private static final Logger LOG = LoggerFactory.getLogger(NasParameterHandler.class);
    /**
     * Declared before the static block so the map already exists when the block fills it; keys are
     * the exact, case-sensitive name strings, e.g. "ESMInformationRequest" rather than a
     * camel-cased form.
     */
    private static final Map<String, IParametersBuilder> NAS_MESSAGES = new HashMap<>();

    static {
        for (NasParameterHandler message : NasParameterHandler.values()) {
            try {
                // On any caught exception the name is only logged and left out of the map; nothing
                // is rethrown, so class initialization still completes.
                NAS_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalArgumentException  | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
            LOG.error("Failed to instantiate NAS message", ie);
            } catch (IllegalAccessException iae) {
            LOG.error("Failed to create NAS message", iae);
            }
        }
    }

    /**
     * Returns ParametersHandler for given NAS message
     * 
     * @param name
     *            the name of the message
     * @return the {@link IParametersBuilder}
     */
    public static IParametersBuilder getParametersHandler(String name) {
        // getOrDefault evaluates its argument first, so a fresh GenericMsgParameterBuilder is
        // built on every call, even for found names; a null name also gets that default.
        return NAS_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;

    private NasParameterHandler(final String name, Class<? extends IParametersBuilder> clazz) {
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
