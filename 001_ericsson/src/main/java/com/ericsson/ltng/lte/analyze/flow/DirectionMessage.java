/*
 * Works out, for one decoded trace message, which node type recorded it, which way it travelled,
 * and which node types sent and received it for a message flow view. getNodeType and getDirection
 * each dispatch on the outer trace layer's name and read a format-specific field, port or fixed
 * value. getToNode and getFromNode take those two results together with a protocol layer and look
 * up per-protocol tables. Callers must therefore compute the node type and direction first and
 * pass them in. All state is static constants, and nothing is mutated.
 */
package com.ericsson.ltng.lte.analyze.flow;

import static com.ericsson.ltng.core.util.FlowNodeType.BB;
import static com.ericsson.ltng.core.util.FlowNodeType.CN;
import static com.ericsson.ltng.core.util.FlowNodeType.ENB;
import static com.ericsson.ltng.core.util.FlowNodeType.NB;
import static com.ericsson.ltng.core.util.FlowNodeType.NULL;
import static com.ericsson.ltng.core.util.FlowNodeType.PP;
import static com.ericsson.ltng.core.util.FlowNodeType.RC;
import static com.ericsson.ltng.core.util.FlowNodeType.RM;
import static com.ericsson.ltng.core.util.FlowNodeType.RNC;
import static com.ericsson.ltng.core.util.FlowNodeType.RP;
import static com.ericsson.ltng.core.util.FlowNodeType.TENB;
import static com.ericsson.ltng.core.util.FlowNodeType.TGNB;
import static com.ericsson.ltng.core.util.FlowNodeType.UE;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.Asn1MessageNameFinder;
import com.ericsson.ltng.core.util.Direction;
import com.ericsson.ltng.core.util.FlowNodeType;

import java.util.List;
import java.util.Objects;

/**
 * This class is used to get Direction message
 *
 */
public final class DirectionMessage {

  /**
   * Markers matched inside the name of a CTF or TRI layer's first field, or inside CPP and L3SIM
   * message text, to choose the direction; the four prefix markers pick the node type in
   * getCtfNodeType.
   */
  private static final String BUS_SEND = "BUS_SEND";
  private static final String BUS_RECEIVE = "BUS_RECEIVE";
  private static final String MSG_REC = "MSG_REC";
  private static final String MSG_SEN = "MSG_SEN";
  private static final String ENCODE = "ENCODE";
  private static final String DECODE = "DECODE";
  private static final String COM_ERICSSON_RC = "com_ericsson_rc";
  private static final String COM_ERICSSON_PP = "com_ericsson_pp";
  private static final String COM_ERICSSON_RP = "com_ericsson_rp";
  private static final String COM_ERICSSON_DU = "com_ericsson_du";
  private static final String SENT = "SENT";

  private static final String RECEIVED = "RECEIVED";
  private static final String SEND = "SEND";
  private static final String REC = "REC";
  /**
   * SCTP names the child layer whose presence switches getDirection to port-based detection; TX
   * and RX must equal the whole L3SIM monitor text, not merely appear in it.
   */
  private static final String SCTP = "SCTP";
  private static final String TX = "TX";
  private static final String RX = "RX";

  /**
   * BIN_SEND is 15 and BIN_REC is 16; getHiCapDirection compares traceGroup with them exactly, so
   * any other group, e.g. 17, gives UNKNOWN.
   */
  private static final int BIN_SEND = 0b0000_1111;
  private static final int BIN_REC = 0b0001_0000;
  /**
   * The single source port that makes getSctpDirection answer SEND; every other port, 0 included,
   * counts as RECEIVE.
   */
  private static final int SCTP_PORT_UL = 36422;

  /**
   * Layer names that getToNode and getFromNode switch on; a layer name must match exactly, case
   * included, so "LPPA" would not select the LPPa table.
   */
  private static final String E1AP = "E1AP";
  private static final String F1AP = "F1AP";
  private static final String LPPA = "LPPa";
  private static final String M3AP = "M3AP";
  private static final String NBAP = "NBAP";
  private static final String RNSAP = "RNSAP";
  private static final String NGAP = "NGAP";
  private static final String NRPPA = "NRPPa";
  private static final String NR_RRC = "NR_RRC";
  private static final String RANAP = "RANAP";
  private static final String RRC = "RRC";
  private static final String RRCUTRAN = "RRCUtran";
  private static final String S1AP = "S1AP";
  private static final String X2AP = "X2AP";
  private static final String XNAP = "XNAP";
  private static final String NAS = "NAS";
  private static final String SABP = "SABP";
  private static final String SIGNAL = "Signal";
  private static final String BBAP = "BBAP";
  private static final String RMAP = "RMAP";
  private static final String NAS_5GS = "5GS_NAS";
  private static final String NASUTRAN = "WCDMA_NAS";
  /**
   * CTF, TRI and GTE_TRACE are outer trace-format names used by getNodeType and getDirection;
   * GTE_TRACE is also compared with parent layer names to route protocol layers to
   * GteDirectionMessage.
   */
  private static final String CTF = "CTF";
  private static final String TRI = "TRI";
  private static final String GTE_TRACE = "GteTrace";

