/*
 * Decodes disconnection codes 0 through 14 into short labels. The constructor registers each value
 * and label with the ValueMapDecoder base, so an instance is complete once it is built.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.decode.ValueMapDecoder;

public class DisconnectionCodeDecoder extends ValueMapDecoder {

    public DisconnectionCodeDecoder() {

        // Codes are registered in ascending order, and adding a code needs only another register
        // call here.
        this.register(0, "Unspecified");
        this.register(1, "RCS");
        this.register(2, "Congestion");
        this.register(3, "Transport");
        this.register(4, "O&M");
        this.register(5, "Measurement control failure");
        this.register(6, "SoftHO");
        this.register(7, "IRAT");
        this.register(8, "IFHO");
        this.register(9, "Channel Switching");
        this.register(10, "HS Hard HO");
        this.register(11, "CNHHO");
        this.register(12, "Iu User Plane Control");
        this.register(13, "CNHHO");
        this.register(14, "Iu User Plane Control");

    }

}
