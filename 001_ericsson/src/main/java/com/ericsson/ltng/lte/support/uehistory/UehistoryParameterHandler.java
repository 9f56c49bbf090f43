/*
 * Resolves message names to parameter builders. At class load the static block iterates the enum's
 * values, instantiates each one's builder class through its no-argument constructor and stores it
 * by name; getParametersHandler reads that map. When construction fails, the error is logged and
 * the name is left out, so lookups for it return the generic fallback.
 */
package com.ericsson.ltng.lte.support.uehistory;

import com.ericsson.ltng.lte.support.IParametersBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum UehistoryParameterHandler {

    ;

    private static final Logger LOG = LoggerFactory.getLogger(UehistoryParameterHandler.class);

    private static final Map<String, IParametersBuilder> UEHISTORY_MESSAGES = new HashMap<String, IParametersBuilder>();

    static {

        for (final UehistoryParameterHandler message : values()) {

            try {
                // Needs an accessible no-argument constructor, and a duplicate name replaces the
                // builder stored before it.
                UEHISTORY_MESSAGES.put(message.getName(), message.getClazz().getDeclaredConstructor().newInstance());

            } catch (final InstantiationException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                    | SecurityException ie) {
                LOG.error("Failed to instantiate UEhistory message", ie);

            } catch (final IllegalAccessException iae) {
                LOG.error("Failed to create UEhistory message", iae);

            }
        }
    }

    public static IParametersBuilder getParametersHandler(final String name) {
        // A hit returns the single shared instance, while a miss returns a newly built generic
        // builder each time.
        return UEHISTORY_MESSAGES.getOrDefault(name, new GenericMsgParameterBuilder());
    }

    private String name;
    private Class<? extends IParametersBuilder> clazz;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the clazz
     */
    public Class<? extends IParametersBuilder> getClazz() {
        return clazz;
    }

}
