/*
 * Maps RRC message names to the builder that extracts their flow-trace elements. A static block
 * creates one instance of each builder class through its no-argument constructor and stores it in
 * a shared map keyed by name. getParametersHandler returns the stored instance, or a generic
 * builder for unknown names. Because the map holds one instance per name, that instance and its
 * state, such as the measurement-events helper, are shared by every caller of that name.
 */
package com.ericsson.ltng.lte.support.rrc;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum which holds RRC parameter extractor classes.
 */
public enum RrcParameterHandler {
    RRC_CONNECTION_REESTABLISHMENT_REQUEST("RRCConnectionReestablishmentRequest", RrcConnectionReestablishmentRequest.class),
    HANDOVER_PREPARATION_INFORMATION("HandoverPreparationInformation", HandoverPreparationInformation.class),
    RRC_CONNECTION_RECONFIGURATION("RRCConnectionReconfiguration", RrcConnectionReconfiguration.class),
    /**
     * HandoverCommand reuses the reconfiguration builder class but gets its own separate instance
     * in the map.
     */
    HANDOVER_COMMAND("HandoverCommand", RrcConnectionReconfiguration.class),
    RRC_CONNECTION_SETUP("RRCConnectionSetup", RrcConnectionSetup.class),
    RRC_CONNECTION_SETUP_COMPLETE("RRCConnectionSetupComplete", RrcConnectionSetupComplete.class),
    BCCH_BCH_MESSAGE("BCCH-BCH-Message", BcchBchMessage.class),
    SYSTEM_INFORMATION_BLOCK_TYPE_1("SystemInformationBlockType1", SystemInformationBlockType1.class),
    SECURITY_MODE_COMMAND("SecurityModeCommand", SecurityModeCommand.class),
    RRC_UE_EUTRA_CAPABILITY("UE-EUTRA-Capability", RrcUeEutraCapability.class),
    RRC_UE_CAPABILITY_INFORMATION("UECapabilityInformation", RrcUECapabilityInformation.class),
    RRC_CONNECTION_REQUEST("RRCConnectionRequest", RrcConnectionRequest.class),
    MEASUREMENT_REPORT("MeasurementReport", MeasurementReport.class),
    RRC_CONNECTION_RELEASE("RRCConnectionRelease", RrcConnectionRelease.class),
    SYSTEM_INFORMATION("SystemInformation", SystemInformation.class),
    SCG_FAILURE_INFORMATION_NR_R15("SCGFailureInformationNR-r15", ScgFailureInformationNrr15.class);

    private final static Logger LOG = LoggerFactory.getLogger(RrcParameterHandler.class);

    /**
     * Declared above the static block so that the map exists when the block runs. Static
     * initializers run in textual order, so if this were moved below the block, the map would be
     * null while the block fills it.
     */
    private static final Map<String, RrcParameterBuilder> RRC_MESSAGES = new HashMap<>();

    private String name;
    private Class<? extends RrcParameterBuilder> clazz;

    static {
        for (RrcParameterHandler message : RrcParameterHandler.values()) {
            try {
                RRC_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                    | SecurityException e) {
                // A class that cannot be built is logged and left out of the map, so its name then
                // falls back to the generic builder.
                LOG.error("Failed to instantiate RRC message", e);
            }
        }
    }

    public static RrcParameterBuilder getParametersHandler(final String name) {
        // The default is constructed on every call, even when the name is found. Unknown names get
        // a fresh, unshared generic builder each time.
        return RRC_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    RrcParameterHandler(final String name, final Class<? extends RrcParameterBuilder> clazz) {
        this.name = name;
        this.clazz = clazz;

    }

    public String getName() {
        return name;
    }

    public Class<? extends RrcParameterBuilder> getClazz() {
        return clazz;
    }

}
