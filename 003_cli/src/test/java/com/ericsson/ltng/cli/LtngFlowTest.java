/*
 * Runs LtngFlow's main on a six-record LTE attach written as JSON records and checks the console
 * flow, the CSV file and the HTML file. Most tests go through flow, which writes attach.log again
 * and puts -f attach.log -d before the options. The rest write their own one-record logs. Records
 * are built by three helpers: cpp wraps a CPP trace around any inner layers, rrc nests an RRC PDU
 * with an optional NAS layer, and signal makes a HiCap trace carrying one Signal. The options
 * checked decide which traces join the flow, which parameters and id columns show, and whether
 * sensitive values are dropped.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ltng-flow from its main, on an LTE attach in the record notation: RRC messages, NAS carried in
 * RRC and S1AP, a CPP T&E trace and a CTF trace.
 */
class LtngFlowTest {

  /**
   * This NAS layer is carried twice, inside RRCConnectionSetupComplete and inside the S1AP
   * InitialUEMessage, so attachRequest gives two rows.
   */
  private static final String NAS_ATTACH_REQUEST = """
      {"name": "NAS", "fields": [{"name": "attachRequest", "fields": [{"name": "securityHeaderType", "value": 0}, \
      {"name": "EPSAttachType", "fields": [{"name": "EPSAttachTypeValue", "value": "EPS attach (1)"}]}, \
      {"name": "NASKeySetIdentifier", "fields": [{"name": "NASKeySetIdentifier", "value": 7}]}, \
      {"name": "EPSMobileIdentity", "fields": [{"name": "IMSI", "value": "240991234567890 (0x0942991032547698)"}]}]}]}""";

  /**
   * Six records: four signalling messages at 100, 105, 140 and 142 ms, a CPP trace with no inner
   * layer at 220 ms, and a CTF trace. Without -a, only the messages and their two NAS layers give
   * rows, six in all.
   */
  private static final List<String> ATTACH = List.of(
      cpp(100, "Decode UL_CCCH RacUeRef 5 cellid=1", rrc("UL-CCCH-Message", "rrcConnectionRequest", "RRCConnectionRequest",
          "\"ue-Identity\": {\"choice\": {\"randomValue\": {\"bits\": \"0101\"}}}, "
              + "\"establishmentCause\": {\"enum\": \"mo-Signalling\", \"value\": 3}", "")),
      cpp(105, "Encode DL_CCCH RacUeRef 5 cellid=1", rrc("DL-CCCH-Message", "rrcConnectionSetup", "RRCConnectionSetup",
          "\"rrc-TransactionIdentifier\": 0", "")),
      cpp(140, "Decode UL_DCCH RacUeRef 5 cellid=1", rrc("UL-DCCH-Message", "rrcConnectionSetupComplete", "RRCConnectionSetupComplete",
          "\"rrc-TransactionIdentifier\": 0", NAS_ATTACH_REQUEST)),
      cpp(142, "Encode S1AP RacUeRef 5", """
          {"name": "S1AP", "fields": [{"name": "pdu", "type": "binary/objective", "value": {"type": "S1AP-PDU", "choice": \
          {"initiatingMessage": {"seq": {"procedureCode": 12, "value": {"type": "InitialUEMessage", "seq": {"protocolIEs": \
          [{"seq": {"id": 8, "value": {"type": "ENB-UE-S1AP-ID", "int": 17}}}]}}}}}}}], "layers": [%s]}""".formatted(NAS_ATTACH_REQUEST)),
      cpp(220, "UE context created RacUeRef 5", ""),
      """
      {"time": "2024-05-01 10:00:00.500", "src": "10.0.0.2", "context": {"ctfContext": {"hostname": "du1", "cpuId": "2", \
      "environment": {"hostname": "du1", "procname": "ueh", "vpid": "1234"}}}, "layers": [{"name": "CTF", "fields": \
      [{"name": "com_ericsson_triobjif:INFO", "fields": [{"name": "processAndObjIf", "value": "ueh/UeCtrl"}, \
      {"name": "msg", "value": "crnti=4660 allocated"}]}]}]}""");

  /**
   * Each column head is padded to a fixed width so the arrow rows line up under it, and whole
   * lines are compared.
   */
  private static final String HEADER = "Timestamp                       UE  NB  RNC PP  BB  RM  RP  RC  TRNC  CN  "
      + "CellId      ue_trace_id         RacUeRef    Message     ";

