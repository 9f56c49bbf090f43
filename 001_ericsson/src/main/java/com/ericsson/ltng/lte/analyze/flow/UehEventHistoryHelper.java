package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;

/**
 * UEH event history related routines.
 */
public class UehEventHistoryHelper {
  public static final String UEH_EVENT_HISTORY = "WCDMA_UehEventHistory";

  private UehEventHistoryHelper() {
    // Helper class with static methods
  }

  /**
   * Returns true if the given layer 
   * has a 'WCDMA_UehEventHistory' sub-layer or is itself one.
   */
  public static boolean hasUehEventHistoryLayer(ILayer layer) {
    // True if either a WCDMA_UehEventHistory sub-layer exists or the layer itself has that name.
    return layer.getLayer(UEH_EVENT_HISTORY) != null || isUehHistory(layer);
  }

  public static boolean isUehHistory(ILayer layer) {
    // The name match is exact and case-sensitive, and a null name gives false.
    return UEH_EVENT_HISTORY.equals(layer.getName());
  }
}
