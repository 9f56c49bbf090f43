/* Stand-in for the decoding framework's baseband trace formatting (not the real library): a trace format string that cannot be parsed. */
package com.ericsson.jango.protocol.lte.hicap.formatter;

public class ParsingStringException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParsingStringException(String message) {
        super(message);
    }
}