  @TempDir
  Path home;

  @Test
  void consoleFlowShowsTheNodeColumnsOneArrowRowPerMessageAndTheSummary() throws Exception {
    ProgramRun run = flow("-w");

    assertEquals(0, run.exitCode, run.err);
    List<String> lines = run.out.lines().toList();
    assertTrue(lines.contains(HEADER), run.out);
    // UE and NB are the first two columns, so the uplink request's arrow points right from UE and
    // the setup's arrow points back left.
    assertTrue(lines.contains("2024-05-01 10:00:00.100         |======>|   |   |   |   |   |   |     |   1           "
        + "                    5           (RRC4G) RRCConnectionRequest: cause:mo-Signalling  randomValue:5"), run.out);
    assertTrue(lines.contains("2024-05-01 10:00:00.105         |<======|   |   |   |   |   |   |     |   1           "
        + "                    5           (RRC4G) RRCConnectionSetup: "), run.out);
    // The NAS row spans from UE to CN and keeps cell 1 from its RRC record. The S1AP row starts at
    // NB and has no cell id, because its CPP message has no cellid= part.
    assertTrue(lines.contains("2024-05-01 10:00:00.140         |====================================>|   1           "
        + "                    5             (NAS4G) attachRequest: IMSI:240991234567890  EPSAttachTypeValue:EPS attach  "
        + "NASKeySetIdentifier:7"), run.out);
    assertTrue(lines.contains("2024-05-01 10:00:00.142         |   |   |============================>|               "
        + "                    5           (S1AP)  InitialUEMessage: enbUeS1apId:17"), run.out);
    // Without --anon, the decoded PDU is also printed on its own lines, starting with its type.
    assertTrue(lines.contains("pdu: UL-CCCH-Message"), run.out);
    // Six rows: the four RRC and S1AP messages plus the NAS message carried by two of them.
    assertTrue(lines.contains("Number traces written: 6."), run.out);
  }

  @Test
  void allTraceAndIncludeSelectWhichTracesJoinTheFlow() throws Exception {
    // How the two non-signalling records are expected to look when they are let into the flow.
    String cppTrace = "(T&E)   : lh1/UeCtrl ue.cc:1 INFO:UE context created RacUeRef 5";
    String ctfTrace = "(T&E)   : du1 ueh 1234 com_ericsson_triobjif:INFO: { processAndObjIf = \"ueh/UeCtrl\", "
        + "msg = \"crnti=4660 allocated\" }";

    ProgramRun all = flow("-w", "-a");
    assertTrue(all.out.contains(cppTrace) && all.out.contains(ctfTrace), all.out);
    // -a adds the CPP and CTF traces to the six signalling rows, giving 8.
    assertTrue(all.out.contains("Number traces written: 8."), all.out);

    // --include crnti lets in only a trace whose text contains crnti, so the CTF trace joins and
    // the CPP trace does not.
    ProgramRun included = flow("-w", "--include", "crnti");
    assertFalse(included.out.contains(cppTrace), included.out);
    assertTrue(included.out.contains(ctfTrace), included.out);

    ProgramRun signallingOnly = flow("-w");
    assertFalse(signallingOnly.out.contains("(T&E)"), signallingOnly.out);
  }

  @Test
  void anonLeavesOutSensitiveParametersAndTheDecodedMessages() throws Exception {
    ProgramRun run = flow("-w", "--anon");

    // --anon drops the IMSI from the NAS parameters, enbUeS1apId from the S1AP row and the decoded
    // PDU lines.
    assertTrue(run.out.contains("(NAS4G) attachRequest: EPSAttachTypeValue:EPS attach  NASKeySetIdentifier:7\n"), run.out);
    assertTrue(run.out.contains("(S1AP)  InitialUEMessage: \n"), run.out);
    assertFalse(run.out.contains("IMSI") || run.out.contains("pdu:"), run.out);

    // Even with --include-message-content, --anon keeps IMSI and enbUeS1apId out of the CSV.
    flow("--anon", "--csv", "flow.csv", "--include-message-content");
    String csv = Files.readString(home.resolve("flow.csv"));
    assertTrue(csv.startsWith("Timestamp,From,To,Protocol,Message,CellId,ue_trace_id,RacUeRef,Parameters\n"), csv);
    assertFalse(csv.contains("IMSI") || csv.contains("enbUeS1apId"), csv);
  }

