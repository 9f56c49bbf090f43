/*
 * Maps sub-code values 1 through 6 to text through the ValueMapDecoder base. 1 describes an
 * incomplete transition to a DCH connection, and 2 to 6 decode to UNSPECIFIED.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode9Decoder extends ValueMapDecoder {
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode9Decoder() {

        this.register(1, "Transition to a DCH connection has been initiated but can not be completed.");
        this.register(2, UNSPECIFIED);
        this.register(3, UNSPECIFIED);
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
