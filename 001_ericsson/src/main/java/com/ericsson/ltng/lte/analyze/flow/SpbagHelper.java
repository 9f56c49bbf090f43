package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;

/**
 * Spbag related routines.
 */
public class SpbagHelper {
  public static final String SPBAG = "SPBAG";

  private SpbagHelper() {
    // Helper class with static methods
  }

  /**
  * Returns true if the given layer 
  * has a 'SPBAG' sub-layer or is itself SPBAG.
  */
  public static boolean hasSpbagLayer(ILayer layer) {
    // True if either a sub-layer named SPBAG exists or the layer's own name is SPBAG.
    return layer.getLayer(SpbagHelper.SPBAG) != null || isSpbag(layer);
  }

  /**
   * Check if layer is named SPBAG.
   * @param layer the layer in question.
   * @return true if the layer is SPBAG.
   */
  public static boolean isSpbag(ILayer layer) {
    // The match is exact and case-sensitive, and a null layer name gives false.
    return SPBAG.equals(layer.getName());
  }
}