  @Test
  void getAndHideChooseTheParametersShown() throws Exception {
    // -g names the parameters to show and --hide the ones to drop; cause and randomValue are
    // hidden, while establishmentCause, asked for by -g, is shown under its own name.
    ProgramRun run = flow("-w", "-g", "establishmentCause,NASKeySetIdentifier", "--hide", "IMSI,cause,randomValue");

    assertTrue(run.out.contains("(RRC4G) RRCConnectionRequest: establishmentCause:mo-Signalling\n"), run.out);
    // The NAS name is found twice: the element holding the identifier and the identifier itself.
    assertTrue(run.out.contains("(NAS4G) attachRequest: EPSAttachTypeValue:EPS attach  NASKeySetIdentifier:7  "
        + "NASKeySetIdentifier:  NASKeySetIdentifier:7\n"), run.out);
  }

  @Test
  void idColumnsAndContainersFollowTheCommandLine() throws Exception {
    // Hiding the cell id and ue_trace_id columns and adding BbUeRef changes the end of the header,
    // and --hide-containers removes the two NAS rows, leaving 4.
    ProgramRun run = flow("-w", "--hide-cellid", "--hide-uetraceid", "--bbueref", "--hide-containers", "--dev");

    assertEquals(0, run.exitCode, run.out + run.err);
    assertTrue(run.out.contains("TRNC  CN  RacUeRef    BbUeRef     Message     \n"), run.out);
    assertFalse(run.out.contains("(NAS4G)"), run.out);
    assertTrue(run.out.contains("Number traces written: 4."), run.out);
  }

  @Test
  void lineShowsTheRecordNumberOfEachRowInTheLog() throws Exception {
    // --line puts the record's number in brackets: the S1AP message is record 4 because the setup
    // complete is record 3.
    ProgramRun run = flow("-w", "--nodec", "--line");

    assertTrue(run.out.contains("5           [1] (RRC4G) RRCConnectionRequest: "), run.out);
    assertTrue(run.out.contains("5           [2] (RRC4G) RRCConnectionSetup: "), run.out);
    assertTrue(run.out.contains("5           [4] (S1AP)  InitialUEMessage: "), run.out);
  }

  @Test
  void aTraceNamingItsRacUeRefInCapitalsJoinsTheFlow() throws Exception {
    // This log holds only the one record, spelled RACUEREF in capitals; -a is needed for a CPP
    // trace to join, and the row still shows RacUeRef 5.
    Files.write(home.resolve("trace.log"), List.of(cpp(220, "UE context created RACUEREF 5", "")));

    ProgramRun run = ProgramRun.run(home, null, "LtngFlow", "-f", "trace.log", "-d", "-w", "-a");

    assertTrue(run.out.contains("5           (T&E)   : lh1/UeCtrl ue.cc:1 INFO:UE context created RACUEREF 5\n"), run.out);
  }

  @Test
  void ranapIdentitiesShorterThanTheLongestAreShown() throws Exception {
    // The two digits of each IMSI octet are swapped and the trailing f is dropped, so
    // 214365870921f3 shows as 1234567890123; the binding ID 0100 shows both as hex and as 256.
    Files.write(home.resolve("ranap.log"), List.of(cpp(125, "Receive RANAP Paging", """
        {"name": "RANAP", "fields": [{"name": "pdu", "type": "binary/objective", "value": {"type": "RANAP-PDU", "choice": \
        {"initiatingMessage": {"seq": {"procedureCode": 14, "value": {"type": "Paging", "seq": {"protocolIEs": [{"seq": \
        {"id": 23, "PermanentNAS-UE-ID": {"choice": {"iMSI": {"octets": "214365870921f3"}}}}}, {"seq": {"id": 9, \
        "bindingID": {"octets": "0100"}}}]}}}}}}}]}""")));

    ProgramRun run = ProgramRun.run(home, null, "LtngFlow", "-f", "ranap.log", "-d", "-w");

    assertTrue(run.out.contains("(RANAP) Paging: iMSI:1234567890123  bindID:0x0100/256\n"), run.out);
  }

