/*
 * Before each test, starts a FlowService on ports 0 with its files under the temporary home, opens
 * a MongoDB client on its database URL and writes the two-record attach log. After each test, the
 * client is closed and the service is stopped. Every LtngFlow run goes through flow, which points
 * the JVM's HTTP proxy at the service port and the dev database property at the service's URL. The
 * tests then read the logs collection and the collections named after a log id. They check what is
 * left after an upload, after a registration followed by a decode by id, and after each failing
 * run.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.FlowService;

/**
 * ltng-flow --cloud --dev from its main against the flow service stand-in and its in-memory flow
 * database on loopback. The program's fixed dev address is reached through the JVM's HTTP proxy
 * setting, which points at the service's free port.
 */
class LtngFlowCloudTest {

  /**
   * Two CPP records for RacUeRef 5, one carrying an RRC connection request and one an S1AP
   * InitialUEMessage; the assertions expect exactly these two message names, in this order.
   */
  private static final List<String> ATTACH = List.of("""
      {"time": "2024-05-01 10:00:00.100", "src": "10.0.0.1", "layers": [{"name": "CPP", "fields": [\
      {"name": "cppTime", "value": 1714557600100}, {"name": "linkhandler", "value": "lh1"}, {"name": "process", "value": "UeCtrl"}, \
      {"name": "filename", "value": "ue.cc"}, {"name": "lineNumber", "value": 1}, {"name": "group", "value": 1}, \
      {"name": "message", "value": "Decode UL_CCCH RacUeRef 5 cellid=1"}], "layers": [{"name": "RRC", "fields": [\
      {"name": "pdu", "type": "binary/objective", "value": {"type": "UL-CCCH-Message", "seq": {"message": {"choice": {"c1": \
      {"choice": {"rrcConnectionRequest": {"type": "RRCConnectionRequest", "seq": {"establishmentCause": \
      {"enum": "mo-Signalling", "value": 3}}}}}}}}}}]}]}]}""", """
      {"time": "2024-05-01 10:00:00.142", "src": "10.0.0.1", "layers": [{"name": "CPP", "fields": [\
      {"name": "cppTime", "value": 1714557600142}, {"name": "linkhandler", "value": "lh1"}, {"name": "process", "value": "S1apCtrl"}, \
      {"name": "filename", "value": "ue.cc"}, {"name": "lineNumber", "value": 1}, {"name": "group", "value": 1}, \
      {"name": "message", "value": "Encode S1AP RacUeRef 5"}], "layers": [{"name": "S1AP", "fields": [{"name": "pdu", \
      "type": "binary/objective", "value": {"type": "S1AP-PDU", "choice": {"initiatingMessage": {"seq": {"procedureCode": 12, \
      "value": {"type": "InitialUEMessage", "seq": {"protocolIEs": [{"seq": {"id": 8, "value": {"type": "ENB-UE-S1AP-ID", \
      "int": 17}}}]}}}}}}}]}]}]}""");

  /** A 5G CTF trace of the RC part: an internal trace with --internal. */
  private static final String CTF_5G = """
      {"time": "2024-05-01 11:00:00.100", "src": "10.0.0.5", "context": {"ctfContext": {"hostname": "cucp1", "cpuId": "1"}}, \
      "layers": [{"name": "CTF", "fields": [{"name": "com_ericsson_rc_uehandler:INFO", "fields": [\
      {"name": "ue_trace_id", "value": 4660}, {"name": "msg", "value": "UE context setup started"}]}]}]}""";

  @TempDir
  Path home;

  private FlowService service;
  private MongoClient client;
  private MongoDatabase database;

  @BeforeEach
  void startService() throws IOException {
    // Both ports are 0, and getPort and getDatabaseUrl report the ones in use, which the runs and
    // the client then connect to.
    service = FlowService.start(0, 0, home.resolve("service").toFile());
    client = MongoClients.create(service.getDatabaseUrl());
    // The assertions look for the logs collection and every per-log collection in the flow
    // database.
    database = client.getDatabase("flow");
    // Written before every test, because the upload, the registration and the failure runs all
    // read attach.log from the home.
    Files.write(home.resolve("attach.log"), ATTACH);
  }

  @AfterEach
  void stopService() throws IOException {
    client.close();
    service.stop();
  }

