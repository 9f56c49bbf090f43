/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. Only 0 carries a
 * specific description; 1 to 6 all decode to the shared UNSPECIFIED label.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode2Decoder extends ValueMapDecoder {
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode2Decoder() {
        this.register(0, "Unspecified - all cases which will result in abnormal RAB disconnection and do not map "
                + "to any of the ones described below.");
        this.register(1, UNSPECIFIED);
        this.register(2, UNSPECIFIED);
        this.register(3, UNSPECIFIED);
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
