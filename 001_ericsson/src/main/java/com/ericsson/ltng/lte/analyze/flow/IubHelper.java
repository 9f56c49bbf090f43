/*
 * Detects IUB either through the layer's getLayer lookup by that name or by the layer's own exact
 * name.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;

public class IubHelper {
  public static final String IUB = "IUB";


  private IubHelper() {
    //Not called.
  }

  /**
   * The getLayer lookup runs first; the own-name check is reached only when that lookup returns
   * null.
   */
  public static boolean hasIubLayer(final ILayer layer) {
    return layer.getLayer(IUB) != null || isIub(layer);
  }

  public static boolean isIub(final ILayer layer) {
    return IUB.equals(layer.getName());
  }
}
