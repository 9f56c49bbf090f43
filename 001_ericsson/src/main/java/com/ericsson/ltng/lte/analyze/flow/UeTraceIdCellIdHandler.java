/*
 * Keeps one process-wide static map from UE trace id to cell id string: setting an id again
 * overwrites its earlier cell id, getCellId returns null when absent, and clear empties it for
 * every caller.
 */
package com.ericsson.ltng.lte.analyze.flow;

import java.util.HashMap;
import java.util.Map;

class UeTraceIdCellIdHandler {
  private static final Map<Long, String> UETRACE_IDS_CELL_IDS = new HashMap<>();

  static boolean hasUeTraceId(long ueTraceId) {
    return UETRACE_IDS_CELL_IDS.containsKey(ueTraceId);
  }

  static String getCellId(long ueTraceId) {
    return UETRACE_IDS_CELL_IDS.get(ueTraceId);
  }

  static void setUeTraceIdAndCellId(long ueTraceId, String cellId) {
    UETRACE_IDS_CELL_IDS.put(ueTraceId, cellId);
  }

  static void clear() {
    UETRACE_IDS_CELL_IDS.clear();
  }

  private UeTraceIdCellIdHandler() {
    // Helper class with static methods
  }
}
