/*
 * Builds the plain-text trace statistics report. Callers set the first and last trace times and
 * collect decoder load error messages on an instance. They then use the public append methods and
 * createSummaryTitle to add header lines to their own StringBuilder. createSummaryString renders a
 * map of named statistic groups. Each group present in that map becomes a block opened by a dashed
 * separator line, in a fixed order, and groups missing from the map produce no output at all.
 */
package com.ericsson.ltng.core.write;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TraceStatisticsSumFormatter {
    /**
     * Opens every block; it already ends in a newline.
     */
    private static final String BREAK_DOT_LINE = "-------------------------\n";
    /**
     * An empty string means the time is not known; appendTimeInterval prints only when both times
     * are non-empty.
     */
    private String firstTraceTime = "";
    private String lastTraceTime = "";
    /**
     * Messages are kept in the order they were added and printed by appendFaildLoadGPBDecoderMsgs.
     */
    private List<String> failedLoadGPBDecoder = new ArrayList<>();
    private boolean detailedStatOn = false;

    public String getFirstTraceTime() {
        return firstTraceTime;
    }

    public void setFirstTraceTime(String firstTraceTime) {
        this.firstTraceTime = firstTraceTime;
    }

    public String getLastTraceTime() {
        return lastTraceTime;
    }

    public void setLastTraceTime(String lastTraceTime) {
        this.lastTraceTime = lastTraceTime;
    }

    public void addFailedLoadGPBDecoder(String errorMessage) { failedLoadGPBDecoder.add(errorMessage); }

    public boolean isDetailedStatOn() { return detailedStatOn; }

    public void setDetailedStatOn(boolean detailedStatOn) { this.detailedStatOn = detailedStatOn; }

    /**
     * Each group is fetched by a fixed key and cast to Map, so a value that is not a Map throws
     * ClassCastException, while a missing key gives null, which every helper skips. Blocks come
     * out as: EMCA totals, per-CPU LTTng events, EMCA tracepoints, EMCA signals, functional
     * traces, UE counts, LTE events, NR PM events, then LTTng trace numbers with log levels.
     */
    public String createSummaryString(Map<?,?> summary) {
        StringBuilder strBuilder = new StringBuilder();

        appendHicapTraceCount(strBuilder, (Map<?,?>) summary.get("hicap_trace_count_list"));
        handleLTTngEventsAndEventsDiscarded(strBuilder, (Map<?,?>) summary.get("LTTngEvent"),
                (Map<?,?>) summary.get("events_discarded"));
        appendHicapTraceTypeOneCount(strBuilder, (Map<?,?>) summary.get("hicap_trace_type_one_list"));
        appendHicapTraceTypeTwoThreeCount(strBuilder, (Map<?,?>) summary.get("hicap_trace_type_two_three_list"));
        appendTraceObjIfCount(strBuilder, (Map<?,?>) summary.get("traceObjIf"));
        appendUeCount(strBuilder, (Map<?,?>) summary.get("ue_variables"));
        appendLTEEventsNameStat(strBuilder, (Map<?,?>) summary.get("LTEEvent"));
        appendNRPMEventsNameStat(strBuilder, (Map<?,?>) summary.get("NRPMEvent"));
        appendLTTngTraceNumbStat(strBuilder, (Map<?,?>) summary.get("LTTng_trace_number"),
                (Map<?,?>) summary.get("log_level")
        );

        return strBuilder.toString();
    }

    /**
     * Each space in the stored times becomes T, so a "date time" text prints in the date-T-time
     * form; nothing is written unless both times are set.
     */
    public void appendTimeInterval(StringBuilder processingSummary) {
        if (!firstTraceTime.isEmpty() && !lastTraceTime.isEmpty()) {
            processingSummary.append("Log duration: ");
            processingSummary.append(firstTraceTime.replace(" ", "T"));
            processingSummary.append(" to ");
            processingSummary.append(lastTraceTime.replace(" ", "T"));
            processingSummary.append("\n");
        }
    }

    public void appendProcessingOfEventsInfo(StringBuilder processingSummary,
                                             int eventCount) {
        processingSummary.append("Processing of ");
        processingSummary.append(eventCount);
        processingSummary.append(" events completed");
        processingSummary.append("\n");
    }

    /**
     * Zero or a negative count writes nothing.
     */
    public void appendParsingErrorCount(StringBuilder processingSummary, int parsingErrorCount) {
        if (parsingErrorCount > 0) {
            processingSummary.append("Number parsing errors: ");
            processingSummary.append(parsingErrorCount);
            processingSummary.append(", look for text ParsingError");
            processingSummary.append("\n");
        }
    }

    /**
     * As with parsing errors, the line appears only for a positive count.
     */
    public void appendLostSequenceNumberCount(StringBuilder processingSummary,
                                              long lostSequenceNumberCount) {
        if (lostSequenceNumberCount > 0) {
            processingSummary.append("Number EMCA traces that are lost or out of order: ");
            processingSummary.append(lostSequenceNumberCount);
            processingSummary.append("\n");
        }
    }

    /**
     * The separator is written only when at least one message exists, so an empty list adds
     * nothing.
     */
    public void appendFaildLoadGPBDecoderMsgs(StringBuilder processingSummary) {
        if (!failedLoadGPBDecoder.isEmpty()) {
            processingSummary.append(BREAK_DOT_LINE);
        }
        for (String failedGPBMsg : failedLoadGPBDecoder) {
            processingSummary.append(failedGPBMsg);
            processingSummary.append("\n");
        }
    }

    /**
     * No trailing newline is added after the hint.
     */
    public void appendInfoAboutExtraStat(StringBuilder strBuilder) {
        strBuilder.append("\n");
        strBuilder.append("For more statistics see --help");
    }

    private void appendHicapTraceCount(StringBuilder strBuilder,
                                       Map<?,?> hicapTraceCountList) {
        // Lines follow the map's own iteration order, one "key, value" line per entry.
        if (hicapTraceCountList != null) {
            strBuilder.append(BREAK_DOT_LINE);
            for(Map.Entry<?,?> hicapTraceCount : hicapTraceCountList.entrySet()) {
                strBuilder.append("Total number EMCA traces: ");
                strBuilder.append(hicapTraceCount.getKey());
                strBuilder.append(", ");
                strBuilder.append(hicapTraceCount.getValue());
                strBuilder.append("\n");
            }
        }
    }

    private void appendTraceObjIfCount(StringBuilder strBuilder, Map<?,?> traceObjIfMap) {
        if (traceObjIfMap != null) {
            strBuilder.append(BREAK_DOT_LINE);
            // TreeMap sorts entries by the natural order of their keys, so the keys must be
            // mutually comparable and non-null or the copy throws.
            Map<?,?> sorted = new TreeMap<>(traceObjIfMap);
            for(Map.Entry<?,?> traceObjIfCount : sorted.entrySet()) {
                // Entries whose key text is empty are left out of the report.
                if (!traceObjIfCount.getKey().toString().isEmpty()) {
                    strBuilder.append("Number of Functional traces: ");
                    strBuilder.append(traceObjIfCount.getKey());
                    strBuilder.append(" ");
                    strBuilder.append(traceObjIfCount.getValue());
                    strBuilder.append("\n");
                }
            }
        }
    }

    private void appendUeCount(StringBuilder strBuilder,
                               Map<?,?> ueMap) {
        // Keys are cast to String and counts to Integer. A UE variable absent from the key prints
        // NA, e.g. key "ueTraceId_5-bbUeRef_7" with count 3 gives "Number of traces ue_trace_id: 5
        // racUeRef: NA bbUeRef: 7 3".
        if (ueMap != null) {
            strBuilder.append(BREAK_DOT_LINE);
            Map<?,?> sorted = new TreeMap<>(ueMap);
            for(Map.Entry<?,?> ueCount : sorted.entrySet()) {
                strBuilder.append("Number of traces");
                Map<String, String> ueVariablesMap = createUeMap((String) ueCount.getKey());
                strBuilder.append(" ue_trace_id: ");
                if (ueVariablesMap.containsKey("ueTraceId")) {
                    strBuilder.append(ueVariablesMap.get("ueTraceId"));
                } else {
                    strBuilder.append("NA");
                }
                strBuilder.append(" racUeRef: ");
                if (ueVariablesMap.containsKey("racUeRef")) {
                    strBuilder.append(ueVariablesMap.get("racUeRef"));
                } else {
                    strBuilder.append("NA");
                }
                strBuilder.append(" bbUeRef: ");
                if (ueVariablesMap.containsKey("bbUeRef")) {
                    strBuilder.append(ueVariablesMap.get("bbUeRef"));
                } else {
                    strBuilder.append("NA");
                }
                strBuilder.append(" ");
                strBuilder.append((Integer) ueCount.getValue());
                strBuilder.append("\n");
            }
        }
    }

    // Key is a "-" separated list of "name_value" pairs
    private Map<String, String> createUeMap(String key) {
        Map<String, String> ueMap = new HashMap<>();
        // A value containing "-" would be cut into separate pieces here.
        String[] ueVariables = key.split("-");
        for (String ueVariable : ueVariables) {
            // Only the first two underscore parts are used, so "a_b_c" maps a to b. A piece
            // without an underscore throws ArrayIndexOutOfBoundsException, and a repeated name
            // keeps its last value.
            String[] ueV = ueVariable.split("_");
            ueMap.put(ueV[0], ueV[1]);
        }
        return ueMap;
    }

    private void appendHicapTraceTypeOneCount(StringBuilder strBuilder,
                                              Map<?,?> hicapTraceTypeOneList) {
        if (hicapTraceTypeOneList != null) {
            strBuilder.append(BREAK_DOT_LINE);
            for(Map.Entry<?,?> hicapTraceEmcaCount : hicapTraceTypeOneList.entrySet()) {
                // Each outer value must itself be a Map. Every inner entry gives one line naming
                // the outer key, the inner key and its count.
                Map<?,?> hicapTraceEmcaCountValue = (Map<?,?>) hicapTraceEmcaCount.getValue();
                for(Map.Entry<?,?> hicapTraceCount : hicapTraceEmcaCountValue.entrySet()) {
                    strBuilder.append("Number of EMCA tracepoint traces ");
                    strBuilder.append(hicapTraceEmcaCount.getKey());
                    strBuilder.append(", ");
                    strBuilder.append(hicapTraceCount.getKey());
                    strBuilder.append(": ");
                    strBuilder.append(hicapTraceCount.getValue());
                    strBuilder.append("\n");
                }
            }
        }
    }

    private void appendHicapTraceTypeTwoThreeCount(StringBuilder strBuilder,
                                                   Map<?,?> hicapTraceTypeTwoThreeList) {
        if (hicapTraceTypeTwoThreeList != null) {
            strBuilder.append(BREAK_DOT_LINE);
            // Unlike the tracepoint block, this map is flat: one line per key and count.
            for(Map.Entry<?,?> hicapTraceEmcaCount : hicapTraceTypeTwoThreeList.entrySet()) {
                strBuilder.append("Number of EMCA signal traces ");
                strBuilder.append(hicapTraceEmcaCount.getKey());
                strBuilder.append(": ");
                strBuilder.append(hicapTraceEmcaCount.getValue());
                strBuilder.append("\n");
            }
        }
    }

    private void handleLTTngEventsAndEventsDiscarded(StringBuilder strBuilder,
                                                     Map<?,?> lTTngEvents,
                                                     Map<?,?> eventsDiscarded) {
        if (lTTngEvents != null) {
            strBuilder.append(BREAK_DOT_LINE);
            for(Map.Entry<?,?> lTTngEventsPerCPUID : lTTngEvents.entrySet()) {
                // The discarded count is looked up by the same CPU key. With no discarded map or
                // no entry, "0" is printed, e.g. events {0=100} gives "CPU Id: 0 Number LTTng
                // events: 100 Number LTTng events_discarded: 0".
                Object numbEventDiscObject = null;
                if (eventsDiscarded != null) {
                    numbEventDiscObject = eventsDiscarded.get(lTTngEventsPerCPUID.getKey());
                }
                if (numbEventDiscObject != null) {
                    appendLTTngEventsAndEventsDiscarded(lTTngEventsPerCPUID.getKey().toString(),
                            lTTngEventsPerCPUID.getValue().toString(),
                            numbEventDiscObject.toString(),
                            strBuilder);
                } else {
                    appendLTTngEventsAndEventsDiscarded(lTTngEventsPerCPUID.getKey().toString(),
                            lTTngEventsPerCPUID.getValue().toString(),
                            "0",
                            strBuilder);
                }
            }
        }
    }

    private void appendLTTngEventsAndEventsDiscarded(String cpuId,
                                                     String lTTngEvent,
                                                     String eventDiscarded,
                                                     StringBuilder strBuilder) {
        strBuilder.append("CPU Id: ");
        strBuilder.append(cpuId);
        strBuilder.append(" Number LTTng events: ");
        strBuilder.append(lTTngEvent);
        strBuilder.append(" Number LTTng events_discarded: ");
        strBuilder.append(eventDiscarded);
        strBuilder.append("\n");
    }

    private void appendLTEEventsNameStat(StringBuilder strBuilder,
                                         Map<?,?> lteEventsNameStat) {
        if (lteEventsNameStat != null) {
            strBuilder.append(BREAK_DOT_LINE);
            // Entries follow the map's iteration order and are not sorted, unlike the LTTng trace
            // block.
            for(Map.Entry<?,?> lteEventsName : lteEventsNameStat.entrySet()) {
                strBuilder.append("Number of LTE event: ");
                strBuilder.append(lteEventsName.getKey().toString());
                strBuilder.append(" ");
                strBuilder.append(lteEventsName.getValue().toString());
                strBuilder.append("\n");
            }
        }
    }

    private void appendNRPMEventsNameStat(StringBuilder strBuilder,
                                          Map<?,?> nrPmEventsNameStat) {
        if (nrPmEventsNameStat != null) {
            strBuilder.append(BREAK_DOT_LINE);
            for(Map.Entry<?,?> nrPmEventsName : nrPmEventsNameStat.entrySet()) {
                strBuilder.append("Number of NrPm event: ");
                strBuilder.append(nrPmEventsName.getKey().toString());
                strBuilder.append(" ");
                strBuilder.append(nrPmEventsName.getValue().toString());
                strBuilder.append("\n");
            }
        }
    }

    private void appendLTTngTraceNumbStat(StringBuilder strBuilder,
                                          Map<?,?> lTTngTraceNumbStat,
                                          Map<?,?> logLevel) {
        if (lTTngTraceNumbStat != null) {
            strBuilder.append(BREAK_DOT_LINE);

            // Sorted by key, as for functional traces.
            Map<?,?> sorted = new TreeMap<>(lTTngTraceNumbStat);
            for(Map.Entry<?,?> lTTngTraceNumb : sorted.entrySet()) {
                strBuilder.append("Number of LTTng traces: ");
                strBuilder.append(lTTngTraceNumb.getKey().toString());
                strBuilder.append(" ");
                if (logLevel != null) {
                    // The log level shares the trace key and must be an Integer. It prints as name
                    // then number, e.g. 3 gives "ERR (3)" and an unmapped 20 gives "UNKNOWN (20)".
                    // With no level, only the count follows the key.
                    Object logLevelObj = logLevel.get(lTTngTraceNumb.getKey());
                    if (logLevelObj != null) {
                        strBuilder.append(LogLevelName.getLogLevelName((Integer) logLevelObj).toString());
                        strBuilder.append(" ");
                        strBuilder.append("(").append(logLevelObj.toString()).append(")");
                        strBuilder.append(" ");
                    }
                }
                strBuilder.append(lTTngTraceNumb.getValue().toString());
                strBuilder.append("\n");
            }
        }
    }

    /**
     * Starts with a blank line so the title is set apart from earlier output, and is framed by
     * separator lines.
     */
    public String createSummaryTitle() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("\n");
        strBuilder.append(BREAK_DOT_LINE);
        strBuilder.append("Trace Statistics Summary\n");
        strBuilder.append(BREAK_DOT_LINE);
        return strBuilder.toString();
    }
}
