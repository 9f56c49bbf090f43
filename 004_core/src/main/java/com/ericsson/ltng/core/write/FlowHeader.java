/*
 * Builds, once at construction, the ordered set of header columns for flow output, plus a separate
 * list of node column groups. The constructor reads the visibility switches from the shared
 * ProfileHandler instance and the rncModId flag from the FlowWriter. It adds an optional column
 * (timestamp, source, cell id, trace id, references, rncModId) only when that column's switch is
 * on. Columns sit in a LinkedHashMap, so getAllColumns yields them in insertion order and
 * getFlowColumn finds them by key. Changing the profile later does not alter columns already
 * built, although the is* methods still return the profile's current values.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.util.FlowColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class FlowHeader {

    private static final String EMPTY_ROW0_POS0 = "EmptyRow0Pos0";
    private static final String EMPTY_ROW1_POS0 = "EmptyRow1Pos0";
    /**
     * Insertion order is the output order. Keys are unique here; a repeated put would replace the
     * value but keep its original position.
     */
    LinkedHashMap<String, FlowColumn> flowColumns = new LinkedHashMap<>();
    /**
     * Each inner list is one node group. Most groups hold one column, while the ENB/RNC group and
     * the TRNC/TGNB/TENB group combine several. These are new FlowColumn objects, separate from
     * the map's entries.
     */
    ArrayList<List<FlowColumn>> flowNodeColumns = new ArrayList<List<FlowColumn>>();

    int columnPosition;
    @LTProperty(description = "show detailed parsing errors", defaultValue = "false")
    boolean detailedError;
    boolean rncModId;
    ProfileHandler profile = ProfileHandler.getInstance();

    public FlowHeader(FlowWriter flowWriter) {

        // Must be set first, because the RncModId column check further down reads this field;
        // moving it later would silently drop that column.
        setRncModId(flowWriter.rncModId);

        // The filler's third value is 16, plus 16 when the timestamp is shown, plus 6 when the
        // source is shown. With both it is 16+16+6 = 38; with timestamp only 32; with source only
        // 22. Those extras equal the third values given to the Timestamp and Source columns below.
        if (isTimestamp() && isSource()) {
            flowColumns.put(EMPTY_ROW0_POS0, new FlowColumn("", 0, 38));
        } else if (isTimestamp() && !isSource()) {
            flowColumns.put(EMPTY_ROW0_POS0, new FlowColumn("", 0, 32));
        } else if (!isTimestamp() && isSource()) {
            flowColumns.put(EMPTY_ROW0_POS0, new FlowColumn("", 0, 22));
        } else {
            flowColumns.put(EMPTY_ROW0_POS0, new FlowColumn("", 0, 16));
        }

        flowColumns.put("TGNB", new FlowColumn("TGNB", 0, 2));

        // Same rule from a base of 4: 4+16+6 = 26, 4+16 = 20, 4+6 = 10, or 4.
        if (isTimestamp() && isSource()) {
            flowColumns.put(EMPTY_ROW1_POS0, new FlowColumn("", 1, 26));
        } else if (isTimestamp() && !isSource()) {
            flowColumns.put(EMPTY_ROW1_POS0, new FlowColumn("", 1, 20));
        } else if (!isTimestamp() && isSource()) {
            flowColumns.put(EMPTY_ROW1_POS0, new FlowColumn("", 1, 10));
        } else {
            flowColumns.put(EMPTY_ROW1_POS0, new FlowColumn("", 1, 4));
        }

        flowColumns.put("ENB", new FlowColumn("ENB", 1, 2));
        flowColumns.put("EmptyRow1Pos13", new FlowColumn("", 1, 7));
        flowColumns.put("GNB", new FlowColumn("GNB", 1, 2));
        flowColumns.put("EmptyRow1Pos18", new FlowColumn("", 1, 1));
        flowColumns.put("TENB", new FlowColumn("TENB", 1, 2));

        if (isTimestamp()) {
            flowColumns.put("Timestamp", new FlowColumn("Timestamp", 2, 16));
        }

        if (isSource()) {
            flowColumns.put("Source", new FlowColumn("Source", 2, 6));
        }

        flowColumns.put("UE", new FlowColumn("UE", 2, 2));
        flowColumns.put("NB", new FlowColumn("NB", 2, 2));
        flowColumns.put("RNC", new FlowColumn("RNC", 2, 2));
        flowColumns.put("PP", new FlowColumn("PP", 2, 2));
        flowColumns.put("BB", new FlowColumn("BB", 2, 2));
        flowColumns.put("RM", new FlowColumn("RM", 2, 2));
        flowColumns.put("RP", new FlowColumn("RP", 2, 2));
        flowColumns.put("RC", new FlowColumn("RC", 2, 2));
        flowColumns.put("TRNC", new FlowColumn("TRNC", 2, 3));
        flowColumns.put("CN", new FlowColumn("CN", 2, 2));

        if (isCellId()) {
            flowColumns.put("CellId", new FlowColumn("CellId", 2, 6));
        }

        if (isUeTraceId()) {
            flowColumns.put("ue_trace_id", new FlowColumn("ue_trace_id", 2, 10));
        }

        if (isRacUeRef()) {
            flowColumns.put("RacUeRef", new FlowColumn("RacUeRef", 2, 6));
        }

        if (isBbUeRef()) {
            flowColumns.put("BbUeRef", new FlowColumn("BbUeRef", 2, 6));
        }

        if (rncModId) {
            flowColumns.put("RncModId", new FlowColumn("RncModId", 2, 6));
        }

        // Message is always added last, after every optional column.
        flowColumns.put("Message", new FlowColumn("Message", 2, 6));

        // Built without checking any visibility switch, so this list is the same whatever the
        // profile says.
        flowNodeColumns.add(Arrays.asList(new FlowColumn("UE", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("NB", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("ENB", 1, 2), new FlowColumn("RNC", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("PP", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("BB", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("RM", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("RP", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("RC", 2, 2)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("TRNC", 2, 3), new FlowColumn("TGNB", 0, 3), new FlowColumn("TENB", 1, 3)));
        flowNodeColumns.add(Arrays.asList(new FlowColumn("CN", 2, 2)));
    }

    public boolean hideContainers() {
        return profile.isContainerHidden();
    }

    public boolean isBbUeRef() {
        return profile.isBbUeRefVisible();
    }

    public boolean isRncModId() {
        return rncModId;
    }

    public void setRncModId(boolean rncModId) {
        this.rncModId = rncModId;
    }

    public boolean isRacUeRef() {
        return profile.isRacUeRefVisible();
    }

    public boolean isTimestamp() {
        return profile.isTimestampVisible();
    }

    public boolean isSource() {
        return profile.isSourceVisible();
    }

    public boolean isUeTraceId() {
        return profile.isUeTraceIdVisible();
    }

    public boolean isCellId() {
        return profile.isCellIdVisible();
    }

    /**
     * Returns null for a key that was never added, including optional columns that were switched
     * off at construction.
     */
    public FlowColumn getFlowColumn(String columnName) {
        return flowColumns.get(columnName);
    }

    /**
     * A live view of the map's values in insertion order, not a copy.
     */
    public Collection<FlowColumn> getAllColumns() {
        return flowColumns.values();
    }

    /**
     * Returns the internal list itself, so changes made by a caller affect this header.
     */
    public List<List<FlowColumn>> getFlowNodeColumns() {
        return flowNodeColumns;
    }

}
