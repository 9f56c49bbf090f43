/* Stand-in for the decoding framework's NR PM event decoder listener (not the real library): told when NR PM event decoders are loaded. */
package com.ericsson.jango.protocol.common.nrpmevent;

public interface INrPmEventListener {

    void loadedNrPmEventDecoder(long protocolId, String rState);

    void loadNrPmEventFromStorageFailed(long protocolId, String rState, String message);

    void loadNrPmEventDecoderFromPath(String path);
}
