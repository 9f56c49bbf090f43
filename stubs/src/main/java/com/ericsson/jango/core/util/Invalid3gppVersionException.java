/* Stand-in for the decoding framework's 3GPP version error (not the real library). */
package com.ericsson.jango.core.util;

public class Invalid3gppVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    public Invalid3gppVersionException(String message) {
        super(message);
    }
}
