package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;

public class SignalGetMessage {

  /**
   * Get the message name.
   * @param layer hold the signal message layer
   * @return message name
   */
  public static String getMessageName(ILayer layer) {
    // The message name comes from the name of the field at index 1, not from that field's value.
    String signalName = layer.getField(1).getName();
    return signalName;
  }
}
