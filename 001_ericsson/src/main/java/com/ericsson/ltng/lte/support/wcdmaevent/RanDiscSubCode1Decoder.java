/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base, covering RLC errors,
 * radio connection supervision and radio link failure indications.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode1Decoder extends ValueMapDecoder {
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode1Decoder() {
        this.register(0, "Other RLC Unrecoverable Error.");
        this.register(1, "RLC unrecoverable error in UTRAN (maximum number of RLC "
                + "retransmissions is reached).");
        this.register(2, "Radio Connection Supervision - expiry of timer (rcsAllRlLostTimer or "
                + "rcsCchWaitCuTimer or hsDschRcLostT)");
        this.register(3, "Radio Link Failure Indication leading to a release - Cause = transport.");
        this.register(4, "Radio Link Failure Indication leading to a release - Cause other than transport.");
        // Values 5 and 6 have no specific cause and share the UNSPECIFIED label.
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
