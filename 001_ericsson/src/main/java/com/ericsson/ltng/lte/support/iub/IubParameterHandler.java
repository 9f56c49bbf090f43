package com.ericsson.ltng.lte.support.iub;

import com.ericsson.ltng.lte.support.IParametersBuilder;

/**
 * Handling of parameters of Iub messages which have not a specific handler class.
 */
public class IubParameterHandler {

    /**
     * No need to instantiate this class.
     */
    private IubParameterHandler() {}

    /**
     * Method for retrieving the instance which should handle the parameters of Iub messages.
     *
     * @return A {@link IParametersBuilder} implementation for Iub messages.
     */
    public static IParametersBuilder getParametersHandler() {
        // One fresh instance per call, used for every Iub message. No per-name lookup is done.
        return new GenericMsgParameterBuilder();
    }

}
