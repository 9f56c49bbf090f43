/*
 * Recognises a layer only by its exact name Signal; a null name gives false.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;

public class HiCapHelper {

  public static final String SIGNAL = "Signal";

  public static boolean isSignal(final ILayer layer) {
    return SIGNAL.equals(layer.getName());
  }
}
