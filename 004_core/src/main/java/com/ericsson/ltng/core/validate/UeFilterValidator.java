/*
 * Decides whether a decoded message layer belongs to the UE references the user asked for.
 * parseUeRefFilters must run first: it fills the set of wanted references from "ueref" filters, or
 * records that a bare "ueref" filter was given, which then matches any reference. The two public
 * checks pick the layer kind by its name. They read the reference either from numeric fields or by
 * matching a text field against a pattern, and compare it through isCorrectUeRef. For HiCap STRID
 * traces the check also marks each trace header visible or hidden as a side effect.
 */
package com.ericsson.ltng.core.validate;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UeFilterValidator {

    private static final Logger LOG = LoggerFactory.getLogger(UeFilterValidator.class);

    /**
     * Values of the HiCap commonHeader traceType field that checkHiCap handles; any other value
     * makes the layer fail the filter.
     */
    private static final int TRACE_TYPE_STRID = 1;
    private static final int TRACE_TYPE_SIGNAL = 2;
    private static final int TRACE_TYPE_STRID_WITH_PAYLOAD = 3;

    private static final Pattern PATTERN_RAC_UE_REF = Pattern.compile("RacUeRef (\\d+)");
    /**
     * Takes an optional number after bbUeRef and either '=' or spaces before the value, so
     * "BBUEREF2 = 0x1a" puts "0x1a" in group 1 and "bbUeRef 42" puts "42" in group 2; after a
     * match exactly one of the two groups is set.
     */
    private static final Pattern PATTERN_BB_UE_REF = Pattern.compile("bbUeRef(?:\\d+)?[\\s=]+(?:(0x[0-9a-f]+)|(\\d+))", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_UE_TRACE_ID = Pattern.compile("ue_trace_id[\\s=]+(?:(0x[0-9a-f]+)|(\\d+))", Pattern.CASE_INSENSITIVE);
    /**
     * These indices fit PATTERN_BB_UE_REF and PATTERN_UE_TRACE_ID; PATTERN_RAC_UE_REF has a single
     * group, so for it group 1 holds decimal digits, which parseFilterValue also reads.
     */
    private static final int GROUP_UE_REF_HEX = 1;
    private static final int GROUP_UE_REF_DEC = 2;

    /**
     * Wanted references, with duplicates collapsed; it stays empty when no ueref filter with a
     * value was parsed.
     */
    private Set<Long> ueRefFilters = new HashSet<>();
    /**
     * Set by a ueref filter without a value; isCorrectUeRef then accepts every reference, so a
     * layer passes whenever its reference can be read.
     */
    boolean ueRefWithoutValue = false;

    /**
     * Unlike checkUeFilterForLayer, this rejects the layer when no ueref filter was given at all;
     * otherwise both branches run the same layer check.
     */
    public boolean checkFilterAlias(ILayer layer) {
        if (!ueRefWithoutValue) {
            if (ueRefFilters.isEmpty()) {
                return false;
            } else {
                return checkUeRefFilter(layer);
            }
        }
        return checkUeRefFilter(layer);
    }

    /**
     * An empty wanted set lets every layer through, even when only a bare ueref filter was given,
     * because that filter leaves the set empty.
     */
    public boolean checkUeFilterForLayer(ILayer layer) {
        if (ueRefFilters.isEmpty()) {
            return true;
        } else {
            return checkUeRefFilter(layer);
        }
    }

    /**
     * Only filters named exactly "ueref" in lower case are used. Each call adds to earlier results
     * rather than replacing them.
     */
    public void parseUeRefFilters(List<FieldFilter> fieldFilters) {
        for (FieldFilter messageFilter : fieldFilters) {
            if ("ueref".equals(messageFilter.getFieldName())) {
                if (messageFilter.hasValue()) {
                    // ueRef=<value>
                    try {
                        long ueRef = parseFilterValue(messageFilter.getValue());
                        ueRefFilters.add(ueRef);
                    } catch (NumberFormatException e) {
                        // A value that fails to parse is logged and dropped, and the remaining
                        // filters still apply.
                        LOG.warn(String.format("Could not parse ueRef filter: %s", messageFilter.getValue()), e);
                    }
                } else {
                    // ueRef
                    ueRefWithoutValue = true;
                }
            }
        }
    }

    /**
     * The layer name decides where the reference is read from. An unknown name, or a WCDMAEvent
     * layer without EVENT_PARAM_UE_CONTEXT, gives false.
     */
    private boolean checkUeRefFilter(ILayer layer) {
        if ("CPP".equals(layer.getName())) {
            return checkRacUeRefMessage(layer, "message");
        } else if ("LTEEvent".equals(layer.getName())) {
            return checkUeRefField(layer, "EVENT_PARAM_RAC_UE_REF");
        } else if ("NrPmEvent".equals(layer.getName())) {
            return checkUeRefField(layer, "ue_trace_id");
        } else if ("WCDMAEvent".equals(layer.getName())) {
            IField ueContextField = layer.getFieldRecursive("EVENT_PARAM_UE_CONTEXT");
            if (ueContextField != null) {
                long ueContext = ueContextField.getValue(long.class);
                return isCorrectUeRef(ueContext);
            }
        } else if ("TRI".equals(layer.getName()) || "CTF".equals(layer.getName())) {
            // TRI and CTF layers pass if any of four sources matches; they are tried in this order
            // and evaluation stops at the first true.
            return checkUeRefField(layer, "ue_trace_id") || checkRacUeRefMessage(layer, "msg") ||
                    checkBbUeRefMessage(layer, "msg") || checkUeTraceIdMessage(layer, "msg");
        } else if ("HiCap".equals(layer.getName())) {
            return checkHiCap(layer);
        }
        return false;
    }

    /**
     * Passes if any field with this name, at any depth, holds a wanted reference; fields whose
     * value is null are skipped.
     */
    private boolean checkUeRefField(final ILayer layer, final String fieldName) {
        List<IField> ueRefFields = layer.getFieldsRecursive(fieldName);
        for (IField ueRefField : ueRefFields) {
            Long ueRef = ueRefField.getValue(Long.class);
            if (ueRef != null && isCorrectUeRef(ueRef)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkRacUeRefMessage(ILayer layer, String fieldName) {
        return checkUeRefMessage(layer, fieldName, PATTERN_RAC_UE_REF);
    }

    private boolean checkBbUeRefMessage(ILayer layer, String fieldName) {
        return checkUeRefMessage(layer, fieldName, PATTERN_BB_UE_REF);
    }

    private boolean checkUeTraceIdMessage(ILayer layer, String fieldName) {
        return checkUeRefMessage(layer, fieldName, PATTERN_UE_TRACE_ID);
    }

    /**
     * Only the first pattern match in the text is checked, so a later reference in the same
     * message is ignored.
     */
    private boolean checkUeRefMessage(ILayer layer, String fieldName, Pattern ueRefPattern) {
        IField messageField = layer.getFieldRecursive(fieldName);
        if (messageField == null) {
            return false;
        }
        String message = messageField.getValue(String.class);
        Matcher ueRefMatcher = ueRefPattern.matcher(message);
        if (ueRefMatcher.find()) {
            String ueRef = ueRefMatcher.group(GROUP_UE_REF_HEX);
            if (ueRef == null) {
                ueRef = ueRefMatcher.group(GROUP_UE_REF_DEC);
            }
            return isCorrectUeRef(parseFilterValue(ueRef));
        }
        return false;
    }

    private boolean checkHiCap(ILayer layer) {
        IField commonHeader = layer.getField("commonHeader");
        int traceType = commonHeader.getField("traceType").getValue(int.class);
        if (traceType == TRACE_TYPE_STRID) {
            List<IField> traceHeaders = commonHeader.getField("traces").getFields("traceHeader");
            return checkHiCapStrid(traceHeaders);
        } else if (traceType == TRACE_TYPE_SIGNAL) {
            return checkHiCapSignal(layer);
        } else if (traceType == TRACE_TYPE_STRID_WITH_PAYLOAD) {
            IField traceHeader = commonHeader.getField("traces").getField("traceBusHeader");
            // The single bus header is wrapped in a list so it goes through the same visibility
            // handling as trace type 1.
            return checkHiCapStrid(Arrays.asList(traceHeader));
        }
        return false;
    }

    /**
     * Each header is shown if any bbUeRef in its traceString is wanted, and hidden otherwise,
     * including when its string has no bbUeRef at all. Every header is visited even after a match,
     * so each one gets its visibility set; the result is true if at least one header matched.
     */
    private boolean checkHiCapStrid(List<IField> traceHeaders) {
        boolean correctUeRefFound = false;
        for (IField traceHeader : traceHeaders) {
            IField traceStringField = traceHeader.getField("traceString");
            String traceString = traceStringField.getValue(String.class);
            Matcher ueRefMatcher = PATTERN_BB_UE_REF.matcher(traceString);
            boolean ueRefFoundInTraceHeader = false;
            while (ueRefMatcher.find()) {
                ueRefFoundInTraceHeader = true;
                String ueRef = ueRefMatcher.group(GROUP_UE_REF_HEX);
                if (ueRef == null) {
                    ueRef = ueRefMatcher.group(GROUP_UE_REF_DEC);
                }
                if (isCorrectUeRef(parseFilterValue(ueRef))) {
                    correctUeRefFound = true;
                    traceHeader.setVisible(true);
                    // Stops scanning this header once it matches, so the setVisible(false) below
                    // cannot undo the match.
                    break;
                }
                traceHeader.setVisible(false);
            }
            if (!ueRefFoundInTraceHeader) {
                traceHeader.setVisible(false);
            }
        }
        return correctUeRefFound;
    }

    private boolean checkHiCapSignal(ILayer layer) {
        ILayer signalLayer = layer.getLayer("Signal");
        if (signalLayer == null) {
            return false;
        }

        List<IField> bbUeRefFields = signalLayer.getFieldsRecursive("bbUeRef");
        for (IField bbUeRefField : bbUeRefFields) {
            if (isCorrectUeRef(bbUeRefField.getValue(long.class))) {
                return true;
            }
        }
        return false;
    }

    private boolean isCorrectUeRef(long ueRef) {
        if (ueRefWithoutValue) {
            return true;
        } else {
            return ueRefFilters.contains(ueRef);
        }
    }

    /**
     * Text starting with 0x or 0X is read as unsigned hex, so "0x1F" gives 31 and
     * "0xffffffffffffffff" gives -1. Anything else goes to Long.decode, which also accepts a sign,
     * a "#" hex prefix and a leading 0 as octal, so "010" gives 8; bad input throws
     * NumberFormatException.
     */
    private long parseFilterValue(final String value) {
        long ueRef;
        if (value.startsWith("0x") || value.startsWith("0X")) {
            // Hex number
            String hexValue = value.substring(2);
            ueRef = Long.parseUnsignedLong(hexValue, 16);
        } else {
            ueRef = Long.decode(value);
        }
        return ueRef;
    }
}