  /**
   * Get node type
   * 
   * @param layer - layer
   * 
   * @return returns node type
   */
  public static FlowNodeType getNodeType(final ILayer layer) {
    // Only formats that record their node read it from the message; CPP and L3SIM map to fixed
    // types, and any other name, such as LTEEvent or HiCap, falls back to ENB rather than NULL. A
    // null layer name makes the string switch throw NullPointerException.
    String layerName = layer.getName();
    switch(layerName){
    case GTE_TRACE:
      return getGteTraceNodeType(layer);
    case CTF:
    case TRI:
      return getCtfNodeType(layer);
    case "NrPmEvent":
      return getNrPmEventNodeType(layer);
    case "CPP":
      return getCPPNodeType();
    case "L3SIM":
      return getL3SimNodeType();
    default:
      return FlowNodeType.ENB;
    }
  }

  private static FlowNodeType getGteTraceNodeType(final ILayer gteTraceLayer){
    // The "node" field is looked up at any depth; a missing field or an unlisted value such as
    // "gnb" gives NULL, while "mme" and "amf" both map to CN.
    IField nodeField = gteTraceLayer.getFieldRecursive("node");
    if(Objects.nonNull(nodeField)) {
      String nodeFieldName = nodeField.getValue(String.class);
      switch (nodeFieldName){
        case "mme":
        case "amf":
          return FlowNodeType.CN;
        case "cucp":
          return FlowNodeType.RC;
        case "du":
          return FlowNodeType.RP;
        case "enb":
          return FlowNodeType.ENB;
        case "msue":
          return FlowNodeType.UE;
        default:
          return FlowNodeType.NULL;
      }
    }
    return FlowNodeType.NULL; 
  }
  
  private static FlowNodeType getCtfNodeType(final ILayer ctfLayer) {
    // Only the first field's name is read, so the layer needs at least one field. Checks run RC,
    // PP, then RP or DU, so a name holding two markers takes the first match; a name with none
    // gives ENB.
    String msgType = ctfLayer.getField(0).getName();
    if (msgType.contains(COM_ERICSSON_RC)) {
      return FlowNodeType.RC;
    } else if (msgType.contains(COM_ERICSSON_PP)) {
      return FlowNodeType.PP;
    } else if (msgType.contains(COM_ERICSSON_RP) || msgType.contains(COM_ERICSSON_DU)) {
      return FlowNodeType.RP;
    } else {
      return FlowNodeType.ENB;
    }
  }

  private static FlowNodeType getNrPmEventNodeType(final ILayer eventLayer){
    // Event layer is in the last position of the NR PM event layer
    List<IField> fields = eventLayer.getFields();
    // An empty field list makes the index -1 and get throws IndexOutOfBoundsException. A last
    // field named "CuUpEvent" with children gives PP; a leaf field gives NULL whatever its name.
    IField field = fields.get(fields.size() - 1);
    if (field.hasChildren()) {
      String fieldName = field.getName();
      if (fieldName.contains("CuCp")) {
        return FlowNodeType.RC;
      } else if (fieldName.contains("CuUp")) {
        return FlowNodeType.PP;
      } else if (fieldName.contains("Du")){
        return FlowNodeType.RP;
      }
    }
    return FlowNodeType.NULL;
  }

  private static FlowNodeType getCPPNodeType(){
    // CPP traces always map to NB; no field is read.
    return FlowNodeType.NB;
  }

  private static FlowNodeType getL3SimNodeType(){
    // L3SIM traces always map to RP; no field is read.
    return FlowNodeType.RP;
  }

  /**
   * Get direction
   * 
   * @param layer - layer
   * 
   * @return returns direction
   */
  public static Direction getDirection(final ILayer layer) {
    // The SCTP check runs before the name switch, so a CTF or CPP layer carrying SCTP is judged by
    // port alone. Unlisted outer names give UNKNOWN.
    if (layer.hasLayer(SCTP)) {
      return getSctpDirection(layer.getLayer(SCTP));
    } else {
      String layerName = layer.getName();
      switch(layerName){
      case TRI:
      case CTF:
        return getCtfDirection(layer);
      case "CPP":
        return getCppDirection(layer);
      case "HiCap":
        return getHiCapDirection(layer);
      case "LTEEvent":
        return getLteEventDirection(layer);
      case "NrPmEvent":
        return getNrPmEventDirection(layer);
      case "L3SIM":
        return getL3SimDirection(layer);
      case "WCDMAEvent":
        return getWCDMAEventDirection(layer);
      case GTE_TRACE:
        return getGteTraceDirection(layer);
      default:
        return Direction.UNKNOWN;
      }
    }
  }

