/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. Values 0 to 3 give
 * the measurement type whose MEASUREMENT CONTROL FAILURE triggered the release, and 4 to 6 decode
 * to UNSPECIFIED.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode5Decoder extends ValueMapDecoder {
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode5Decoder() {
        this.register(0, "MEASUREMENT CONTROL FAILURE that triggers a connection release - intra-frequency.");
        this.register(1, "MEASUREMENT CONTROL FAILURE that triggers a connection release - inter-RAT.");
        this.register(2, "MEASUREMENT CONTROL FAILURE that triggers a connection release - inter-frequency.");
        this.register(3, "MEASUREMENT CONTROL FAILURE that triggers a connection release - "
                + "traffic volume measurement set-up.");
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
