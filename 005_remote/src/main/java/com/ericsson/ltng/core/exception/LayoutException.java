package com.ericsson.ltng.core.exception;

/**
 * Thrown when a layout cannot be built or found: unknown layout template, layout or resource
 * type, or a property that the resource does not have.
 */
public class LayoutException extends Exception {

    private static final long serialVersionUID = 1L;

    public LayoutException(final String message) {
        super(message);
    }

}
