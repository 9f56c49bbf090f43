/* Stand-in for the decoding framework's GPB decoder listener (not the real library): told when GPB decoder jars are loaded. */
package com.ericsson.jango.protocol.common.googleprotocolbuffers;

public interface GBPListener {

    void loadGpbDecoderFromPath(String path);

    void loadedGpbDecoder(long protocolId, long revision, long version);

    void loadFromStorageFailed(long protocolId, long revision, long version, String message);
}
