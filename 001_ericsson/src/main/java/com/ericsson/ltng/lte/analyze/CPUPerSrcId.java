/*
 * Totals discarded-event counts per CPU across several sources. addCpu files each count under a
 * source id and creates that source's EventsDiscardedPerCPU on first use. sumEventsDiscardedForCpu
 * folds every source's table into one new map keyed by CPU id.
 */
package com.ericsson.ltng.lte.analyze;

import java.util.HashMap;
import java.util.Map;

public class CPUPerSrcId {
    private Map<Long, EventsDiscardedPerCPU> cpuPerSrcIdMap;
    
    public CPUPerSrcId() {
        this.cpuPerSrcIdMap = new HashMap<>();
    }
    
    public Map<Long, EventsDiscardedPerCPU> getCpuPerSrcIdMap() {
        return cpuPerSrcIdMap;
    }
    
    public void setCpuPerSrcIdMap(Map<Long, EventsDiscardedPerCPU> cpuPerSrcIdMap) {
        this.cpuPerSrcIdMap = cpuPerSrcIdMap;
    }

    /**
     * A repeated srcId and cpuId pair overwrites the earlier count rather than adding to it.
     */
    public void addCpu(long srcId, String cpuId, long eventsDiscarded) {
        EventsDiscardedPerCPU tempEventDiscardedPerCpu = cpuPerSrcIdMap.computeIfAbsent(srcId,  k -> new EventsDiscardedPerCPU());
        tempEventDiscardedPerCpu.addEventsDiscarded(cpuId, eventsDiscarded);
    }

    /**
     * Example: source 1 {A:3} and source 2 {A:2,B:5} give {A:5,B:5}.
     */
    public  Map<String, Long> sumEventsDiscardedForCpu() {
        Map<String, Long> res = new HashMap<>();
        for (Map.Entry<Long, EventsDiscardedPerCPU> cpuPerSrcIEntry : cpuPerSrcIdMap.entrySet()) {
            EventsDiscardedPerCPU eventsDiscardedPerCpu = cpuPerSrcIEntry.getValue();
            eventsDiscardedPerCpu.sumEventsDiscarded(res);
        }
        return res;
    }
}
