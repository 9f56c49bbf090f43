/*
 * Checks the static lookups of DirectionMessage on layer trees parsed from JSON records.
 * getDirection reads send or receive from the message text of a CPP layer, the event name of a CTF
 * layer, the trace group of a HiCap header, or the source port of an SCTP sub-layer. getNodeType
 * picks the node column, and getFromNode and getToNode pick the two columns an arrow joins. The
 * node, the direction and what wraps the layer all decide the answer, so a NAS layer with the same
 * name gives different columns inside RRC than inside S1AP. Each layer is therefore reached
 * through its parent record.
 */
package com.ericsson.ltng.lte.analyze.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.RecordNotation;
import com.ericsson.ltng.core.util.Direction;
import com.ericsson.ltng.core.util.FlowNodeType;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The direction of a traced message and the node columns its arrow joins.
 */
class DirectionMessageTest {

  /**
   * A CPP trace is judged by its message text alone. "Decode" means RECEIVE, "Encode" or a SENT
   * message means SEND, and any other text gives UNKNOWN.
   */
  @Test
  void directionComesFromTheTraceOfEachKind() {
    assertEquals(Direction.RECEIVE, DirectionMessage.getDirection(cpp("Decode UL_DCCH RacUeRef 5", "")));
    assertEquals(Direction.SEND, DirectionMessage.getDirection(cpp("Encode DL_DCCH RacUeRef 5", "")));
    assertEquals(Direction.SEND, DirectionMessage.getDirection(cpp("S1AP message SENT", "")));
    assertEquals(Direction.UNKNOWN, DirectionMessage.getDirection(cpp("UE context created", "")));

    // A CTF trace is judged by the part of its event name after the colon: MSG_REC receives,
    // ENCODE sends, and INFO gives UNKNOWN.
    assertEquals(Direction.RECEIVE, DirectionMessage.getDirection(ctf("com_ericsson_rc_nwif_ngap:MSG_REC", "")));
    assertEquals(Direction.SEND, DirectionMessage.getDirection(ctf("com_ericsson_rc_ue_nr_codec:ENCODE", "")));
    assertEquals(Direction.UNKNOWN, DirectionMessage.getDirection(ctf("com_ericsson_triobjif:INFO", "")));

    // A HiCap trace is judged by the traceGroup in its traceBusHeader. Group 15 is SEND, 16 is
    // RECEIVE, and any other group, such as 2, is UNKNOWN.
    assertEquals(Direction.SEND, DirectionMessage.getDirection(hiCap(15)));
    assertEquals(Direction.RECEIVE, DirectionMessage.getDirection(hiCap(16)));
    assertEquals(Direction.UNKNOWN, DirectionMessage.getDirection(hiCap(2)));

    // An SCTP layer decides by its source port, whatever the trace says.
    String sctp = "{\"name\": \"SCTP\", \"fields\": [{\"name\": \"sourcePortNumber\", \"value\": %d}]}";
    // The trace word is contradicted on purpose here. "Decode" with source port 36422 still gives
    // SEND, and "Encode" with port 2905 gives RECEIVE.
    assertEquals(Direction.SEND, DirectionMessage.getDirection(cpp("Decode", sctp.formatted(36422))));
    assertEquals(Direction.RECEIVE, DirectionMessage.getDirection(cpp("Encode", sctp.formatted(2905))));
  }

