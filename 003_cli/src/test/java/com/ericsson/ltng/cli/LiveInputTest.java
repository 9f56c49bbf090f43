/*
 * Starts the program as a running child with ProgramRun.start and feeds it over loopback sockets.
 * Each test waits with awaitOutput until the expected texts appear, then stops the program and
 * checks everything it printed. The node tests find six free ports and pass them as producer
 * properties of eNodeBLayout. The router tests act as the router on a UDP socket whose port
 * reaches LtngDecoder as the system property ltng.routerPort. Records are written as JSON with
 * single quotes, and json() swaps in double quotes.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Live input: records sent to this machine as a node (UDP datagrams, TCP streams) or a trace
 * router (relayed datagrams) sends them, decoded and printed until the program is stopped.
 */
class LiveInputTest {

  /**
   * Every socket, in the tests and in the program under test, is bound to the loopback address.
   */
  private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

  @TempDir
  Path home;

  /** The T&E, HiCap and event ports take one record per datagram; the sender is the source. */
  @Test
  void nodeUdp() throws Exception {
    // The port order is set by nodePorts: 0 T&E, 1 HiCap, 2 event UDP, 3 event TCP, 4 NR cell, 5
    // NR UE.
    int[] ports = nodePorts();
    // The extra properties begin with '%' because they are appended to the port list. The start
    // time should drop the first CPP record below, stamped .050.
    ProgramRun.Running running = startNode(ports, "%producer:start=2024-05-01 10:00:00.100%producer:handoverType=pd1");
    send(ports[0], cpp("2024-05-01 10:00:00.050", 1714557600050L, "before the start time"));
    send(ports[0], cpp("2024-05-01 10:00:00.123", 1714557600123L, "UE context created"));
    // A HiCap record with one traceHeader carrying a ready traceString, so no string list is
    // needed to print it.
    send(ports[1], json("{'time': '2024-05-01 10:00:00.200', 'layers': [{'name': 'HiCap', 'fields': [{'name': 'commonHeader', 'fields': ["
        + "{'name': 'headerVersion', 'value': 2}, {'name': 'traceType', 'value': 1}, {'name': 'producerId', 'value': 5},"
        + " {'name': 'sequenceNumber', 'value': 12}, {'name': 'stringListVersion', 'value': 3}, {'name': 'totalNoFragments', 'value': 1},"
        + " {'name': 'duId', 'value': 1}, {'name': 'traces', 'fields': [{'name': 'traceHeader', 'fields': [{'name': 'traceGroup', 'value': 2},"
        + " {'name': 'traceId', 'value': 3}, {'name': 'stringId', 'value': 17}, {'name': 'bfn', 'value': 1234}, {'name': 'utcTimeMicroseconds', 'value': 1714557600200000},"
        + " {'name': 'traceString', 'value': 'UE attached'}]}]}]}]}]}"));
    send(ports[2], event(3108));
    // Records are handled while the program runs, so stop() is called only once all three texts
    // have been seen; stopping earlier could lose them.
    running.awaitOutput("UE context created", "UE attached", "eventId: 3108");
    String out = running.stop().out;

    // The sender's address comes first in brackets, then the time, process, file:line, level and
    // message.
    assertTrue(out.contains("[127.0.0.1] [2024-05-01 10:00:00.123] UeCtrl ue_ctrl.cc:42 INFO:UE context created"), out);
    // The HiCap line is built from the header fields bfn and duId, the producer, trace and group
    // values, and the traceString.
    assertTrue(out.contains("bfn:1234 duId:1 EMCA5/3 2 UE attached"), out);
    assertTrue(out.contains("eventId: 3108"), out);
    assertFalse(out.contains("before the start time"), out);
  }

  /** The event and NR trace ports take a TCP stream, one record per line. */
  @Test
  void nodeTcp() throws Exception {
    int[] ports = nodePorts();
    // No extra properties, so no start-time filter applies.
    ProgramRun.Running running = startNode(ports, "");
    // Two events on one stream, split only by a newline, must both be printed.
    stream(ports[3], event(3108) + "\n" + event(3109) + "\n");
    stream(ports[4], nrEvent(4660));
    stream(ports[5], nrEvent(4661));
    // Each NR port gets its own connection with one record and no trailing newline; closing the
    // socket ends the record.
    running.awaitOutput("eventId: 3108", "eventId: 3109", "ue_trace_id: 4660", "ue_trace_id: 4661");
    String out = running.stop().out;

    for (String text : List.of("eventId: 3108", "eventId: 3109", "ue_trace_id: 4660", "ue_trace_id: 4661")) {
      assertTrue(out.contains(text), out);
    }
  }

