/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. Values 0 to 2
 * describe IFHO failure conditions, and 3 to 6 decode to UNSPECIFIED.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode8Decoder extends ValueMapDecoder {

    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode8Decoder() {
        // Adjacent literals join into one string at compile time, and the trailing spaces inside
        // them keep the words apart in the decoded text.
        this.register(0, "IFHO failure - reception of PHYSICAL CHANNEL RECONFIGURATION FAILURE with "
                + "cause other than physical channel failure received from the UE "
                + "on the source frequency");
        this.register(1, "IFHO failure - at expiry of timer Timer T_RRC_IFHO.");
        this.register(2, "IFHO failure - if ciphering is ongoing, and if RBs mapped on TM-RLC "
                + "entities have been established, and if a PHYSICAL CHANNEL "
                + "RECONFIGURATION COMPLETE message is received that does not include "
                + "one or both of the IEs COUNT-C activation time and Uplink counter synchronization info.");
        this.register(3, UNSPECIFIED);
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
