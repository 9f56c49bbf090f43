/*
 * Holds the all-trace settings: an activated flag and a per-protocol list that build indexes by
 * protocol name. The visibility and parameter lookups read only that index, so build must run
 * after the list is filled. Before it runs, every message is visible and no parameters are
 * returned.
 */
package com.ericsson.ltng.core.profile;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class define the properties of the AllTrace filter
 */
public class AllTrace {

  @Expose
  private boolean activated;
  @Expose
  private final List<ProtocolData> protocols;

  /**
   * Filled only by build. With duplicate protocol names the later list entry wins, though build
   * still builds both.
   */
  private final Map<String, ProtocolData> protocolMap;

  public AllTrace() {
    activated = false;
    protocols = new ArrayList<>();
    protocolMap = new HashMap<>();
  }

  public boolean isActivated() {
    return activated;
  }

  public void setActivated(final boolean activated) {
    this.activated = activated;
  }

  public List<ProtocolData> getProtocols() {
    return protocols;
  }

  public boolean isMessageVisible(final String protocolName, final String messageName) {
    // An empty index means no protocol restriction. Once any protocol is indexed, messages of an
    // unlisted protocol are hidden.
    if (protocolMap.isEmpty()) {
      return true;
    }
    final ProtocolData protocolData = protocolMap.get(protocolName);
    if (protocolData == null) {
      return false;
    } else {
      return protocolData.isMessageVisible(messageName);
    }
  }

  // return all message Parameters of the given protocol that need to be extracted
  public Set<Parameter> getAllMessageParameters(final String protocolName, final String messageName) {
    final ProtocolData protocolData = protocolMap.get(protocolName);
    if (protocolData == null) {
      return Collections.emptySet();
    } else {
      return protocolData.getAllMessageParameters(messageName);
    }
  }

  public void build() {
    for (final ProtocolData protocolData : protocols) {
      protocolMap.put(protocolData.getName(), protocolData);
      protocolData.build();
    }
  }

}