  @Test
  void uploadedFilesAreDecodedIntoTheDatabaseOnceAndTheDiagramUrlIsPrinted() throws Exception {
    // the file option and its wildcard are not passed on to the service's decoding run
    ProgramRun run = flow(service.getPort(), "--cloud", "--dev", "--file", "att*.log", "-d");

    assertEquals(0, run.exitCode, run.out + run.err);
    // Only one log exists at this point, so the first document is the upload, and its ObjectId in
    // hex is the id in the printed diagram address.
    Document log = database.getCollection("logs").find().first();
    String logId = log.getObjectId("_id").toHexString();
    assertTrue(run.out.contains("Flow2cloud sequence diagram : http://localhost:" + service.getPort() + "/?log=" + logId + "\n"), run.out);
    assertEquals(1, log.getInteger("processed"));
    Document file = log.getList("files", Document.class).get(0);
    // The file entry keeps the SHA-256 of the uploaded bytes and a file_path whose lines equal the
    // records written to attach.log.
    assertEquals(DigestUtils.sha256Hex(Files.readAllBytes(home.resolve("attach.log"))), file.getString("sha256"));
    assertEquals(ATTACH, Files.readAllLines(Path.of(file.getString("file_path"))));
    assertEquals(List.of("RRCConnectionRequest", "InitialUEMessage"), values(logId, "message_name"));
    // The decoded messages go to a collection named by the log id itself, and both carry the
    // file_id of the single uploaded file.
    assertEquals(List.of(file.getString("file_id"), file.getString("file_id")), values(logId, "file_id"));

    // A second upload of the same file finds the existing log: the address is printed in quotes,
    // no streaming is reported, and the logs collection still holds one document.
    ProgramRun again = flow(service.getPort(), "--cloud", "--dev", "-f", "attach.log", "-d");
    assertTrue(again.out.contains("Flow2cloud sequence diagram : \"http://localhost:" + service.getPort() + "/?log=" + logId + "\""), again.out);
    assertFalse(again.out.contains("Streaming of file"), again.out);
    assertEquals(1, database.getCollection("logs").countDocuments());
  }

  @Test
  void registeredLogIsDecodedByItsIdIntoItsTraceAndInternalCollections() throws Exception {
    Files.writeString(home.resolve("ctf5g.log"), CTF_5G + "\n");
    // --register-log takes the two absolute paths and records them without decoding, so processed
    // stays 0, and --automated-jcat sets automated to JCAT.
    ProgramRun registered = flow(service.getPort(), "--cloud", "--dev", "--register-log",
        home.resolve("attach.log").toString(), home.resolve("ctf5g.log").toString(), "--automated-jcat");

    assertEquals(0, registered.exitCode, registered.out + registered.err);
    Document log = database.getCollection("logs").find().first();
    String logId = log.getObjectId("_id").toHexString();
    assertTrue(registered.out.contains("Flow2cloud sequence diagram : http://localhost:" + service.getPort() + "/?log=" + logId), registered.out);
    assertEquals(0, log.getInteger("processed"));
    assertEquals("JCAT", log.getString("automated"));

    // The later decode names the log only by its id; with --internal, the CTF record also gives a
    // row in the internal_ collection for that id.
    ProgramRun decoded = flow(service.getPort(), "--cloud", "--dev", "--log-id", logId, "-d", "--internal");

    assertEquals(0, decoded.exitCode, decoded.out + decoded.err);
    assertTrue(decoded.out.contains("http://localhost:3000/?log=" + logId), decoded.out);
    assertEquals(List.of("RRCConnectionRequest", "InitialUEMessage"), values(logId, "message_name"));
    // The single CTF record yields one internal row, with from_node uehandler under
    // parent_from_node RC.
    assertEquals(List.of("uehandler"), values("internal_" + logId, "from_node"));
    assertEquals(List.of("RC"), values("internal_" + logId, "parent_from_node"));
    log = database.getCollection("logs").find().first();
    assertEquals(1, log.getInteger("processed"));
    // Decoding records which protocols the attach file held; sets are compared because the order
    // is not asserted.
    assertEquals(Set.of("RRC", "S1AP"), Set.copyOf(log.getList("files", Document.class).stream()
        .filter(file -> file.getString("file_path").endsWith("attach.log")).findFirst().orElseThrow().getList("protocols", String.class)));
    // The same two protocol names appear in protocol_settings.
    assertEquals(Set.of("RRC", "S1AP"), Set.copyOf(values("protocol_settings", "protocol_name")));
  }

  @Test
  void unknownLogIdAndServiceNotRunningEndWithExitCodeOne() throws Exception {
    // A freshly made ObjectId matches no log, so the run fails with 1, and the database is left
    // with no collection at all.
    ProgramRun unknown = flow(service.getPort(), "--cloud", "--dev", "--log-id", new ObjectId().toHexString(), "-d");
    assertEquals(1, unknown.exitCode, unknown.out + unknown.err);
    assertEquals(List.of(), database.listCollectionNames().into(new ArrayList<>()));

    int closedPort;
    // Binding port 0 and closing the socket at once gives a port number with nothing listening, so
    // the proxied request is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    ProgramRun noService = flow(closedPort, "--cloud", "--dev", "-f", "attach.log", "-d");
    assertEquals(1, noService.exitCode);
    assertTrue(noService.out.contains("Could not execute HttpGet. Connection refused"), noService.out);
  }

  /** Runs ltng-flow with the dev service address routed to the given port. */
  private ProgramRun flow(int port, String... args) throws IOException, InterruptedException {
    // The proxy properties send the program's HTTP requests to loopback at the given port, and the
    // empty nonProxyHosts clears the default exclusion of localhost that would bypass the proxy;
    // the dev database property points the program at the service's database.
    return ProgramRun.run(List.of("-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + port, "-Dhttp.nonProxyHosts=",
        "-Dltng.flow.database.dev=" + service.getDatabaseUrl()), home, null, "LtngFlow", args);
  }

  /** The values of one field of the documents in a collection, in their order. */
  private List<Object> values(String collection, String field) {
    List<Object> values = new ArrayList<>();
    // Document.get returns null for a missing field, so the list still has one entry per document.
    database.getCollection(collection).find().forEach(document -> values.add(document.get(field)));
    return values;
  }
}