  @Test
  void hiCapSignalsJoinTheFlowInTheDirectionOfTheirTraceGroup() throws Exception {
    // Trace group 15 gives an arrow from NB to UE and group 16 the other way; the time column
    // keeps all six digits of the microseconds.
    Files.write(home.resolve("hicap.log"), List.of(signal(15, "UeSetupReq", 300000), signal(16, "UeSetupCfm", 300500)));

    ProgramRun run = ProgramRun.run(home, null, "LtngFlow", "-f", "hicap.log", "-d", "-w", "--nodec");

    // No record carries a RacUeRef or a cell id, so the id columns are blank.
    assertTrue(run.out.contains("2024-05-01 10:00:00.300000      |<======|   |   |   |   |   |   |     |            "
        + "                                   (BB_SI) UeSetupReq: \n"), run.out);
    assertTrue(run.out.contains("2024-05-01 10:00:00.300500      |======>|"), run.out);
    assertTrue(run.out.contains("Number traces written: 2."), run.out);
  }

  @Test
  void csvFlowHasOneLinePerMessageAndTheDecodedMessageWhenAsked() throws Exception {
    // The CSV names the nodes UE, ENB and CN, joins parameters with semicolons, and leaves
    // ue_trace_id empty because no record carries one.
    assertEquals(0, flow("--csv", "flow.csv").exitCode);
    assertEquals(List.of("Timestamp,From,To,Protocol,Message,CellId,ue_trace_id,RacUeRef,Parameters",
        "2024-05-01 10:00:00.100,UE,ENB,4G RRC,RRCConnectionRequest,1,,5,cause:mo-Signalling;randomValue:5",
        "2024-05-01 10:00:00.105,ENB,UE,4G RRC,RRCConnectionSetup,1,,5,",
        "2024-05-01 10:00:00.140,UE,ENB,4G RRC,RRCConnectionSetupComplete,1,,5,",
        "2024-05-01 10:00:00.140,UE,CN,4G NAS,attachRequest,1,,5,IMSI:240991234567890;EPSAttachTypeValue:EPS attach;NASKeySetIdentifier:7",
        "2024-05-01 10:00:00.142,ENB,CN,4G S1AP,InitialUEMessage,,,5,enbUeS1apId:17",
        "2024-05-01 10:00:00.142,UE,CN,4G NAS,attachRequest,,,5,IMSI:240991234567890;EPSAttachTypeValue:EPS attach;NASKeySetIdentifier:7"),
        Files.readAllLines(home.resolve("flow.csv")));

    flow("--csv", "content.csv", "--include-message-content");
    String csv = Files.readString(home.resolve("content.csv"));
    // --include-message-content adds a quoted MessageContent column whose value runs over several
    // lines, starting with the PDU type.
    assertTrue(csv.startsWith("Timestamp,From,To,Protocol,Message,CellId,ue_trace_id,RacUeRef,Parameters,MessageContent\n"
        + "2024-05-01 10:00:00.100,UE,ENB,4G RRC,RRCConnectionRequest,1,,5,cause:mo-Signalling;randomValue:5,\"pdu: UL-CCCH-Message\n"), csv);
  }

  @Test
  void htmlFlowIsWrittenThroughTheEngineCommandLine() throws Exception {
    Files.write(home.resolve("attach.log"), ATTACH);

    // Cli takes a layout template and a %-separated list of component:key=value properties instead
    // of ltng-flow options, and the HTML names the log after the output file.
    ProgramRun run = ProgramRun.run(home, null, "Cli", "--layoutTemplate", "FlowFileLayout", "--property",
        "producer:filename=attach.log%postProcessor:html=flow.html%translator:enableStorage=false");

    assertEquals(0, run.exitCode, run.err);
    String html = Files.readString(home.resolve("flow.html"));
    assertTrue(html.contains("Log name:&nbsp</td><td class=\"intro\">flow.html</td>"), html);
    assertTrue(html.contains("4G RRC: RRCConnectionRequest ( RacUeRef: 5 )"), html);
    assertTrue(html.contains("4G S1AP: InitialUEMessage ( RacUeRef: 5 )"), html);
    assertTrue(html.trim().endsWith("</html>"));
    assertTrue(run.out.contains("Number traces written: 6."), run.out);
  }

