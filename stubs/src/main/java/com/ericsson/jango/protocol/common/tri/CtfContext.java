/* Stand-in for the decoding framework's CTF trace context (not the real library): what a CTF stream says about its events. */
package com.ericsson.jango.protocol.common.tri;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CtfContext {

    /** The packet attributes that are shown with each event. */
    private static final List<String> PACKET_ATTRIBUTES_TO_SHOWN = Arrays.asList("cpu_id", "events_discarded", "packet_seq_num");

    private final Map<String, String> environment = new LinkedHashMap<>();
    private final Map<String, String> metadata = new LinkedHashMap<>();
    private final Map<String, String> packetAttributes = new LinkedHashMap<>();
    private String hostname;
    private String cpuId;
    private String logLevel;
    private String timeDiff;

    public CtfContext(String hostname, String cpuId, String logLevel, String timeDiff) {
        this.hostname = hostname;
        this.cpuId = cpuId;
        this.logLevel = logLevel;
        this.timeDiff = timeDiff;
    }

    public static Collection<String> getPacketAttributesToShown() {
        return PACKET_ATTRIBUTES_TO_SHOWN;
    }

    public Map<String, String> getEnvironment() {
        return environment;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public Map<String, String> getPacketAttributes() {
        return packetAttributes;
    }

    public String getHostname() {
        return hostname;
    }

    public String getCpuId() {
        return cpuId;
    }

    /** The trace's log level as a number, or null. */
    public String getLogLevel() {
        return logLevel;
    }

    /** The time since the previous event, or null. */
    public String getTimeDiff() {
        return timeDiff;
    }
}
