/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. 0 and 1 are timer
 * expiries on outgoing IRAT or cell change, and 2 to 6 decode to UNSPECIFIED.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode7Decoder extends ValueMapDecoder {

    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode7Decoder() {
        this.register(0, "IRAT outgoing failure - Timer T_reloc_overall expires.");
        this.register(1, "Cell change outgoing failure Timer T_cellchange expires.");
        this.register(2, UNSPECIFIED);
        this.register(3, UNSPECIFIED);
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
