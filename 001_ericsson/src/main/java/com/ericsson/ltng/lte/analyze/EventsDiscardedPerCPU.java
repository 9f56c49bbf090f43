/*
 * Holds one discarded-event count per CPU id and can add those counts into a caller's running
 * totals, so that many instances merge into one map.
 */
package com.ericsson.ltng.lte.analyze;

import java.util.HashMap;
import java.util.Map;

public class EventsDiscardedPerCPU {
    private Map<String, Long> eventsDiscardedPerCpuMap;
    
    public EventsDiscardedPerCPU() {
        this.eventsDiscardedPerCpuMap =  new HashMap<>();
    }
    
    public Map<String, Long> getEventsDiscardedPerCpuMap() {
        return eventsDiscardedPerCpuMap;
    }
    
    public void setEventsDiscardedPerCpuMap(Map<String, Long> eventsDiscardedPerCpuMap) {
        this.eventsDiscardedPerCpuMap = eventsDiscardedPerCpuMap;
    }

    /**
     * Stores rather than adds, so a second call with the same cpu replaces the earlier count.
     */
    public void addEventsDiscarded(String cpu, long eventsDiscarded) {
        eventsDiscardedPerCpuMap.put(cpu, eventsDiscarded);
    }
    
    /**
     * Mutates res in place: with res {A:3} and this map {A:2,B:5}, res becomes {A:5,B:5}.
     */
    public void sumEventsDiscarded(Map<String, Long> res) {
        for (Map.Entry<String, Long> eventsDiscardedPerCpuEntry : eventsDiscardedPerCpuMap.entrySet()) {
            String cpuId = eventsDiscardedPerCpuEntry.getKey();
            long eventsDiscarded = eventsDiscardedPerCpuEntry.getValue();
            if (res.containsKey(cpuId)) {
                long tempEventsDiscarded = res.get(cpuId);
                res.put(cpuId, eventsDiscarded + tempEventsDiscarded);
            } else {
                res.put(cpuId, eventsDiscarded);
            }
        }
    }
}