  /** The router relays traces of any node and type; the node is the source. */
  @Test
  void router() throws Exception {
    // Each relayed datagram is the node's address, a trace type and the record, separated by
    // spaces.
    String out = routed(List.of("10.0.0.1 cpp " + cpp("2024-05-01 10:00:00.050", 1714557600050L, "before the start time"),
        "10.0.0.1 cpp " + cpp("2024-05-01 10:00:00.123", 1714557600123L, "UE context created"),
        "10.0.0.2 event " + event(3108)), List.of("UE context created", "eventId: 3108"),
        "--start", "2024-05-01 10:00:00.100", "--handover-type", "pd1");

    // The bracketed source is the node address from the datagram, not the address of the router
    // socket.
    assertTrue(out.contains("[10.0.0.1] [2024-05-01 10:00:00.123] UeCtrl ue_ctrl.cc:42 INFO:UE context created"), out);
    assertTrue(out.contains("eventId: 3108"), out);
    assertFalse(out.contains("before the start time"), out);
  }

  /** -m keeps the nodes listed and -p the trace types listed. */
  @Test
  void routerNodeAndTraceTypeFilter() throws Exception {
    // The node list also names a node that sends nothing. The type filter keeps cpp and event, so
    // the nrcelltrace record and the other node's CPP record are both dropped.
    String out = routed(List.of("10.0.0.2 cpp " + cpp("2024-05-01 10:00:00.100", 1714557600100L, "other node"),
        "10.0.0.1 nrcelltrace " + nrEvent(4660),
        "10.0.0.1 cpp " + cpp("2024-05-01 10:00:00.123", 1714557600123L, "UE context created"),
        "10.0.0.1 event " + event(3108)), List.of("UE context created", "eventId: 3108"),
        "-m", "10.0.0.1,10.0.0.3", "-p", "cpp,event");

    assertTrue(out.contains("UE context created"), out);
    assertTrue(out.contains("eventId: 3108"), out);
    assertFalse(out.contains("other node"), out);
    assertFalse(out.contains("ue_trace_id"), out);
  }

  /** T&E, HiCap, event UDP, event TCP, NR cell and NR UE ports, free on this machine. */
  private static int[] nodePorts() throws IOException {
    // Binding UDP to port 0 gets a free number, and a TCP listener is then opened on that same
    // number, so both protocols are free there. Both sockets close at the end of the try so the
    // program can bind them.
    int[] ports = new int[6];
    for (int i = 0; i < ports.length; i++) {
      try (DatagramSocket udp = new DatagramSocket(0, LOOPBACK); ServerSocket tcp = new ServerSocket(udp.getLocalPort(), 1, LOOPBACK)) {
        ports[i] = udp.getLocalPort();
      }
    }
    return ports;
  }

  /** Starts the node layout on the given ports of the loopback address and waits until it listens. */
  private ProgramRun.Running startNode(int[] ports, String properties) throws Exception {
    // The interface and the six ports join into one '%'-separated property string, with the
    // caller's extras added at its end.
    ProgramRun.Running running = ProgramRun.start(home, List.of(), "Cli", "--layoutTemplate", "eNodeBLayout", "--property",
        "producer:interfaceName=127.0.0.1%producer:portTE=" + ports[0] + "%producer:portHiCap=" + ports[1]
        + "%producer:portEventStreamingUdp=" + ports[2] + "%producer:portEventStreamingTcp=" + ports[3]
        + "%producer:portNrCellTraceStreamingTcp=" + ports[4] + "%producer:portNrUeTraceStreamingTcp=" + ports[5] + properties);
    // The TCP listeners are opened after the UDP sockets: once the last one accepts, all listen.
    for (int i = 0; i < 300; i++) {
      // A successful connect to the NR UE port ends the wait, and the connection closes at once
      // with nothing sent. A refused connect sleeps 100 ms, allowing at most 300 tries, about 30
      // seconds.
      try (Socket socket = new Socket(LOOPBACK, ports[5])) {
        return running;
      } catch (IOException notYet) {
        Thread.sleep(100);
      }
    }
    // After the last try the program is returned anyway, and the awaited output decides the test.
    return running;
  }

