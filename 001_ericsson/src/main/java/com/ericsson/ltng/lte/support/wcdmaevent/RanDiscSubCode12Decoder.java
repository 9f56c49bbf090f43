/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. 0 and 1 name specific
 * failures, and 2 to 6 decode to UNSPECIFIED.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode12Decoder extends ValueMapDecoder {
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode12Decoder() {
        this.register(0, "Iuc Rate Control Procedure failure.");
        this.register(1, "CN Triggered Initialisation Failure.");
        this.register(2, UNSPECIFIED);
        this.register(3, UNSPECIFIED);
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
