/*
 * Maps RANAP container names to builder classes and resolves a builder by name. The static block
 * runs once at class load, creating one instance per constant with its no-argument constructor and
 * storing it under the constant's name; a failed creation is logged and leaves that name unmapped.
 * getParametersHandler returns the shared instance for a known name and otherwise a new
 * GenericMsgParameterBuilder, so shared builders must keep no per-call state.
 */
package com.ericsson.ltng.lte.support.ranap;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum RanapParameterHandler {
    SOURCERNC_TO_TARGETRNC_TRANSPARENTCONTAINER (
            "SourceRNC-ToTargetRNC-TransparentContainer",
            com.ericsson.ltng.lte.support.ranap.SourceRNCToTargetRNCTransparentContainer.class );

    private static final Logger LOG = LoggerFactory.getLogger(RanapParameterHandler.class);

    private static final Map<String, RanapParameterBuilder> RANAP_MESSAGES = new HashMap<>();

    static{
        // Must stay after the LOG and RANAP_MESSAGES declarations, because static initializers run
        // in source order.
        for( RanapParameterHandler message : RanapParameterHandler.values()) {
            try {
                RANAP_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance() );
            } catch (InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ie) {
                LOG.error("Failed to instantiate RANAP message", ie);
            } catch (IllegalAccessException iae) {
                LOG.error("Failed to create RANAP message", iae);
            }
        }
    }

    public static RanapParameterBuilder getParametersHandler(String name) {
        // The default argument is built on every call, even when the name is found.
        return RANAP_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder() );
    }

    private String name;
    private Class<? extends RanapParameterBuilder> clazz;

    RanapParameterHandler( String name, Class<? extends RanapParameterBuilder> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<? extends RanapParameterBuilder> getClazz() {
        return clazz;
    }
}
