/*
 * Accumulates per-trace counters from decoded messages and HICAP trace records and returns them
 * together as one map. Callers pass each message or record to the update method that matches its
 * kind. Every counter is a HashMap keyed by a name or composite string: a key starts at 1 when
 * first seen and is incremented after that. Per-layer UE identifiers and identifiers parsed from
 * HICAP type one trace strings go into the same UE map. getTraceStatisticsSummary can be called at
 * any time and includes only counters that are non-empty. The class takes no locks.
 */
package com.ericsson.ltng.lte.analyze;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.jango.protocol.common.tri.CtfContext;
import com.ericsson.ltng.lte.analyze.flow.UeIdentifier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TraceStatisticsSummary {
    //Packet attribute and summary key names
    private static final String EVENTS_DISCARDED = "events_discarded";
    private static final String PACKET_SEQ_NUM = "packet_seq_num";
    private static final String TRACEOBJIF = "traceObjIf";
    private static final String CPU_ID = "cpu_id";
    private static final String LOG_LEVEL = "log_level";
    private static final String HICAP_TRACE_COUNT_LIST = "hicap_trace_count_list";
    private static final String HICAP_TRACE_TYPE_ONE = "hicap_trace_type_one_list";
    private static final String HICAP_TRACE_TYPE_TWO_THREE = "hicap_trace_type_two_three_list";
    private static final String UE_VARIABLES = "ue_variables";
    private static final String LTE_EVENT = "LTEEvent";
    private static final String NR_PM_EVENT = "NRPMEvent";
    private static final String LTTNG_TRACE_NUMB = "LTTng_trace_number";
    private static final String LTTNG_EVENT = "LTTngEvent";

    /**
     * Holds the last parsed CTF log level for each LTTng field name, written by
     * updateNumbLTTngTraces; a later message overwrites an earlier level for the same name.
     */
    private final Map<String, Integer> logsLevel = new HashMap<>();
    private final Map<String, Integer> traceObjIfMap = new HashMap<>();
    private final Map<String, Integer> ueStatMap = new HashMap<>();
    private final Map<String, Integer> lteEventNameStat = new HashMap<>();
    private final Map<String, Integer> nrPmEventNameStat = new HashMap<>();
    private final Map<String, Integer> lTTngTraceNumbStatMap = new HashMap<>();
    /**
     * Counts packets per cpu_id packet attribute, whether or not the packet reports discarded
     * events.
     */
    private final Map<String, Integer> lTTngEvents = new HashMap<>();
    private final CPUPerSrcId cpuPerSrcId = new CPUPerSrcId();

    /**
     * The three HICAP maps are not final because the setters can swap in maps supplied by the
     * caller; the update methods then write into those instances.
     */
    private Map<String, Integer> hicapTraceCountList = new HashMap<>();
    private Map<String, Map<String, Integer>> hicapTraceTypeOneList = new HashMap<>();
    private Map<String, Integer> hicapTraceTypeTwoThreeList = new HashMap<>();

    /**
     * Creates a statistics of the those CPU for which events have been discarded and the number of them
     *
     * @param message - given packet for which we need to check the events discarded for its originated CPU
     */

    public void updateEventsDiscarded(final IMessage message) {
        // The message context must carry a CtfContext under the key ctfContext, and the packet
        // attributes are read from it as strings.
        final CtfContext ctfContext = message.getContext().get("ctfContext", CtfContext.class);
        final Map<String, String> packetAttributes = ctfContext.getPacketAttributes();
        //Counts the events per CPU
        if (packetAttributes.containsKey(CPU_ID)) {
            final String cpuIdValue = packetAttributes.get(CPU_ID);
            if (lTTngEvents.containsKey(cpuIdValue)) {
                final int currentLTTngEventsInt = lTTngEvents.get(cpuIdValue);
                lTTngEvents.put(cpuIdValue, currentLTTngEventsInt + 1);
            } else {
                lTTngEvents.put(cpuIdValue, 1);
            }

            // Discarded events are recorded only when the packet also has a sequence number, and
            // they are attributed to the source id and CPU together. Long.parseLong throws
            // NumberFormatException if the attribute is not a decimal number.
            if (packetAttributes.containsKey(EVENTS_DISCARDED) && packetAttributes.containsKey(PACKET_SEQ_NUM)) {
                final String eventsDiscardedValue = packetAttributes.get(EVENTS_DISCARDED);
                final long srcId = message.getContext().getSrcId();
                final long eventsDiscardedLong = Long.parseLong(eventsDiscardedValue);
                cpuPerSrcId.addCpu(srcId, cpuIdValue, eventsDiscardedLong);
            }
        }
    }

    /**
     * Counts the occurrences of each traceObjIf value in the trace
     *
     * @param message - given packet to get field values for the statistics
     */
    public void updateTraceObjIf(final IMessage message) {
        final List<ILayer> layers = message.getLayers();
        // Each layer is searched recursively, so one message adds one count per layer that
        // contains traceObjIf; a value found in two layers is counted twice.
        for (final ILayer layer : layers) {
            final IField field = layer.getFieldRecursive(TRACEOBJIF);
            if (Objects.nonNull(field)) {
                final String traceObjIf = field.getValue(String.class);
                if (traceObjIfMap.containsKey(traceObjIf)) {
                    final int currentTraceObjIfInt = traceObjIfMap.get(traceObjIf);
                    traceObjIfMap.put(traceObjIf, currentTraceObjIfInt + 1);
                } else {
                    traceObjIfMap.put(traceObjIf, 1);
                }
            }
        }
    }

    /**
     * Builds one composite UE key per layer from up to three identifiers and counts it; a layer
     * with none of the identifiers adds nothing.
     */
    public void updateUeStat(final IMessage message) {
        final List<ILayer> layers = message.getLayers();
        for (final ILayer layer : layers) {
            final long ueTraceIdLong = UeIdentifier.getUeTraceId(layer);
            final long racUeRefLong = UeIdentifier.getUeRef(layer);
            final long bbUeRefLong = UeIdentifier.getBbUeRef(layer);

            addLongToUeStatMap(ueTraceIdLong, racUeRefLong, bbUeRefLong);
        }
    }

    /**
     * Joins the identifiers that are present with dashes, always in the order ueTraceId, racUeRef,
     * bbUeRef, and treats Long.MIN_VALUE as absent. For example, ueTraceId 255 and racUeRef 7 with
     * no bbUeRef give the key ueTraceId_0x00000000000000FF-racUeRef_7. Different subsets of
     * identifiers therefore give different keys for the same UE.
     */
    private void addLongToUeStatMap(final long ueTraceIdLong, final long racUeRefLong, final long bbUeRefLong) {
        final StringBuilder strBuildUeKey = new StringBuilder();
        if (ueTraceIdLong != Long.MIN_VALUE) {
            String ueTraceId;
            if(ueTraceIdLong==0) {
                ueTraceId = "0x0000000000000000";
            } else  {
             // %016X pads to 16 upper-case hex digits; a negative id prints as its two's
             // complement, so -1 becomes 0xFFFFFFFFFFFFFFFF.
             ueTraceId = "0x" + String.format("%016X", ueTraceIdLong);
            }
            strBuildUeKey.append("ueTraceId_").append(ueTraceId);
        }
        if (racUeRefLong != Long.MIN_VALUE) {
            // The dash is added only after a previous part exists, so a key never starts with one.
            if (strBuildUeKey.length() != 0) {
                strBuildUeKey.append("-");
            }
            strBuildUeKey.append("racUeRef_").append(racUeRefLong);
        }
        if (bbUeRefLong != Long.MIN_VALUE) {
            if (strBuildUeKey.length() != 0) {
                strBuildUeKey.append("-");
            }
            strBuildUeKey.append("bbUeRef_").append(bbUeRefLong);
        }
        // When all three identifiers are absent, the empty key is not counted.
        if (strBuildUeKey.length() != 0) {
            addToUeStatMap(strBuildUeKey.toString());
        }
    }

    private void addToUeStatMap(final String key) {
        if (ueStatMap.containsKey(key)) {
            final int ueTraceValue = ueStatMap.get(key);
            ueStatMap.put(key, ueTraceValue + 1);
        } else {
            ueStatMap.put(key, 1);
        }
    }

    /**
     * Counts trace records per producer key such as EMCA3; both HICAP update methods also call it.
     */
    public void increaseHicapTraceCount(final String emcaNumber) {
        if (hicapTraceCountList.containsKey(emcaNumber)) {
            final int hicapTraceCount = hicapTraceCountList.get(emcaNumber);
            hicapTraceCountList.put(emcaNumber, hicapTraceCount + 1);
        } else {
            hicapTraceCountList.put(emcaNumber, 1);
        }
    }

    /**
     * fullDetailedStat turns on all three statistics; otherwise numbEMCAStat,
     * numbEMCATracepointStat and ueStat each turn on one. A trace header without traceString adds
     * only to the per-producer count.
     */
    public void updateHicapTraceTypeOneStat(final int producerId, final IField traceHeader, final boolean fullDetailedStat, final boolean ueStat, final boolean numbEMCAStat, final boolean numbEMCATracepointStat) {
        final String emcaNumber = "EMCA" + producerId;
        if (fullDetailedStat || numbEMCAStat)
            increaseHicapTraceCount(emcaNumber);
        if (traceHeader.hasField("traceString")) {
            String traceString = traceHeader.getField("traceString").getValue(String.class);
            //Tracepoint ID
            if ((fullDetailedStat || numbEMCATracepointStat) && traceString.contains("<!") && traceString.contains("!>")) {
                // The tracepoint is the text between the first <! and the next !> after it. For
                // abc<!tp1!>x, the text after <! is tp1!>x, !> is at index 3, and tp1 is counted.
                String tracePoint = traceString.substring(traceString.indexOf("<!") + 2);
                final int tracePointEnd = tracePoint.indexOf("!>");
                // Both markers can be present with !> only before <!, as in !>x<!; then no closing
                // marker follows the opening one and the record is skipped.
                if (tracePointEnd >= 0) {
                    tracePoint = tracePoint.substring(0, tracePointEnd);
                    increaseHicapTraceTypeOneList(emcaNumber, tracePoint);
                }

            }
            //UE variable stat
            if (fullDetailedStat || ueStat) {
                // UE identifiers parsed from the trace text go into the same map that updateUeStat
                // fills, so keys from both sources merge.
                addLongToUeStatMap(UeIdentifier.getUeTraceIdFromString(traceString),
                        UeIdentifier.getRacUeRefFromString(traceString),
                        UeIdentifier.getBbUeRefFromString(traceString));
            }
        }
    }

    /**
     * Counts in two levels, first by producer key and then by tracepoint; the inner map is created
     * on the producer's first tracepoint.
     */
    private void increaseHicapTraceTypeOneList(final String emcaNumber, final String tracePoint) {
        if (hicapTraceTypeOneList.containsKey(emcaNumber)) {
            if (hicapTraceTypeOneList.get(emcaNumber).containsKey(tracePoint)) {
                final int traceCount = hicapTraceTypeOneList.get(emcaNumber).get(tracePoint);
                hicapTraceTypeOneList.get(emcaNumber).put(tracePoint, traceCount + 1);
            } else {
                final Map<String, Integer> hicapTraceTypeOne = hicapTraceTypeOneList.get(emcaNumber);
                hicapTraceTypeOne.put(tracePoint, 1);
                hicapTraceTypeOneList.put(emcaNumber, hicapTraceTypeOne);
            }
        } else {
            final Map<String, Integer> hicapTraceTypeOne = new HashMap<>();
            hicapTraceTypeOne.put(tracePoint, 1);
            hicapTraceTypeOneList.put(emcaNumber, hicapTraceTypeOne);
        }
    }

    /**
     * Records without a payload are skipped entirely, including the per-producer count.
     * updateEMCAStat and updateEMCASignalStat turn on the count and the signal-name statistic
     * independently.
     */
    public void updateHicapTraceTypeTwoThreeStat(final ILayer hiCapLayer, final int producerId, final int traceType, final IField traces,
                                                 final long stringListVersion, final boolean updateEMCAStat, final boolean updateEMCASignalStat) {
        if (hiCapLayer.hasPayload()) {
            final String emcaNumber = "EMCA" + producerId;
            if (updateEMCAStat) {
                increaseHicapTraceCount(emcaNumber);
            }

            if (updateEMCASignalStat) {
                getInfoHicapTraceTypeTwoThree(hiCapLayer, traces, traceType, stringListVersion, emcaNumber);
            }

        }
    }

    private void getInfoHicapTraceTypeTwoThree(final ILayer hiCapLayer, final IField traces, final int traceType,
                                               final long stringListVersion, final String emcaNumber) {
        // Only trace type 2 reaches the signal statistic; type 3 and any other value add nothing
        // here.
        if (traceType == 2) {
            if (traces.hasField("traceBusHeader")) {
                final IField traceBusHeader = traces.getField("traceBusHeader");
                getTargetHicapTypeTwoThree(hiCapLayer, traceBusHeader, stringListVersion, emcaNumber);
            }
        }
    }

    private void getTargetHicapTypeTwoThree(final ILayer hiCapLayer, final IField traceBusHeader, final long stringListVersion, final String emcaNumber) {
        if (traceBusHeader.hasField("traceId")) {
            final int traceId = traceBusHeader.getField("traceId").getValue(int.class);
            // The string list version selects which baseband trace specification translates
            // numeric ids into names. Records with traceId but no traceGroup are not counted.
            final TranslationMap traceSpec = TranslationFactory.getBasebandTraceCache().getBasebandTraceSpecification(stringListVersion);
            final String traceObject = traceSpec.getTraceObject(traceId);
            if (traceBusHeader.hasField("traceGroup")) {
                final int traceGroupId = traceBusHeader.getField("traceGroup").getValue(int.class);
                final String traceGroup = traceSpec.getTraceGroup(traceGroupId);
                getSignalNameHicapTypeTwoThree(hiCapLayer, traceSpec, emcaNumber, traceObject, traceGroup);
            }
        }
    }

    private void getSignalNameHicapTypeTwoThree(final ILayer hiCapLayer, final TranslationMap traceSpec,
                                                final String emcaNumber, final String traceObject, final String traceGroup) {
        // Counts only when there is a Signal sublayer whose interfaceHeader has a signalNumber;
        // otherwise nothing is counted.
        if (hiCapLayer.hasLayer("Signal")) {
            final ILayer signalLayer = hiCapLayer.getLayer("Signal");
            final IField interfaceHeader = signalLayer.getField("interfaceHeader");
            if (Objects.nonNull(interfaceHeader) && interfaceHeader.hasField("signalNumber")) {
                final int signalNumber = interfaceHeader.getField("signalNumber").getValue(Integer.class);
                final String signalName = traceSpec.getSignal(signalNumber);
                //Adds to the statistics list
                final String key = emcaNumber + ", " + traceObject + " " + traceGroup + ", " + signalName;
                increaseHicapTraceTypeTwoThreeList(key);
            }
        }
    }

    private void increaseHicapTraceTypeTwoThreeList(final String key) {
        if (hicapTraceTypeTwoThreeList.containsKey(key)) {
            final int traceCount = hicapTraceTypeTwoThreeList.get(key);
            hicapTraceTypeTwoThreeList.put(key, traceCount + 1);
        } else {
            hicapTraceTypeTwoThreeList.put(key, 1);
        }
    }

    /**
     * Counts every direct field name of every layer except the record header fields recordLength,
     * recordType and eventId; nested fields are not visited.
     */
    public void lteEventsNameStat(final IMessage message) {
        final List<ILayer> layers = message.getLayers();
        final List<String> notNeededValues = Arrays.asList("recordLength", "recordType", "eventId");
        for (final ILayer layer : layers) {
            final List<IField> fields = layer.getFields();
            for (final IField field : fields) {
                final String fieldName = field.getName();
                if (!notNeededValues.contains(fieldName)) {
                    if (lteEventNameStat.containsKey(fieldName)) {
                        final int traceCount = lteEventNameStat.get(fieldName);
                        lteEventNameStat.put(fieldName, traceCount + 1);
                    } else {
                        lteEventNameStat.put(fieldName, 1);
                    }
                }
            }
        }


    }

    public void nrPmEventsNameStat(final IMessage message) {
        final List<ILayer> layers = message.getLayers();
        for (final ILayer layer : layers) {
            final List<IField> fields = layer.getFields();
            for (final IField field : fields) {
                getNrPmEventNameFieldAndUpdStat(field);
            }
        }
    }

    /**
     * Skips any field named PmEvent, and for every other top-level field counts the names of its
     * direct children only.
     */
    private void getNrPmEventNameFieldAndUpdStat(final IField field) {
        if (!"PmEvent".equals(field.getName())) {
            final List<IField> childList = field.getChildren();
            for (final IField child : childList) {
                final String fieldName = child.getName();
                if (nrPmEventNameStat.containsKey(fieldName)) {
                    final int traceCount = nrPmEventNameStat.get(fieldName);
                    nrPmEventNameStat.put(fieldName, traceCount + 1);
                } else {
                    nrPmEventNameStat.put(fieldName, 1);
                }
            }
        }
    }

    /**
     * Counts each top-level field name per layer. When the CTF context has a non-empty log level,
     * it also stores that level as an integer under the same field name. Integer.parseInt throws
     * NumberFormatException on a non-numeric level, after that field's count has already been
     * incremented.
     */
    public void updateNumbLTTngTraces(final IMessage message) {
        final List<ILayer> layers = message.getLayers();
        // The CtfContext is read once per message, so every field of the message gets the same log
        // level.
        final CtfContext ctfContext = message.getContext().get("ctfContext", CtfContext.class);
        for (final ILayer layer : layers) {
            final List<IField> fields = layer.getFields();
            for (final IField field : fields) {
                final String fieldName = field.getName();
                if (lTTngTraceNumbStatMap.containsKey(fieldName)) {
                    final int traceCount = lTTngTraceNumbStatMap.get(fieldName);
                    lTTngTraceNumbStatMap.put(fieldName, traceCount + 1);
                } else {
                    lTTngTraceNumbStatMap.put(fieldName, 1);
                }
                if (!Objects.isNull(ctfContext.getLogLevel()) && !"".equals(ctfContext.getLogLevel())) {
                    logsLevel.put(fieldName, Integer.parseInt(ctfContext.getLogLevel()));
                }
            }
        }
    }

    /**
     * Builds a new map on each call but puts the live counter maps into it. Later updates to this
     * object therefore show through an earlier summary, and changes made through the summary reach
     * the counters. Empty counters are left out, so a missing key means no data of that kind was
     * seen.
     */
    public Map<String, Object> getTraceStatisticsSummary() {
        final Map<String, Object> summary = new HashMap<>();
        if (!cpuPerSrcId.getCpuPerSrcIdMap().isEmpty()) {
            // Unlike the other entries, events_discarded holds the result of
            // sumEventsDiscardedForCpu rather than the per-source map itself.
            summary.put(EVENTS_DISCARDED, cpuPerSrcId.sumEventsDiscardedForCpu());
        }
        if (!logsLevel.isEmpty()) {
            summary.put(LOG_LEVEL, logsLevel);
        }
        if (!lTTngEvents.isEmpty()) {
            summary.put(LTTNG_EVENT, lTTngEvents);
        }
        if (!traceObjIfMap.isEmpty()) {
            summary.put(TRACEOBJIF, traceObjIfMap);
        }
        if (!ueStatMap.isEmpty()) {
            summary.put(UE_VARIABLES, ueStatMap);
        }
        if (!hicapTraceCountList.isEmpty()) {
            summary.put(HICAP_TRACE_COUNT_LIST, hicapTraceCountList);
        }
        if (!hicapTraceTypeOneList.isEmpty()) {
            summary.put(HICAP_TRACE_TYPE_ONE, hicapTraceTypeOneList);
        }
        if (!hicapTraceTypeTwoThreeList.isEmpty()) {
            summary.put(HICAP_TRACE_TYPE_TWO_THREE, hicapTraceTypeTwoThreeList);
        }
        if (!lteEventNameStat.isEmpty()) {
            summary.put(LTE_EVENT, lteEventNameStat);
        }
        if (!nrPmEventNameStat.isEmpty()) {
            summary.put(NR_PM_EVENT, nrPmEventNameStat);
        }
        if (!lTTngTraceNumbStatMap.isEmpty()) {
            summary.put(LTTNG_TRACE_NUMB, lTTngTraceNumbStatMap);
        }
        return summary;
    }

    /**
     * The getters return the internal maps themselves; the setters replace them, and later updates
     * write into the supplied map.
     */
    public Map<String, Integer> getHicapTraceCountList() {
        return hicapTraceCountList;
    }

    public void setHicapTraceCountList(final Map<String, Integer> hicapTraceCountList) {
        this.hicapTraceCountList = hicapTraceCountList;
    }

    public Map<String, Map<String, Integer>> getHicapTraceTypeOneList() {
        return hicapTraceTypeOneList;
    }

    public void setHicapTraceTypeOneList(final Map<String, Map<String, Integer>> hicapTraceTypeOneList) {
        this.hicapTraceTypeOneList = hicapTraceTypeOneList;
    }

    public Map<String, Integer> getHicapTraceTypeTwoThreeList() {
        return hicapTraceTypeTwoThreeList;
    }

    public void setHicapTraceTypeTwoThreeList(final Map<String, Integer> hicapTraceTypeTwoThreeList) {
        this.hicapTraceTypeTwoThreeList = hicapTraceTypeTwoThreeList;
    }
}
