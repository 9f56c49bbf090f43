/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. 0 describes a failed
 * selection of an HS-DSCH connection, and 1 to 6 decode to UNSPECIFIED.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode10Decoder extends ValueMapDecoder {
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode10Decoder() {
        this.register(0,
                "Selection of HS-DSCH connection, including a Hard HO has been initiated, but can not be completed.");
        this.register(1, UNSPECIFIED);
        this.register(2, UNSPECIFIED);
        this.register(3, UNSPECIFIED);
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
