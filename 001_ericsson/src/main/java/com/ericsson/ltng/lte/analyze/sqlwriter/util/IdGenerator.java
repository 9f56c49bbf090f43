/*
 * Hands out sequential integer ids per struct name, starting at 1, from one static map shared by
 * all callers; reset clears every counter so numbering starts again at 1.
 */
package com.ericsson.ltng.lte.analyze.sqlwriter.util;

import java.util.HashMap;
import java.util.Map;

public class IdGenerator {

    private static final Map<String, Integer> structId = new HashMap<>();

    public static void reset() {
        structId.clear();
    }

    public static int getIdForStruct(final String structName) {
        // For a new name the counter is seeded to 1, so calls for "A" return 1, 2, 3 in turn.
        structId.putIfAbsent(structName, 1);
        final int nextId = structId.get(structName);
        structId.put(structName, nextId + 1);

        return nextId;
    }

    private IdGenerator() {

    }

}