  private static Direction getGteTraceDirection(final ILayer layer){
    // Only the exact lower-case values "send" and "recv" are accepted; "SEND" or a missing field
    // gives UNKNOWN.
    IField directionField = layer.getFieldRecursive("direction");
    if(Objects.nonNull(directionField)){
      String directionFieldValue = directionField.getValue(String.class);
      if ("send".equals(directionFieldValue)){
        return Direction.SEND;
      } else if("recv".equals(directionFieldValue)){
        return Direction.RECEIVE;
      }
    }
    return Direction.UNKNOWN;
  }
  
  private static Direction getHiCapDirection(final ILayer hiCapLayer) {
    // headerVersion 1 nests traceBusHeader under ldmTraceHeader; any other version, e.g. 2, reads
    // it straight under traces. Version 2 with traceGroup 16 thus yields RECEIVE. Every field on
    // this path must be present.
    IField commonHeader = hiCapLayer.getField("commonHeader");
    int headerVersion = commonHeader.getField("headerVersion").getValue(int.class);
    IField traceBusHeader;
    IField traces = commonHeader.getField("traces");
    if (headerVersion == 1) {
      traceBusHeader = traces.getField("ldmTraceHeader").getField("traceBusHeader");
    } else {
      traceBusHeader = traces.getField("traceBusHeader");
    }
    int traceGroup = traceBusHeader.getField("traceGroup").getValue(Integer.class);
    if (traceGroup == BIN_REC) {
      return Direction.RECEIVE;
    } else if (traceGroup == BIN_SEND) {
      return Direction.SEND;
    } else {
      return Direction.UNKNOWN;
    }
  }

  private static Direction getSctpDirection(final ILayer sctpLayer) {
    // Only the source port is read. Port 36422 gives SEND, while a source port of 5000 gives
    // RECEIVE.
    int sourcePortNumber = sctpLayer.getField("sourcePortNumber").getValue(int.class);
    if (sourcePortNumber == SCTP_PORT_UL) {
      return Direction.SEND;
    } else {
      return Direction.RECEIVE;
    }
  }

  private static Direction getCtfDirection(final ILayer ctfLayer) {
    String msgType = ctfLayer.getField(0).getName();
    // Receive markers are tested first, so a name holding both a receive and a send marker counts
    // as RECEIVE. DECODE, ENCODE and BUS_SEND must end the name, while the other markers may
    // appear anywhere. "X_DECODE" gives RECEIVE, "X_ENCODE" gives SEND, and a name with no marker
    // gives UNKNOWN.
    if (msgType.endsWith(DECODE) || msgType.contains(MSG_REC) || msgType.contains(REC)
        || msgType.contains(BUS_RECEIVE)) {
      return Direction.RECEIVE;
    } else if (msgType.endsWith(ENCODE) || msgType.contains(MSG_SEN) || msgType.contains(SEND)
        || msgType.endsWith(BUS_SEND)) {
      return Direction.SEND;
    } else {
      return Direction.UNKNOWN;
    }
  }

  private static Direction getCppDirection(final ILayer cppLayer) {
    String message = cppLayer.getField("message").getValue(String.class);
    // Mixed-case and upper-case variants are both tried, and "Receive" also matches "Received".
    // Receive wording is checked before send wording, so text holding both counts as RECEIVE.
    if (message.contains("Decode") || message.contains(DECODE) || message.contains(RECEIVED) || message.contains("Receive")) {
      return Direction.RECEIVE;
    } else if (message.contains("Encode") || message.contains(ENCODE) || message.contains(SENT) || message.contains(SEND)) {
      return Direction.SEND;
    } else {
      return Direction.UNKNOWN;
    }
  }
  
  private static Direction getL3SimDirection(final ILayer l3SimLayer) {
    String message = l3SimLayer.getFieldRecursive("protocol_monitor").getValue(String.class);
    // Same wording rules as the CPP check, plus exact RX and TX. The protocol_monitor field is
    // searched at any depth and must exist.
    if (message.contains("Decode") || message.contains(DECODE) || message.contains(RECEIVED) || message.contains("Receive") || message.equals(RX)) {
      return Direction.RECEIVE;
    } else if (message.contains("Encode") || message.contains(ENCODE) || message.contains(SENT) || message.contains(SEND) || message.equals(TX)) {
      return Direction.SEND;
    } else {
      return Direction.UNKNOWN;
    }
  }
  
