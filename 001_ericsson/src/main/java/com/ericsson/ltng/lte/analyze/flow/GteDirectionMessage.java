/*
 * Works out both ends of a traced signalling message for a flow diagram. It takes the node where
 * the trace was taken, the direction seen there and the message layer; one entry method gives the
 * receiving node and the other gives the sending node. Both dispatch on the layer name to a
 * per-protocol pair of to/from methods, and each pair shares one opposite-node table. NAS also
 * inspects the layers above it, and NR_RRC inspects the ASN.1 message name. Unknown layer names,
 * and nodes outside a protocol's table, give FlowNodeType.NULL rather than an exception.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.Asn1MessageNameFinder;
import com.ericsson.ltng.core.util.Direction;
import com.ericsson.ltng.core.util.FlowNodeType;

import java.util.Objects;

public class GteDirectionMessage {
  /**
   * These names are matched exactly in both switches. NGAP, RRC and NR_RRC are also reused to spot
   * parent layers of NAS.
   */
  private static final String F1AP = "F1AP";
  private static final String E1AP = "E1AP";
  private static final String NGAP = "NGAP";
  private static final String S1AP = "S1AP";
  private static final String RRC = "RRC";
  private static final String NR_RRC = "NR_RRC";
  private static final String X2AP = "X2AP";
  private static final String NAS = "NAS";
  private static final String NAS_5GS = "5GS_NAS";
  private static final String M3AP = "M3AP";
  private static final String XNAP = "XNAP";

  private GteDirectionMessage() {
    //Not called.
  }

  /**
   * Returns the node that receives the message. NAS and 5GS_NAS share the NAS rules. Example: an
   * S1AP layer traced at ENB gives CN with SEND, and ENB itself with RECEIVE.
   */
  static FlowNodeType getGteTraceToNode(final FlowNodeType tracedNode, final Direction direction, final ILayer layer) {
    switch (layer.getName()) {
      case F1AP:
        return getF1apToNode(tracedNode, direction);
      case E1AP:
        return getE1apToNode(tracedNode, direction);
      case NGAP:
        return getNgapToNode(tracedNode, direction);
      case S1AP:
        return getS1apToNode(tracedNode, direction);
      case X2AP:
        return getX2apToNode(tracedNode, direction);
      case RRC:
        return getRrcToNode(tracedNode, direction);
      case NR_RRC:
        return getNrRrcToNode(tracedNode, direction, layer);
      case NAS:
      case NAS_5GS:
        return getNasToNode(tracedNode, direction, layer);
      case M3AP:
        return getM3apToNode(tracedNode, direction);
      case XNAP:
        return getXnapToNode(tracedNode, direction);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Returns the sending node. For each plain protocol it swaps the SEND and RECEIVE branches of
   * the matching to-method, so the two calls together name both ends. Example: S1AP traced at ENB
   * gives from ENB with SEND, and from CN with RECEIVE.
   */
  static FlowNodeType getGteTraceFromNode(final FlowNodeType tracedNode, final Direction direction, final ILayer layer) {
    switch (layer.getName()) {
      case F1AP:
        return getF1apFromNode(tracedNode, direction);
      case E1AP:
        return getE1apFromNode(tracedNode, direction);
      case NGAP:
        return getNgapFromNode(tracedNode, direction);
      case S1AP:
        return getS1apFromNode(tracedNode, direction);
      case X2AP:
        return getX2apFromNode(tracedNode, direction);
      case RRC:
        return getRrcFromNode(tracedNode, direction);
      case NR_RRC:
        return getNrRrcFromNode(tracedNode, direction, layer);
      case NAS:
      case NAS_5GS:
        return getNasFromNode(tracedNode, direction, layer);
      case M3AP:
        return getM3apFromNode(tracedNode, direction);
      case XNAP:
        return getXnapFromNode(tracedNode, direction);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * On SEND the traced node is the source, so the receiver is its F1AP peer; on RECEIVE the traced
   * node is the receiver. Example: traced at RP with SEND, this gives RC.
   */
  private static FlowNodeType getF1apToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getF1apOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getF1apFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getF1apOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Only RC and RP pair up. Any other traced node gives NULL here, so one end of the message
   * becomes NULL while the other stays the traced node.
   */
  private static FlowNodeType getF1apOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case RC:
        return FlowNodeType.RP;
      case RP:
        return FlowNodeType.RC;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getE1apToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getE1apOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getE1apFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getE1apOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * E1AP pairs RC with PP only. Example: PP with RECEIVE gives from RC, to PP.
   */
  private static FlowNodeType getE1apOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case RC:
        return FlowNodeType.PP;
      case PP:
        return FlowNodeType.RC;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getM3apToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getM3apOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getM3apFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getM3apOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * M3AP pairs ENB with CN only. Example: CN with SEND gives from CN, to ENB.
   */
  private static FlowNodeType getM3apOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case ENB:
        return FlowNodeType.CN;
      case CN:
        return FlowNodeType.ENB;
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * NAS endpoints are collapsed to UE or CN, so the traced node itself may not appear. When NAS is
   * carried inside RRC, SEND maps to the opposite node. NAS inside NGAP and standalone NAS use the
   * reverse rule. Example: ENB sends NAS inside RRC, giving from CN, to UE. RC sends NAS inside
   * NGAP, giving from UE, to CN.
   */
  private static FlowNodeType getNasToNode(final FlowNodeType tracedNode, final Direction direction, final ILayer layer) {
    // NGAP is checked first, so NAS below both an NGAP and an RRC layer takes the NGAP rule.
    if (isParentLayerNgap(layer)) {
      return getNasInNgapToNode(tracedNode, direction);
    }
    // Either RRC flavour counts here, so NAS carried in NR_RRC follows the in-RRC rule as well.
    if (isParentLayerRrc(layer)) {
      return getNasInRrcToNode(tracedNode, direction);
    }
    switch (direction) {
      case SEND:
        // Any traced node other than UE collapses to CN. Example: ENB sending standalone NAS gives
        // to CN, and getNasFromNode gives from UE.
        return (tracedNode == FlowNodeType.UE) ? FlowNodeType.UE : FlowNodeType.CN;
      case RECEIVE:
        return getNasOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Checks NGAP and then RRC in the same order as getNasToNode, so both ends of one NAS message
   * come from the same rule for a given layer.
   */
  private static FlowNodeType getNasFromNode(final FlowNodeType tracedNode, final Direction direction, final ILayer layer) {
    if (isParentLayerNgap(layer)) {
      return getNasInNgapFromNode(tracedNode, direction);
    }
    if (isParentLayerRrc(layer)) {
      return getNasInRrcFromNode(tracedNode, direction);
    }
    switch (direction) {
      case SEND:
        return getNasOppositeNode(tracedNode);
      case RECEIVE:
        return (tracedNode == FlowNodeType.UE) ? FlowNodeType.UE : FlowNodeType.CN;
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Walks up from the direct parent and stops at the first layer whose type name is NGAP, or at
   * the topmost layer. It then reports whether that layer's own name is NGAP. The starting layer
   * itself is never tested.
   */
  private static boolean isParentLayerNgap(final ILayer layer) {
    ILayer parentLayer = layer.getParent();

    while (!NGAP.equals(parentLayer.getType().getName())
        && Objects.nonNull(parentLayer.getParent())) {
      parentLayer = parentLayer.getParent();
    }
    return NGAP.equals(parentLayer.getName());
  }

  /**
   * Same upward walk as the NGAP check, but the walk stops on a type name of either RRC or NR_RRC,
   * and either name on the stop layer gives true.
   */
  private static boolean isParentLayerRrc(final ILayer layer) {
    ILayer parentLayer = layer.getParent();

    while (!RRC.equals(parentLayer.getType().getName())
        && !NR_RRC.equals(parentLayer.getType().getName())
        && Objects.nonNull(parentLayer.getParent())) {
      parentLayer = parentLayer.getParent();
    }
    return RRC.equals(parentLayer.getName()) || NR_RRC.equals(parentLayer.getName());
  }

  /**
   * Example: traced at UE, SEND gives to CN, while RECEIVE at UE gives to UE.
   */
  private static FlowNodeType getNasInRrcToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getNasOppositeNode(tracedNode);
      case RECEIVE:
        return (tracedNode == FlowNodeType.UE) ? FlowNodeType.UE : FlowNodeType.CN;
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Example: traced at UE, SEND gives from UE; traced at RC, RECEIVE gives from UE.
   */
  private static FlowNodeType getNasInRrcFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return (tracedNode == FlowNodeType.UE) ? FlowNodeType.UE : FlowNodeType.CN;
      case RECEIVE:
        return getNasOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Uses the same table as standalone NAS. Example: traced at CN with RECEIVE, this gives to UE.
   */
  private static FlowNodeType getNasInNgapToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return (tracedNode == FlowNodeType.UE) ? FlowNodeType.UE : FlowNodeType.CN;
      case RECEIVE:
        return getNasOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Example: traced at CN, SEND gives from UE; traced at PP, RECEIVE gives from CN, because every
   * node other than UE collapses to CN.
   */
  private static FlowNodeType getNasInNgapFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getNasOppositeNode(tracedNode);
      case RECEIVE:
        return (tracedNode == FlowNodeType.UE) ? FlowNodeType.UE : FlowNodeType.CN;
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * CN, ENB and RC map to UE, so a NAS message seen at a radio node is drawn against UE. UE maps
   * to CN.
   */
  private static FlowNodeType getNasOppositeNode(final FlowNodeType tracedNode) {
    // Other nodes, such as PP, TENB or TGNB, give NULL.
    switch (tracedNode) {
      case CN:
      case ENB:
      case RC:
        return FlowNodeType.UE;
      case UE:
        return FlowNodeType.CN;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getRrcToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getRrcOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getRrcFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getRrcOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Plain RRC pairs ENB with UE, while NR_RRC pairs RC with UE. So RC traced on a plain RRC layer
   * gets NULL as its peer.
   */
  private static FlowNodeType getRrcOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case ENB:
        return FlowNodeType.UE;
      case UE:
        return FlowNodeType.ENB;
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Two message names are placed on fixed nodes whatever the traced node is. Example: CG-Config
   * with SEND is drawn from RC to TENB, and with RECEIVE from TGNB to ENB. Other names fall back
   * to the RC/UE pairing.
   */
  private static FlowNodeType getNrRrcToNode(final FlowNodeType tracedNode, final Direction direction, final ILayer layer) {
    final String messageName = Asn1MessageNameFinder.getMessageName(layer);

    // The comparison is exact and case-sensitive. A null message name matches neither literal and
    // takes the generic rule.
    if ("CG-Config".equals(messageName)) {
      switch (direction) {
        case SEND:
          return FlowNodeType.TENB;
        case RECEIVE:
          return FlowNodeType.ENB;
        default:
          return FlowNodeType.NULL;
      }
    }
    if ("CG-ConfigInfo".equals(messageName)) {
      switch (direction) {
        case SEND:
          return FlowNodeType.TGNB;
        case RECEIVE:
          return FlowNodeType.RC;
        default:
          return FlowNodeType.NULL;
      }
    }

    switch (direction) {
      case SEND:
        return getNrRrcOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Example: CG-ConfigInfo with SEND gives from ENB, and getNrRrcToNode gives to TGNB. With
   * RECEIVE the message is drawn from TENB to RC.
   */
  private static FlowNodeType getNrRrcFromNode(final FlowNodeType tracedNode, final Direction direction, final ILayer layer) {
    final String messageName = Asn1MessageNameFinder.getMessageName(layer);

    if ("CG-Config".equals(messageName)) {
      switch (direction) {
        case SEND:
          return FlowNodeType.RC;
        case RECEIVE:
          return FlowNodeType.TGNB;
        default:
          return FlowNodeType.NULL;
      }
    }
    if ("CG-ConfigInfo".equals(messageName)) {
      switch (direction) {
        case SEND:
          return FlowNodeType.ENB;
        case RECEIVE:
          return FlowNodeType.TENB;
        default:
          return FlowNodeType.NULL;
      }
    }

    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getNrRrcOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * Example: traced at UE with RECEIVE, this gives from RC, to UE.
   */
  private static FlowNodeType getNrRrcOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case RC:
        return FlowNodeType.UE;
      case UE:
        return FlowNodeType.RC;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getNgapToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getNgapOppositeNodeType(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getNgapFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getNgapOppositeNodeType(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * NGAP pairs RC with CN only. Example: traced at CN with RECEIVE, this gives from RC, to CN.
   */
  private static FlowNodeType getNgapOppositeNodeType(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case RC:
        return FlowNodeType.CN;
      case CN:
        return FlowNodeType.RC;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getS1apToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getS1apOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getS1apFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getS1apOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * S1AP pairs CN with ENB only; a traced RC gets NULL as its peer.
   */
  private static FlowNodeType getS1apOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case CN:
        return FlowNodeType.ENB;
      case ENB:
        return FlowNodeType.CN;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getX2apToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getX2apOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getX2apFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getX2apOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * X2AP pairs ENB with TENB only. Example: ENB with SEND gives from ENB, to TENB.
   */
  private static FlowNodeType getX2apOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case ENB:
        return FlowNodeType.TENB;
      case TENB:
        return FlowNodeType.ENB;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getXnapToNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return getXnapOppositeNode(tracedNode);
      case RECEIVE:
        return tracedNode;
      default:
        return FlowNodeType.NULL;
    }
  }

  private static FlowNodeType getXnapFromNode(final FlowNodeType tracedNode, final Direction direction) {
    switch (direction) {
      case SEND:
        return tracedNode;
      case RECEIVE:
        return getXnapOppositeNode(tracedNode);
      default:
        return FlowNodeType.NULL;
    }
  }

  /**
   * XNAP pairs RC with TGNB only. Example: TGNB with RECEIVE gives from RC, to TGNB.
   */
  private static FlowNodeType getXnapOppositeNode(final FlowNodeType tracedNode) {
    switch (tracedNode) {
      case RC:
        return FlowNodeType.TGNB;
      case TGNB:
        return FlowNodeType.RC;
      default:
        return FlowNodeType.NULL;
    }
  }
}
