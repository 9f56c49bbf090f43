/*
 * Stand-in for the decoding framework's NR PM event file reader (not the real library): the text
 * reader for files of "NrPmEvent" records, keeping the events named in the event list (a field of
 * that name in the layer) and the UEs in the UE list (field ue_trace_id).
 */
package com.ericsson.jango.reader.nr.pmevent;

import com.ericsson.jango.reader.common.text.TextReader;

import java.util.HashSet;
import java.util.Set;

public class NrPmEventFileReader extends TextReader {

    private Set<String> events = new HashSet<>();
    private Set<Long> ueTraceIds = new HashSet<>();

    /** @param eventList comma separated event names, empty for all */
    public void setEventList(String eventList) {
        events = split(eventList);
    }

    /** @param ueTraceIdList comma separated UE trace ids (decimal or 0x hex), empty for all */
    public void setUeTraceIdList(String ueTraceIdList) {
        ueTraceIds = new HashSet<>();
        for (String ueTraceId : split(ueTraceIdList)) {
            ueTraceIds.add(Long.decode(ueTraceId));
        }
    }

    @Override
    protected boolean accept(String record) {
        return matches(record, "NrPmEvent", events, "ue_trace_id", ueTraceIds);
    }
}