  @Test
  void profilesAreGeneratedUnderTheUserHomeAndUsedByName() throws Exception {
    // Profiles are written under .ltng/profiles in the home given to the run.
    Path profiles = home.resolve(".ltng").resolve("profiles");

    // Without a name the file is user_flow_ plus the node type; with a name it is that name plus
    // .json.
    assertEquals(0, ProgramRun.run(home, null, "LtngFlow", "--generate-profile", "enb").exitCode);
    assertTrue(Files.readString(profiles.resolve("user_flow_enb.json")).contains("\"S1AP\""));
    assertEquals(0, ProgramRun.run(home, null, "LtngFlow", "--generate-profile", "gnb", "mine").exitCode);
    assertTrue(Files.readString(profiles.resolve("mine.json")).contains("\"NGAP\""));
    // Generating an existing name again is reported, and an unknown node type ends with exit code
    // 2.
    assertTrue(ProgramRun.run(home, null, "LtngFlow", "--generate-profile", "gnb", "mine").out.contains("File already exist"));
    assertEquals(2, ProgramRun.run(home, null, "LtngFlow", "--generate-profile", "nosuch", "other").exitCode);

    // The profile is found by name, and with it no trace of the attach is written.
    ProgramRun run = flow("-w", "--profile", "mine");
    assertTrue(run.out.contains("User profile found: mine.json"), run.out);
    assertTrue(run.out.contains("Number traces written: 0."), run.out);
  }

  /** Runs ltng-flow on the attach trace without translations. */
  private ProgramRun flow(String... options) throws IOException, InterruptedException {
    Files.write(home.resolve("attach.log"), ATTACH);
    // The first three slots hold -f attach.log -d, and the caller's options are copied after them.
    String[] args = new String[options.length + 3];
    args[0] = "-f";
    args[1] = "attach.log";
    args[2] = "-d";
    System.arraycopy(options, 0, args, 3, options.length);
    return ProgramRun.run(home, null, "LtngFlow", args);
  }

  private static String cpp(int millis, String message, String layers) {
    // millis fills both the time text, padded to three digits, and cppTime, the base value plus
    // millis, so the two agree; message and layers go into the JSON as given.
    return """
        {"time": "2024-05-01 10:00:00.%03d", "src": "10.0.0.1", "layers": [{"name": "CPP", "fields": [{"name": "cppTime", \
        "value": %d}, {"name": "linkhandler", "value": "lh1"}, {"name": "process", "value": "UeCtrl"}, {"name": "filename", \
        "value": "ue.cc"}, {"name": "lineNumber", "value": 1}, {"name": "group", "value": 1}, {"name": "message", "value": "%s"}], \
        "layers": [%s]}]}""".formatted(millis, 1714557600000L + millis, message, layers);
  }

  private static String rrc(String pdu, String element, String type, String components, String nas) {
    // components becomes the body of the message's seq, and nas becomes the inner layer list,
    // which may be empty.
    return """
        {"name": "RRC", "fields": [{"name": "pdu", "type": "binary/objective", "value": {"type": "%s", "seq": {"message": \
        {"choice": {"c1": {"choice": {"%s": {"type": "%s", "seq": {%s}}}}}}}}}], "layers": [%s]}"""
        .formatted(pdu, element, type, components, nas);
  }

  private static String signal(int traceGroup, String name, int micros) {
    // %d has no padding, so the micros used have six digits to read as the fraction after the
    // seconds; traceGroup fills both sequenceNumber and traceGroup, and name becomes the Signal's
    // field name.
    return """
        {"time": "2024-05-01 10:00:00.%d", "layers": [{"name": "HiCap", "fields": [{"name": "commonHeader", "fields": [\
        {"name": "headerVersion", "value": 2}, {"name": "traceType", "value": 2}, {"name": "producerId", "value": 5}, \
        {"name": "sequenceNumber", "value": %d}, {"name": "stringListVersion", "value": 3}, {"name": "totalNoFragments", "value": 1}, \
        {"name": "traces", "fields": [{"name": "traceBusHeader", "fields": [{"name": "traceGroup", "value": %d}, \
        {"name": "traceId", "value": 4}, {"name": "bfn", "value": 1235}, {"name": "utcTimeMicroseconds", "value": %d}]}]}]}], \
        "layers": [{"name": "Signal", "fields": [{"name": "interfaceHeader", "fields": [{"name": "signalNumber", "value": 4097}, \
        {"name": "interfaceName", "value": "UeCtrlIf"}, {"name": "sessionRef", "value": 31}]}, {"name": "%s", "fields": \
        [{"name": "bbUeRef", "value": 18}]}]}]}]}""".formatted(micros, traceGroup, traceGroup, 1714557600000000L + micros, name);
  }
}