  private static Direction getWCDMAEventDirection(final ILayer wcdmaEventLayer){
    IField direction = wcdmaEventLayer.getFieldRecursive("EVENT_PARAM_MESSAGE_DIRECTION");
    // A missing direction field gives UNKNOWN before any text is read; the value is then matched
    // by containment, received before sent.
    if(Objects.isNull(direction)){
      return Direction.UNKNOWN;
    }
    String message = direction.getValue(String.class);
    if (message.contains("EVENT_VALUE_RECEIVED")) {
      return Direction.RECEIVE;
    } else if (message.contains("EVENT_VALUE_SENT")) {
      return Direction.SEND;
    } else {
      return Direction.UNKNOWN;
    }
  }
  
  private static Direction getLteEventDirection(final ILayer eventLayer) {
    // Event layer is in the last position of the LTE layer
    List<IField> fields = eventLayer.getFields();
    // A value with bit 0x80 set, e.g. 128 or 255, gives UNKNOWN. Otherwise 0 is RECEIVE and any of
    // 1 to 127 is SEND. An empty field list throws here, as in getNrPmEventNodeType.
    IField eventField = fields.get(fields.size() - 1);
    IField directionField = eventField.getField("EVENT_PARAM_MESSAGE_DIRECTION");
    if (Objects.nonNull(directionField)) {
      int direction = directionField.getValue(int.class);
      if ((direction & 0x80) == 0) {
        if(direction == 0){
          return Direction.RECEIVE;
        } else {
          return Direction.SEND;
        }
      }
    }
    return Direction.UNKNOWN;
  }

  private static Direction getNrPmEventDirection(final ILayer eventLayer) {
    // Event layer is in the last position of the NR PM event layer
    List<IField> fields = eventLayer.getFields();
    // The path is last field, then its first child, then "asn1", then "msg_direction". A leaf or a
    // missing asn1 gives UNKNOWN, but once asn1 exists msg_direction must be present.
    // MSG_DIRECTION_NO_VALUE and any unlisted value give UNKNOWN.
    IField field = fields.get(fields.size() - 1);
    if (field.hasChildren()) {
      IField childField = field.getField(0);
      if (childField.hasChildren()) {
        IField asn1Field = childField.getField("asn1");
        if(Objects.nonNull(asn1Field)){
          IField asn1Direction = asn1Field.getField("msg_direction");
          String direction = asn1Direction.getValue(String.class);
          switch(direction){
          case "MSG_DIRECTION_SEND":
            return Direction.SEND;
          case "MSG_DIRECTION_RECEIVE":
            return Direction.RECEIVE;
          case "MSG_DIRECTION_NO_VALUE":
          default:
            return Direction.UNKNOWN;
          }
        }
      }
    }
    return Direction.UNKNOWN;
  }

  /**
   * Get to node
   * 
   * @param nodeType - node type
   *
   * @param direction - direction
   * 
   * @param layer - layer
   * 
   * @return returns to node
   */
  public static FlowNodeType getToNode(final FlowNodeType nodeType, final Direction direction,
                                        final ILayer layer) {
    // A layer whose direct parent is named GteTrace goes to GteDirectionMessage whatever its own
    // name, so the tables below only see layers from other formats. The layer must have a parent.
    if(GTE_TRACE.equals(layer.getParent().getName())){
      return GteDirectionMessage.getGteTraceToNode(nodeType, direction, layer);
    }
    String layerName = layer.getName();
    switch(layerName){
      case E1AP:
      // E1AP shares the E6 table and F1AP shares the C5c table with the protocol buffer layers
      // matched in the default branch.
      return getE6ToNode(nodeType, direction);
      case F1AP:
        return getC5cToNode(nodeType, direction);
      case M3AP:
        return getM3ToNode(direction);
      case NGAP:
        return getNgapToNode(nodeType, direction);
      case NBAP:
        return getNbapToNode(direction);
      case NRPPA:
        return getNrppaToNode(direction);
      case NR_RRC:
        return getNrRrcToNode(nodeType, direction, layer);
      case LPPA:
        return getLppaToNode(direction);
      case RANAP:
        return getRanapToNode(direction);
      case RNSAP:
        return getRnsapToNode(direction);
      case RRC:
        return getRrcToNode(direction);
      case RRCUTRAN:
        return getRrcUtranToNode(direction);
      case S1AP:
        return getS1apToNode(direction);
      case SIGNAL:
        return getSignalToNode(direction);
      case X2AP:
        return getX2apToNode(nodeType, direction);
      case XNAP:
        return getXnapToNode(direction);
      case NAS:
      case NASUTRAN:
      case NAS_5GS:
        // NAS layers nested deeper under GteTrace are caught here. Other NAS layers use the NAS
        // table, after any direction flip for an RRC ancestor.
        if(isFirstParentLayerGteTrace(layer)){
          return GteDirectionMessage.getGteTraceToNode(nodeType, direction, layer);
        }
        return getNasToNode(nodeType, direction, layer);
      case SABP:
        return  getSabpToNode(direction);
      case RMAP:
        return getRmapToNode(direction);
      case BBAP:
        return getBbapToNode(direction);
        default:
        // Unlisted names are tried against the helper's C5c check first, then its E6 check; a name
        // matching neither gives NULL.
        if(GoogleProtocolBufferHelper.isC5c(layerName)){
          return getC5cToNode(nodeType, direction);
        }else if(GoogleProtocolBufferHelper.isE6(layerName)){
          return getE6ToNode(nodeType, direction);
        }
        return FlowNodeType.NULL;
    }
  }

