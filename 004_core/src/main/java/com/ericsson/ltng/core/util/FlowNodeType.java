/*
 * Maps lowercase node names to node types, falling back to NULL for unknown names, and marks TRNC,
 * TENB and TGNB as target nodes.
 */
package com.ericsson.ltng.core.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public enum FlowNodeType {
  UE("ue"),
  ENB("enb"),
  CN("cn"),
  NULL("null"),
  
  NB("nb"),
  TENB("tenb"),
  TGNB("tgnb"),
  RNC("rnc"),
  TRNC("trnc"),
  PP("pp"),
  RP("rp"),
  RC("rc"),
  BB("bb"),
  RM("rm");

  private final String flowNodeName;
  private static final Map<String, FlowNodeType> FLOW_NODE_TYPES = new HashMap<>();
  /**
   * Fixed set queried by isTargetNode; a null argument or any other type returns false.
   */
  private static final HashSet<FlowNodeType> TARGET_NODES = new HashSet<>(Arrays.asList(
      new FlowNodeType[] {
          FlowNodeType.TRNC,
          FlowNodeType.TENB,
          FlowNodeType.TGNB
      }
      ));

  static {
    for (final FlowNodeType flowNodeType : FlowNodeType.values()) {
      FLOW_NODE_TYPES.put(flowNodeType.getFlowNodeType(), flowNodeType);
    }
  }

  private FlowNodeType(final String flowNodeType) {
    flowNodeName = flowNodeType;
  }

  public String getFlowNodeType() {
    return flowNodeName;
  }

  /**
   * Lookup is by exact, case-sensitive name, so "enb" gives ENB while "ENB" falls back to NULL.
   */
  public static FlowNodeType getFlowNodeType(final String flowNodeTypeName) {
    FlowNodeType flowNodeType = FLOW_NODE_TYPES.get(flowNodeTypeName);
    if (flowNodeType == null) {
      flowNodeType = NULL;
    }
    return flowNodeType;
  }

  public static boolean isTargetNode(FlowNodeType flowNodeType) {
    return TARGET_NODES.contains(flowNodeType);
  }
}
