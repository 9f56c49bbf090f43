/*
 * Maps sub-code values 0 through 6 to text through the ValueMapDecoder base. Unlike its siblings,
 * every value here has its own description, so no shared UNSPECIFIED label is declared.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class RanDiscSubCode6Decoder extends ValueMapDecoder {

    public RanDiscSubCode6Decoder() {
        // The embedded tab character stays in the decoded text, separating the label from its list
        // of causes; value 4 does the same.
        this.register(0, "Other HO Eval failure reasons:" + "\t(_UNSPECIFIED_RELEASE_CAUSE,"
                + "_BUFFER_TIME_EXCEEDED,_CELL_SYNC_INFO_NOTAVAI,LABLE).");
        this.register(1, "Active Set Update complete message not received - addition.");
        this.register(2, "Active Set Update complete message not received - deletion");
        this.register(3, "Active Set Update complete message not received - replacement.");
        this.register(4, "HOEval release events" + "\t_EVENT_BUFFER_EXCEEDED.");
        this.register(5, "due to ReleaseConnOffset (for a cell not in the neighbour " + "set).");
        this.register(6, "HS-DSCH Cell Change failure after A-DCH removal.");

    }
}