  /**
   * Get from node
   * 
   * @param nodeType - node type
   * @param direction - direction
   * @param layer - layer
   * 
   * @return returns from node
   */
  public static FlowNodeType getFromNode(final FlowNodeType nodeType, final Direction direction,
                                          final ILayer layer) {
    // Dispatch mirrors getToNode case for case. A protocol added to only one of the two switches
    // would get a receiver but no sender, or the reverse.
    if(GTE_TRACE.equals(layer.getParent().getName())){
      return GteDirectionMessage.getGteTraceFromNode(nodeType, direction, layer);
    }
    String layerName = layer.getName();
    switch(layerName){
      case E1AP:
        return getE6FromNode(nodeType, direction);
      case F1AP:
        return getC5cFromNode(nodeType, direction);
      case M3AP:
        return getM3FromNode(direction);
      case NGAP:
        return getNgapFromNode(nodeType, direction);
      case NBAP:
        return getNbapFromNode(direction);
      case NRPPA:
        return getNrppaFromNode(direction);
      case NR_RRC:
        return getNrRrcFromNode(nodeType, direction, layer);
      case LPPA:
        return getLppaFromNode(direction);
      case RANAP:
        return getRanapFromNode(direction);
      case RNSAP:
        return getRnsapFromNode(direction);
      case RRC:
        return getRrcFromNode(direction);
      case RRCUTRAN:
        return getRrcUtranFromNode(direction);
      case S1AP:
        return getS1apFromNode(direction);
      case SIGNAL:
        return getSignalFromNode(direction);
      case X2AP:
        return getX2apFromNode(nodeType, direction);
      case XNAP:
        return getXnapFromNode(direction);
      case NAS:
      case NASUTRAN:
      case NAS_5GS:
        if(isFirstParentLayerGteTrace(layer)){
          return GteDirectionMessage.getGteTraceFromNode(nodeType, direction, layer);
        }
        return getNasFromNode(nodeType, direction, layer);
      case SABP:
        return  getSabpFromNode(direction);
      case RMAP:
        return getRmapFromNode(direction);
      case BBAP:
        return getBbapFromNode(direction);
      default:
        if(GoogleProtocolBufferHelper.isC5c(layerName)){
          return getC5cFromNode(nodeType, direction);
        }else if(GoogleProtocolBufferHelper.isE6(layerName)){
          return getE6FromNode(nodeType, direction);
        }
        return FlowNodeType.NULL;
    }
  }

  private static boolean isFirstParentLayerGteTrace(final ILayer layer){
    // The walk stops at the first ancestor whose type name is GteTrace, or at the root. The result
    // then tests that layer's name, so both its type name and its name must be GteTrace to return
    // true. The layer must have a parent.
    ILayer firstParentLayer = layer.getParent();
    while(!GTE_TRACE.equals(firstParentLayer.getType().getName()) &&
            Objects.nonNull(firstParentLayer.getParent())){
      firstParentLayer = firstParentLayer.getParent();
    }
    return GTE_TRACE.equals(firstParentLayer.getName());
  }

  /**
   * Gets C5c To Node
   */
  private static FlowNodeType getC5cToNode(final FlowNodeType nodeType, final Direction direction) {
    // RP is the pivot: a recorder of type RP sends to RC and receives as RP. Any other type, NULL
    // included, is treated as the RC side, so RC with SEND gives RP. UNKNOWN gives NULL.
    switch (direction) {
      case SEND:
        if (nodeType == RP) {
          return RC;
        } else {
          return RP;
        }
      case RECEIVE:
        if (nodeType == RP) {
          return RP;
        } else {
          return RC;
        }
      default:
        return NULL;
    }
  }

  /**
   * Gets C5c From Node
   */
  private static FlowNodeType getC5cFromNode(final FlowNodeType nodeType, final Direction direction) {
    // Sender lookup for the C5c table, swapping the roles of getC5cToNode: RP with SEND gives RP,
    // and RP with RECEIVE gives RC.
    switch (direction) {
      case SEND:
        if (nodeType == RP) {
          return RP;
        } else {
          return RC;
        }
      case RECEIVE:
        if (nodeType == RP) {
          return RC;
        } else {
          return RP;
        }
      default:
        return NULL;
    }
  }

