/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. Values 0 and 1
 * describe relocation trigger points.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode11Decoder extends ValueMapDecoder {
    /**
     * Shared label for values 2 to 6, so changing it changes all five decoded strings at once.
     */
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode11Decoder() {
        this.register(0, "Trigger point: timeRelocoverall (MO: Handover) expires.");
        this.register(1, "Trigger point: Relocation preparation procedure fails in source RNC. "
                + "(due to either of: RELOCATION PREPARATION FAILURE received, timeRelocPrep (MO: Handover) "
                + "expires, ERROR INDICATION with procedure code Relocation Preparation).");
        this.register(2, UNSPECIFIED);
        this.register(3, UNSPECIFIED);
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
