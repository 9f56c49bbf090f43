package com.ericsson.ltng.core.write;

/**
 * Thrown when a flow log cannot be registered, decoded, streamed or stored.
 */
public class FlowException extends Exception {

    private static final long serialVersionUID = 1L;

    public FlowException(final String message) {
        super(message);
    }

}