  /**
   * Gets E6 To Node
   */
  private static FlowNodeType getE6ToNode(final FlowNodeType nodeType, final Direction direction) {
    // Same shape as the C5c table with PP as the pivot: PP with SEND goes to RC, while any other
    // type with SEND, e.g. RC, goes to PP.
    switch (direction) {
      case SEND:
        if (nodeType == PP) {
          return RC;
        } else {
          return PP;
        }
      case RECEIVE:
        if (nodeType == PP) {
          return PP;
        } else {
          return RC;
        }
      default:
        return NULL;
    }
  }

  /**
   * Gets E6 From Node
   */
  private static FlowNodeType getE6FromNode(final FlowNodeType nodeType, final Direction direction) {
    // Sender side of the E6 table: PP with SEND gives PP, and RC with RECEIVE gives PP.
    switch (direction) {
      case SEND:
        if (nodeType == PP) {
          return PP;
        } else {
          return RC;
        }
      case RECEIVE:
        if (nodeType == PP) {
          return RC;
        } else {
          return PP;
        }
      default:
        return NULL;
    }
  }

  private static FlowNodeType getM3ToNode(final Direction direction) {
    // Fixed ENB and CN pair; the recorded node type plays no part.
    switch (direction) {
      case SEND:
        return CN;
      case RECEIVE:
        return ENB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getM3FromNode(final Direction direction) {
    switch (direction) {
      case SEND:
        return ENB;
      case RECEIVE:
        return CN;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNasToNode(final FlowNodeType nodeType, final Direction direction,
      final ILayer nasLayer) {
    // The direction is first passed through handleNasNodeDirection. UE and NULL recorders count as
    // the UE side. For example, ENB records SEND for NAS under RRC: the direction flips to RECEIVE
    // and ENB is not UE, so the receiver is UE.
    Direction handledDirection = handleNasNodeDirection(direction, nasLayer);
    switch (handledDirection) {
      case SEND:
        if ((nodeType == UE) || (nodeType == NULL)) {
          return UE;
        } else {
          return CN;
        }
      case RECEIVE:
        if ((nodeType == UE) || (nodeType == NULL)) {
          return CN;
        } else {
          return UE;
        }
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNasFromNode(final FlowNodeType nodeType, final Direction direction,
      final ILayer nasLayer) {
    // Same flip as getNasToNode. Continuing that example, RECEIVE with ENB gives CN as the sender,
    // so the flow reads CN to UE.
    Direction dir = handleNasNodeDirection(direction, nasLayer);
    switch (dir) {
      case SEND:
        if ((nodeType == UE) || (nodeType == NULL)) {
          return CN;
        } else {
          return UE;
        }
      case RECEIVE:
        if ((nodeType == UE) || (nodeType == NULL)) {
          return UE;
        } else {
          return CN;
        }
      default:
        return NULL;
    }
  }

  private static Direction handleNasNodeDirection(final Direction direction, final ILayer nasLayer) {
    // Climbs from the parent until an ancestor's type name is RRC or NR_RRC, or the root is
    // reached. If that layer's name is RRC or NR_RRC, SEND and RECEIVE swap; UNKNOWN is never
    // changed. A NAS layer with no RRC ancestor keeps its direction.
    ILayer firstParentLayer = nasLayer.getParent();
    Direction handledNasDirection = direction;
    while (!RRC.equals(firstParentLayer.getType().getName()) && ! NR_RRC.equals(firstParentLayer.getType().getName())
            && Objects.nonNull(firstParentLayer.getParent())) {
      firstParentLayer = firstParentLayer.getParent();
    }
    if ((RRC.equals(firstParentLayer.getName()) || NR_RRC.equals(firstParentLayer.getName()))) {
      if (direction == Direction.RECEIVE) {
        handledNasDirection = Direction.SEND;
      } else if (direction == Direction.SEND) {
        handledNasDirection = Direction.RECEIVE;
      }
    }
    return handledNasDirection;
  }

  private static FlowNodeType getRrcUtranToNode(final Direction direction) {
    // Fixed RNC and UE pair; SEND goes to UE and RECEIVE to RNC.
    switch (direction) {
      case SEND:
        return UE;
      case RECEIVE:
        return RNC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRrcToNode(final Direction direction) {
    // Fixed ENB and UE pair for RRC; the recorded node type is ignored.
    switch (direction) {
      case SEND:
        return UE;
      case RECEIVE:
        return ENB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRrcUtranFromNode(final Direction direction) {
    // Sender side of the RRCUtran pair: SEND comes from RNC and RECEIVE from UE.
    switch (direction) {
      case SEND:
        return RNC;
      case RECEIVE:
        return UE;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRrcFromNode(final Direction direction) {
    // Sender side of the RRC pair: SEND comes from ENB and RECEIVE from UE.
    switch (direction) {
      case SEND:
        return ENB;
      case RECEIVE:
        return UE;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNrRrcToNode(final FlowNodeType nodeType, final Direction direction,
      final ILayer nrRrcLayer) {
    // The ASN.1 message name selects among CG-Config, CG-ConfigInfo and the general UE and RC
    // table. The comparison is exact, and a null name falls through to the general table.
    // CG-Config with SEND goes to TENB.
    final String messageName = Asn1MessageNameFinder.getMessageName(nrRrcLayer);
    if ("CG-Config".equals(messageName)) {
      switch (direction) {
        case SEND:
          return TENB;
        case RECEIVE:
          return ENB;
        default:
          return NULL;
      }
    } else if ("CG-ConfigInfo".equals(messageName)) {
      switch (direction) {
        case SEND:
          return TGNB;
        case RECEIVE:
          return RC;
        default:
          return NULL;
      }
    } else {
      // UE is the pivot here: a UE recorder sends to RC, and any other recorder, e.g. RC, sends to
      // UE.
      switch (direction) {
        case SEND:
          if (nodeType == UE) {
            return RC;
          } else {
            return UE;
          }
        case RECEIVE:
          if (nodeType == UE) {
            return UE;
          } else {
            return RC;
          }
        default:
          return NULL;
      }
    }
  }

  private static FlowNodeType getNrRrcFromNode(final FlowNodeType nodeType,
      final Direction direction, final ILayer nrRrcLayer) {
    // The two CG messages use their own sender values rather than a role swap of getNrRrcToNode.
    // For example, CG-ConfigInfo with SEND comes from ENB and goes to TGNB.
    final String messageName = Asn1MessageNameFinder.getMessageName(nrRrcLayer);
    if ("CG-Config".equals(messageName)) {
      switch (direction) {
        case SEND:
          return RC;
        case RECEIVE:
          return TGNB;
        default:
          return NULL;
      }
    } else if ("CG-ConfigInfo".equals(messageName)) {
      switch (direction) {
        case SEND:
          return ENB;
        case RECEIVE:
          return TENB;
        default:
          return NULL;
      }
    } else {
      // Sender side of the general table: a UE recorder with SEND is the sender, while RC with
      // RECEIVE gives UE as the sender.
      switch (direction) {
        case SEND:
          if (nodeType == UE) {
            return UE;
          } else {
            return RC;
          }
        case RECEIVE:
          if (nodeType == UE) {
            return RC;
          } else {
            return UE;
          }
        default:
          return NULL;
      }
    }
  }

  private static FlowNodeType getNgapToNode(final FlowNodeType nodeType, final Direction direction) {
    // NULL is the pivot: a known recorder with SEND sends to CN, while NULL with SEND is taken as
    // the CN side and sends to RC.
    switch (direction) {
      case SEND:
        if (nodeType == NULL) {
          return RC;
        }
        return CN;
      case RECEIVE:
        if (nodeType == NULL) {
          return CN;
        }
        return RC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNgapFromNode(final FlowNodeType nodeType, final Direction direction) {
    // Sender side of the NGAP table: RC with SEND gives RC, while NULL with SEND gives CN.
    switch (direction) {
      case SEND:
        if (nodeType == NULL) {
          return CN;
        }
        return RC;
      case RECEIVE:
        if (nodeType == NULL) {
          return RC;
        }
        return CN;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNrppaToNode(final Direction direction) {
    // Fixed RC and CN pair for NRPPa, independent of the recorder.
    switch (direction) {
      case SEND:
        return CN;
      case RECEIVE:
        return RC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNrppaFromNode(final Direction direction) {
    // Sender side of the NRPPa pair: SEND comes from RC.
    switch (direction) {
      case SEND:
        return RC;
      case RECEIVE:
        return CN;
      default:
        return NULL;
    }
  }
  
  private static FlowNodeType getRmapToNode(final Direction direction) {
    // Fixed RP and RM pair; SEND goes to RM.
    switch (direction) {
      case SEND:
        return RM;
      case RECEIVE:
        return RP;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRmapFromNode(final Direction direction) {
    // Sender side of the RMAP pair: SEND comes from RP.
    switch (direction) {
      case SEND:
        return RP;
      case RECEIVE:
        return RM;
      default:
        return NULL;
    }
  }
  
  private static FlowNodeType getBbapFromNode(final Direction direction) {
    // Fixed RP and BB pair; SEND comes from RP, and RECEIVE comes from BB.
    switch (direction) {
      case SEND:
        return RP;
      case RECEIVE:
        return BB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getBbapToNode(final Direction direction) {
    // Receiver side of the BBAP pair: SEND goes to BB.
    switch (direction) {
      case SEND:
        return BB;
      case RECEIVE:
        return RP;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getS1apToNode(final Direction direction) {
    // Fixed ENB and CN pair, the same as M3AP and LPPa.
    switch (direction) {
      case SEND:
        return CN;
      case RECEIVE:
        return ENB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getS1apFromNode(final Direction direction) {
    // Sender side of the S1AP pair: SEND comes from ENB.
    switch (direction) {
      case SEND:
        return ENB;
      case RECEIVE:
        return CN;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getLppaToNode(final Direction direction) {
    // Same ENB and CN pair as S1AP; the recorder is ignored.
    switch (direction) {
      case SEND:
        return CN;
      case RECEIVE:
        return ENB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getLppaFromNode(final Direction direction) {
    // Sender side of the LPPa pair: SEND comes from ENB.
    switch (direction) {
      case SEND:
        return ENB;
      case RECEIVE:
        return CN;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getX2apToNode(final FlowNodeType nodeType, final Direction direction) {
    // SEND always lands on TENB. RECEIVE lands on RC only for an RC recorder, so NULL with RECEIVE
    // gives ENB.
    switch (direction) {
      case SEND:
        return TENB;
      case RECEIVE:
        if (nodeType == RC) {
          return RC;
        }
        return ENB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getX2apFromNode(final FlowNodeType nodeType, final Direction direction) {
    // Sender side of the X2AP table: RC with SEND gives RC, and any other recorder gives ENB;
    // RECEIVE always comes from TENB.
    switch (direction) {
      case SEND:
        if (nodeType == RC) {
          return RC;
        }
        return ENB;
      case RECEIVE:
        return TENB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getXnapToNode(final Direction direction) {
    // Fixed RC and TGNB pair; SEND goes to TGNB.
    switch (direction) {
      case SEND:
        return TGNB;
      case RECEIVE:
        return RC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getXnapFromNode(final Direction direction) {
    // Sender side of the XnAP pair: SEND comes from RC.
    switch (direction) {
      case SEND:
        return RC;
      case RECEIVE:
        return TGNB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNbapToNode(final Direction direction) {
    // Fixed RNC and NB pair; SEND goes to NB.
    switch (direction) {
      case SEND:
        return NB;
      case RECEIVE:
        return RNC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getNbapFromNode(final Direction direction) {
    // Sender side of the NBAP pair: SEND comes from RNC.
    switch (direction) {
      case SEND:
        return RNC;
      case RECEIVE:
        return NB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRnsapToNode(final Direction direction) {
    // Same RNC and NB pair as NBAP.
    switch (direction) {
      case SEND:
        return NB;
      case RECEIVE:
        return RNC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRnsapFromNode(final Direction direction) {
    // Sender side of the RNSAP pair: SEND comes from RNC.
    switch (direction) {
      case SEND:
        return RNC;
      case RECEIVE:
        return NB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRanapToNode(final Direction direction) {
    // Fixed RNC and CN pair; SEND goes to CN.
    switch (direction) {
      case SEND:
        return CN;
      case RECEIVE:
        return RNC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getRanapFromNode(final Direction direction) {
    // Sender side of the RANAP pair: SEND comes from RNC.
    switch (direction) {
      case SEND:
        return RNC;
      case RECEIVE:
        return CN;
      default:
        return NULL;
    }
  }

  /**
   * Declared From before To, unlike most pairs here, but the From/To mirror still holds.
   */
  private static FlowNodeType getSabpFromNode(final Direction direction) {
    // SEND comes from RNC and RECEIVE comes from CN; the recorder is ignored.
    switch (direction) {
      case SEND:
        return RNC;
      case RECEIVE:
        return CN;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getSabpToNode(final Direction direction) {
    // Receiver side of the SABP pair: SEND goes to CN.
    switch (direction) {
      case SEND:
        return CN;
      case RECEIVE:
        return RNC;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getSignalToNode(final Direction direction) {
    // Same ENB and UE pair as RRC.
    switch (direction) {
      case SEND:
        return UE;
      case RECEIVE:
        return ENB;
      default:
        return NULL;
    }
  }

  private static FlowNodeType getSignalFromNode(final Direction direction) {
    // Sender side of the Signal pair: SEND comes from ENB.
    switch (direction) {
      case SEND:
        return ENB;
      case RECEIVE:
        return UE;
      default:
        return NULL;
    }
  }

  /**
   * Every member is static, so the private constructor keeps the class from being instantiated.
   */
  private DirectionMessage() {

  }
}
