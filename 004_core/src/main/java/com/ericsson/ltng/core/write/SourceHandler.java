/*
 * Keeps one process-wide, ordered list of distinct source strings, so a source's position in the
 * list works as its index. The enum has no constants and serves only as a holder for the static
 * methods. All callers share the list until clear empties it.
 */
package com.ericsson.ltng.core.write;

import java.util.ArrayList;
import java.util.List;

public enum SourceHandler {

    ;
    private final static List<String> INDEXED_SOURCES = new ArrayList<>();

    public static boolean hasSource(String source) {
        return INDEXED_SOURCES.contains(source);
    }

    /**
     * Gives -1 when the source is not in the list.
     */
    public static int getIndex(String source) {
        return INDEXED_SOURCES.indexOf(source);
    }

    /**
     * The new source takes over the old one's index, so positions of other sources do not shift;
     * an absent oldSource leaves the list unchanged.
     */
    public static void updateSource(String oldSource, String newSource) {
        if (hasSource(oldSource)) {
            int sourceIndex = getIndex(oldSource);
            INDEXED_SOURCES.set(sourceIndex, newSource);
        }
    }

    public static void addSource(String source) {
        if (!hasSource(source)) {
            INDEXED_SOURCES.add(source);
        }
    }

    /**
     * Returns the live list, so callers see and can change the shared state.
     */
    public static List<String> getIndexedSources(){
        return INDEXED_SOURCES;
    }

    public static void clear() {
        INDEXED_SOURCES.clear();
    }
}
