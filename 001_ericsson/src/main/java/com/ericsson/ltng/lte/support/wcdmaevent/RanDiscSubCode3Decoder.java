/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. Values 0 to 3
 * describe transport network failures, and 4 to 6 decode to UNSPECIFIED.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode3Decoder extends ValueMapDecoder {
    private static final String UNSPECIFIED = "Unspecified";

    public RanDiscSubCode3Decoder() {
        this.register(0, "Transport network failure All other CELLO_AAL2NCIFAILURE.");
        this.register(1, "Transport network failure - CELLO_AAL2NCI_TEMP_FAILURE.");
        this.register(2, "Transport network failure - CELLO_AAL2NCI_MANAGEMENT_INDUCED.");
        this.register(3, "Transport network failure - CELLO_AAL2NCI_OTHER_DC_IND_CAU.");
        this.register(4, UNSPECIFIED);
        this.register(5, UNSPECIFIED);
        this.register(6, UNSPECIFIED);

    }
}
