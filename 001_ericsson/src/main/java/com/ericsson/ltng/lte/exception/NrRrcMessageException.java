/*
 * Unchecked exception that carries only a message text, without a cause.
 */
package com.ericsson.ltng.lte.exception;

public class NrRrcMessageException extends RuntimeException {

    public NrRrcMessageException(final String message) {
        super(message);
    }

}