  @Test
  void nodeColumnsFollowTheProtocolTheDirectionAndTheNodePart() {
    // A CPP layer always maps to NB. A CTF layer maps by the rc or rp part of its component, and
    // falls back to ENB when that part is absent.
    assertEquals(FlowNodeType.NB, DirectionMessage.getNodeType(cpp("Decode", "")));
    assertEquals(FlowNodeType.RC, DirectionMessage.getNodeType(ctf("com_ericsson_rc_nwif_f1:MSG_REC", "")));
    assertEquals(FlowNodeType.RP, DirectionMessage.getNodeType(ctf("com_ericsson_rp_nwif_f1:MSG_REC", "")));
    assertEquals(FlowNodeType.ENB, DirectionMessage.getNodeType(ctf("com_ericsson_triobjif:INFO", "")));

    String nas = "{\"name\": \"NAS\"}";
    // Both NAS layers come out of CPP records, so the layer above them is RRC in one case and S1AP
    // in the other.
    ILayer rrc = cpp("Decode", "{\"name\": \"RRC\", \"layers\": [" + nas + "]}").getSubLayers().get(0);
    ILayer s1ap = cpp("Encode", "{\"name\": \"S1AP\", \"layers\": [" + nas + "]}").getSubLayers().get(0);
    // On the same RRC layer, reversing the direction swaps the from and to columns.
    assertNodes(FlowNodeType.UE, FlowNodeType.ENB, FlowNodeType.NB, Direction.RECEIVE, rrc);
    assertNodes(FlowNodeType.ENB, FlowNodeType.UE, FlowNodeType.NB, Direction.SEND, rrc);
    // NAS in RRC goes the other way round the RRC direction; in S1AP it keeps it.
    assertNodes(FlowNodeType.UE, FlowNodeType.CN, FlowNodeType.NB, Direction.RECEIVE, rrc.getSubLayers().get(0));
    assertNodes(FlowNodeType.UE, FlowNodeType.CN, FlowNodeType.NB, Direction.SEND, s1ap.getSubLayers().get(0));
    assertNodes(FlowNodeType.CN, FlowNodeType.UE, FlowNodeType.NB, Direction.RECEIVE, s1ap.getSubLayers().get(0));
    assertNodes(FlowNodeType.ENB, FlowNodeType.CN, FlowNodeType.NB, Direction.SEND, s1ap);
    // A CU-CP sending NAS inside NGAP sends it from UE to CN, as standalone NAS goes.
    ILayer gteNas = sub(sub(layer("{\"name\": \"GteTrace\", \"layers\": [{\"name\": \"NGAP\", \"layers\": [" + nas + "]}]}")));
    assertNodes(FlowNodeType.UE, FlowNodeType.CN, FlowNodeType.RC, Direction.SEND, gteNas);

    // For X2AP and F1AP the node part chooses the local end. With RC as the node, F1AP goes from
    // RC to RP; with RP as the node, it goes from RP to RC.
    ILayer x2ap = sub(ctf("com_ericsson_rc_nwif_x2:MSG_SENT", "{\"name\": \"X2AP\"}"));
    assertNodes(FlowNodeType.RC, FlowNodeType.TENB, FlowNodeType.RC, Direction.SEND, x2ap);
    assertNodes(FlowNodeType.ENB, FlowNodeType.TENB, FlowNodeType.ENB, Direction.SEND, x2ap);
    ILayer f1ap = sub(ctf("com_ericsson_rc_nwif_f1:MSG_SENT", "{\"name\": \"F1AP\"}"));
    assertNodes(FlowNodeType.RC, FlowNodeType.RP, FlowNodeType.RC, Direction.SEND, f1ap);
    assertNodes(FlowNodeType.RP, FlowNodeType.RC, FlowNodeType.RP, Direction.SEND, f1ap);
    ILayer ngap = sub(ctf("com_ericsson_rc_nwif_ngap:MSG_REC", "{\"name\": \"NGAP\"}"));
    // A received NGAP layer, seen from RC, runs from CN to RC.
    assertNodes(FlowNodeType.CN, FlowNodeType.RC, FlowNodeType.RC, Direction.RECEIVE, ngap);
    // Without a node part NGAP is seen from the core network.
    assertNodes(FlowNodeType.RC, FlowNodeType.CN, FlowNodeType.NULL, Direction.RECEIVE, ngap);
    ILayer e1ap = sub(ctf("com_ericsson_rc_nwif_e1:MSG_SENT", "{\"name\": \"E1AP\"}"));
    assertNodes(FlowNodeType.RC, FlowNodeType.PP, FlowNodeType.RC, Direction.SEND, e1ap);
    // An UNKNOWN direction leaves both ends NULL, even though the protocol is known.
    assertNodes(FlowNodeType.NULL, FlowNodeType.NULL, FlowNodeType.RC, Direction.UNKNOWN, e1ap);
  }

  /**
   * Both ends are compared as one list. The message names the layer, node type and direction, so a
   * failing row in the tests above can be told apart.
   */
  private static void assertNodes(FlowNodeType from, FlowNodeType to, FlowNodeType nodeType, Direction direction, ILayer layer) {
    assertEquals(List.of(from, to), List.of(DirectionMessage.getFromNode(nodeType, direction, layer),
        DirectionMessage.getToNode(nodeType, direction, layer)), layer.getName() + " " + nodeType + " " + direction);
  }

  private static ILayer sub(ILayer layer) {
    return layer.getSubLayers().get(0);
  }

  /**
   * The layers text is spliced raw into the array, so an empty string gives a CPP layer with no
   * sub-layers.
   */
  private static ILayer cpp(String message, String layers) {
    return layer("{\"name\": \"CPP\", \"fields\": [{\"name\": \"message\", \"value\": \"" + message + "\"}], \"layers\": [" + layers + "]}");
  }

  /**
   * The event name is itself the field name, and it wraps an empty msg field; only the name is
   * read for the direction.
   */
  private static ILayer ctf(String event, String layers) {
    return layer("{\"name\": \"CTF\", \"fields\": [{\"name\": \"" + event + "\", \"fields\": [{\"name\": \"msg\", \"value\": \"\"}]}], "
        + "\"layers\": [" + layers + "]}");
  }

  /**
   * Header version 2 with the traceGroup nested under traces and traceBusHeader. Those levels are
   * the path getDirection reads for a HiCap layer.
   */
  private static ILayer hiCap(int traceGroup) {
    return layer("{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": [{\"name\": \"headerVersion\", \"value\": 2}, "
        + "{\"name\": \"traces\", \"fields\": [{\"name\": \"traceBusHeader\", \"fields\": [{\"name\": \"traceGroup\", \"value\": "
        + traceGroup + "}]}]}]}]}");
  }

  /**
   * The layer JSON is wrapped in a record's layers array and parsed with a null second argument;
   * the first top-level layer is returned.
   */
  private static ILayer layer(String json) {
    return RecordNotation.parse("{\"layers\": [" + json + "]}", null).getLayers().get(0);
  }
}
