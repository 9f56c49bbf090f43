/*
 * Resolves an event id for a measurement id through two maps keyed by measId. One maps to a config
 * id; the other maps to a per-measurement ConfigIdToEventIdMapper that turns that config id into
 * an event id.
 */
package com.ericsson.ltng.lte.analyze.flow;

import java.util.HashMap;
import java.util.Map;

public class MeasIdMapper {
    private Map<Integer, Integer> measIdToConfigIdMap = new HashMap<>();
    private Map<Integer, ConfigIdToEventIdMapper> measIdtoReportConfigIdAndEventIdMap = new HashMap<>();

    public String getEventIdFromMeasId(Integer measId) {
        ConfigIdToEventIdMapper configMapper = measIdtoReportConfigIdAndEventIdMap.get(measId);
        Integer configId = measIdToConfigIdMap.get(measId);
        // Returns null when no mapper was registered for measId. When only the config id is
        // missing, null is passed on to the mapper.
        return (configMapper != null) ?  configMapper.getEventIdFromConfigId(configId) : null;
    }

    public void addMeasToConfig(Integer measId, Integer configId) {
        measIdToConfigIdMap.put(measId, configId);
    }

    public void addConfigToEvent(Integer measId, ConfigIdToEventIdMapper configToEventMapper) {
        measIdtoReportConfigIdAndEventIdMap.put(measId, configToEventMapper);
    }
}
