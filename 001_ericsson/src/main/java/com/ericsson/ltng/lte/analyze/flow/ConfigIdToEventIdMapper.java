/*
 * Keeps a lookup from report config id to event id, filled by addConfigIdAndEventId and read by
 * getEventIdFromConfigId.
 */
package com.ericsson.ltng.lte.analyze.flow;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps report config ids to event ids.
 */
public class ConfigIdToEventIdMapper {

    private Map<Integer, String> reportConfigIdToEventIdMap = new HashMap<>();

    /**
     * A null config id, an empty map or an unknown id gives null.
     */
    public String getEventIdFromConfigId(Integer configId) {
        return (configId != null) && (reportConfigIdToEventIdMap != null) && !reportConfigIdToEventIdMap.isEmpty()
            ? reportConfigIdToEventIdMap.get(configId) : null;

    }

    /**
     * A second add for the same config id replaces the earlier event id.
     */
    public void addConfigIdAndEventId(Integer configId, String eventId) {
        reportConfigIdToEventIdMap.put(configId, eventId);
    }

}
