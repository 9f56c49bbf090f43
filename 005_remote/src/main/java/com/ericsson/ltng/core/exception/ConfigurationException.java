package com.ericsson.ltng.core.exception;

/**
 * Thrown when a layout or one of its resources cannot be set up or run with the given
 * configuration (bad property value, unreadable input, unwritable output, ...).
 * Checked, and serializable, so it can also reach a remote client.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(final String message) {
        super(message);
    }

    public ConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException(final Throwable cause) {
        super(cause);
    }

}
