package com.ericsson.ltng.lte.support.nrrrc;

import com.ericsson.ltng.lte.exception.NrRrcMessageException;
import com.ericsson.ltng.lte.support.nrrrc.message.GenericMsgParameter;
import com.ericsson.ltng.lte.support.nrrrc.message.MeasurementReport;
import com.ericsson.ltng.lte.support.nrrrc.message.RrcReconfiguration;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps NR-RRC message names to their parameter builders.
 */
public enum NrRrcParameterHandler {

    /**
     * MeasurementReport message handler.
     */
    MEASUREMENT_REPORT("MeasurementReport", MeasurementReport.class),

    /**
     * RRCReconfiguration message handler.
     */
    RRC_RECONFIGURATION("RRCReconfiguration", RrcReconfiguration.class),

    /**
     * HandoverCommand message handler, served by the RRCReconfiguration builder.
     */
    HANDOVER_COMMAND("HandoverCommand", RrcReconfiguration.class);

    private static final Logger log = LoggerFactory.getLogger(NrRrcParameterHandler.class);
    /**
     * Instances live as long as the class and are shared by every caller.
     */
    private static final Map<String, NrRrcParameterBuilder> NR_RRC_MESSAGES = new HashMap<>();

    static {
        for (final NrRrcParameterHandler message : NrRrcParameterHandler.values()) {
            try {
                // Each constant gets its own instance, so RRCReconfiguration and HandoverCommand
                // do not share one builder object.
                NR_RRC_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
                log.error("Failed to instantiate NR_RRC message. Reason: {}", e.getMessage(), e);
                // Throwing here aborts class initialisation with ExceptionInInitializerError, so
                // the enum is unusable rather than partly filled.
                throw new NrRrcMessageException("Failed to instantiate NR_RRC message.");
            }
        }
    }

    /**
     * Get the NR_RRC parameter builder associated with the incoming message.
     * 
     * @param messageType type of the incoming message 
     * @return {@link NrRrcParameterBuilder} instance of parameter builder
     */
    public static NrRrcParameterBuilder getParametersHandler(String messageType) {
        // The default builder is created on every call. Unknown names always get a new
        // GenericMsgParameter with no measurement state.
        return NR_RRC_MESSAGES.getOrDefault(messageType, new GenericMsgParameter());
    }

    private final String name;
    private final Class<? extends NrRrcParameterBuilder> clazz;

    private NrRrcParameterHandler(final String name, final Class<? extends NrRrcParameterBuilder> clazz) {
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
    public Class<? extends NrRrcParameterBuilder> getClazz() {
        return clazz;
    }
}
