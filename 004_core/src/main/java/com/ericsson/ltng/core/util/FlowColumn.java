/*
 * Describes one column of the flow console layout: its name, the header row it prints on, and its
 * width counted in tabs. Its width in spaces is derived from the tab count.
 * FlowConsoleWriterHelper pads each cell up to that width and starts a new header line whenever
 * the header row changes.
 */
package com.ericsson.ltng.core.util;

import java.util.ArrayList;
import java.util.Arrays;

public class FlowColumn {

    String name = "";
    /**
     * getWidthSpaceSize multiplies the tab width by this value, so a width of 3 tabs gives 6
     * spaces.
     */
    public final static int TAB_SIZE_IN_SPACES = 2;
    int columnPosition = 0;
    /**
     * Row index within the printed header; consecutive columns with different values are split by
     * a newline.
     */
    int headerPosition = 0;
    int widthTabSize = 0;
    ArrayList<String> children = new ArrayList<>();

    public FlowColumn(String name, int headerPosition, int widthTabSize) {
        this.name = name;
        this.headerPosition = headerPosition;
        this.widthTabSize = widthTabSize;
    }

    public FlowColumn(String name, int headerPosition, int widthTabSize, String[] children) {
        this.name = name;
        this.headerPosition = headerPosition;
        this.widthTabSize = widthTabSize;
        this.children.addAll(Arrays.asList(children));
    }

    /**
     * headerPosition stays 0 here, so this column prints on the first header row.
     */
    public FlowColumn(String name, int widthTabSize) {
        this.name = name;
        this.widthTabSize = widthTabSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getHeaderPosition() {
        return headerPosition;
    }

    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    public int getWidthTabSize() {
        return widthTabSize;
    }

    public int getWidthSpaceSize() {
        return widthTabSize * TAB_SIZE_IN_SPACES;
    }

    public void setWidthTabSize(int tabSize) {
        this.widthTabSize = tabSize;
    }

}