  /**
   * Plays the trace router: waits for LtngDecoder's REGISTER, relays the datagrams to it and
   * returns the output once it holds the texts expected.
   */
  private String routed(List<String> datagrams, List<String> expected, String... options) throws Exception {
    // A 30-second timeout makes receive throw if no REGISTER arrives, instead of blocking the test
    // forever.
    try (DatagramSocket router = new DatagramSocket(0, LOOPBACK)) {
      router.setSoTimeout(30000);
      // Arguments are -r with the router host, followed by the caller's options unchanged.
      String[] args = new String[options.length + 2];
      args[0] = "-r";
      args[1] = "127.0.0.1";
      System.arraycopy(options, 0, args, 2, options.length);
      // The system property points the program at this socket's port.
      ProgramRun.Running running = ProgramRun.start(home, List.of("-Dltng.routerPort=" + router.getLocalPort()), "LtngDecoder", args);
      // Only the sender address of REGISTER is used, as the target of every relay; its content, up
      // to 100 bytes, is not checked.
      DatagramPacket register = new DatagramPacket(new byte[100], 100);
      router.receive(register);
      for (String datagram : datagrams) {
        byte[] data = datagram.getBytes(StandardCharsets.UTF_8);
        router.send(new DatagramPacket(data, data.length, register.getSocketAddress()));
      }
      running.awaitOutput(expected.toArray(new String[0]));
      return running.stop().out;
    }
  }

  /**
   * Each record goes out from a new socket bound to any free port, which is closed after the send.
   */
  private static void send(int port, String record) throws IOException {
    try (DatagramSocket socket = new DatagramSocket()) {
      byte[] data = record.getBytes(StandardCharsets.UTF_8);
      socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(LOOPBACK, port)));
    }
  }

  /**
   * Closing the socket and its stream ends the TCP input, so a last line without a newline is
   * complete.
   */
  private static void stream(int port, String lines) throws IOException {
    try (Socket socket = new Socket(LOOPBACK, port); OutputStream out = socket.getOutputStream()) {
      out.write(lines.getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * cppTime is in milliseconds and matches the time text; fields other than the message are fixed
   * so the printed line can be matched exactly.
   */
  private static String cpp(String time, long cppTime, String message) {
    return json("{'time': '" + time + "', 'layers': [{'name': 'CPP', 'fields': [{'name': 'cppTime', 'value': " + cppTime + "},"
        + " {'name': 'linkhandler', 'value': ''}, {'name': 'process', 'value': 'UeCtrl'}, {'name': 'filename', 'value': 'ue_ctrl.cc'},"
        + " {'name': 'lineNumber', 'value': 42}, {'name': 'group', 'value': 1}, {'name': 'message', 'value': '" + message + "'}]}]}");
  }

  private static String event(int eventId) {
    return json("{'time': '2024-05-01 10:00:00.700', 'layers': [{'name': 'LTEEvent', 'fields': [{'name': 'recordLength', 'value': 40},"
        + " {'name': 'recordType', 'value': 4}, {'name': 'eventId', 'value': " + eventId + "}, {'name': 'RRC_RRC_CONNECTION_SETUP',"
        + " 'fields': [{'name': 'EVENT_PARAM_RAC_UE_REF', 'type': 'int/lteevent', 'value': 5}]}]}]}");
  }

  private static String nrEvent(int ueTraceId) {
    return json("{'time': '2024-05-01 10:00:00.800', 'layers': [{'name': 'NrPmEvent', 'fields': [{'name': 'PmEvent', 'fields': ["
        + "{'name': 'nci', 'value': 16385}]}, {'name': 'CuCpEvents', 'fields': [{'name': 'RrcUlMessage', 'fields': ["
        + "{'name': 'ue_trace_id', 'value': " + ueTraceId + "}, {'name': 'ue_ref', 'value': 7}]}]}]}]}");
  }

  /** A record written with single quotes. */
  private static String json(String record) {
    // Every single quote is replaced, so a record text here may not contain an apostrophe.
    return record.replace('\'', '"');
  }
}
