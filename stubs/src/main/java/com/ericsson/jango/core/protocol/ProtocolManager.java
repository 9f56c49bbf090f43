/*
 * Stand-in for the decoding framework's protocol registry (not the real library): it knows the
 * names of the protocols the program names (its formatters, flow handlers and interactive decoder).
 * No protocol specification is behind a name.
 */
package com.ericsson.jango.core.protocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProtocolManager {

    private static final List<String> PROTOCOLS = List.of(
            "HiCap", "Signal", "RDR", "Payload", "CPP", "IUB", "CTF", "TRI", "TRISignal", "LTEEvent", "NrPmEvent", "CTUM",
            "Ziplog", "Text", "Struct", "RTT", "Wavejudge", "WCDMAEvent", "L3SIM", "WCDMA_PMEVENT", "GteTrace",
            "GoogleProtocolBuffers", "GoogleProtocolBuffersWrat", "IPV4", "IPV6", "SCTP",
            "RRC", "NR_RRC", "RRCUtran", "MAC", "FeatureGroupIndicators", "S1AP", "X2AP", "NGAP", "XNAP", "F1AP", "E1AP",
            "RANAP", "NBAP", "RNSAP", "PCAP", "SABP", "M3AP", "LPPa", "NRPPa", "NAS", "5GS_NAS", "WCDMA_NAS", "SPBAG",
            "BBAP", "RMAP");

    private final List<String> names = new ArrayList<>();

    public ProtocolManager() {
        // the names are known after load()
    }

    public void load() {
        names.clear();
        names.addAll(PROTOCOLS);
    }

    public Collection<String> getProtocolNames() {
        return names;
    }
}
