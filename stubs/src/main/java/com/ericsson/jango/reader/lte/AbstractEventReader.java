/*
 * Stand-in for the decoding framework's LTE event file reader (not the real library): the text
 * reader for files of "LTEEvent" records, keeping the events named in the event list (a field of
 * that name in the layer) and the UEs in the UE list (field EVENT_PARAM_RAC_UE_REF).
 */
package com.ericsson.jango.reader.lte;

import com.ericsson.jango.reader.common.text.TextReader;

import java.util.HashSet;
import java.util.Set;

public class AbstractEventReader extends TextReader {

    private Set<String> events = new HashSet<>();
    private Set<Long> ueRefs = new HashSet<>();

    /** @param eventList comma separated event names, empty for all */
    public void setEventList(String eventList) {
        events = split(eventList);
    }

    /** @param ueRefList comma separated RAC UE references (decimal or 0x hex), empty for all */
    public void setUeRefList(String ueRefList) {
        ueRefs = new HashSet<>();
        for (String ueRef : split(ueRefList)) {
            ueRefs.add(Long.decode(ueRef));
        }
    }

    @Override
    protected boolean accept(String record) {
        return matches(record, "LTEEvent", events, "EVENT_PARAM_RAC_UE_REF", ueRefs);
    }
}
