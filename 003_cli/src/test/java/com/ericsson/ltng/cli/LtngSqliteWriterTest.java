/*
 * Writes a HiCap trace and a CTF trace, converts both in one run of the sqlite writer, then opens
 * the database through JDBC and compares table names and rows. The expected data shows one table
 * per message structure, with child tables for nested structures and lists that link back through
 * parentid and keep list order in "index". A separate _error table takes the trace header whose
 * string list is not loaded. rows() flattens each row into its column values joined with "|".
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LtngSqliteWriterTest {

  /**
   * Common header fields shared by both HiCap message kinds; the trailing ", " lets the traceType
   * field follow directly.
   */
  private static final String HEADER = "{\"name\": \"headerVersion\", \"value\": 2}, {\"name\": \"producerId\", \"value\": 5}, "
      + "{\"name\": \"stringListVersion\", \"value\": 3}, {\"name\": \"totalNoFragments\", \"value\": 1}, ";

  /** A trace header whose string list is not loaded: its arguments only. */
  private static final String TRACE = "{\"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": [" + HEADER
      + "{\"name\": \"traceType\", \"value\": 1}, {\"name\": \"traces\", \"fields\": [{\"name\": \"traceHeader\", \"fields\": ["
      + "{\"name\": \"traceGroup\", \"value\": 2}, {\"name\": \"traceId\", \"value\": 3}, {\"name\": \"stringId\", \"value\": 18}, "
      + "{\"name\": \"bfn\", \"value\": 1234}, {\"name\": \"utcTimeMicroseconds\", \"value\": 1714557600200000}, "
      + "{\"name\": \"arguments\", \"type\": \"binary\", \"value\": \"0012\"}]}]}]}]}]}\n";

  /**
   * Builds one traceType 2 signal line. time is in microseconds since the epoch, and list holds
   * the already joined ue structures of its "ues" list.
   */
  private static String signal(long time, int bbUeRef, String list) {
    return "{\"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": [" + HEADER
        + "{\"name\": \"traceType\", \"value\": 2}, {\"name\": \"traces\", \"fields\": [{\"name\": \"traceBusHeader\", \"fields\": ["
        + "{\"name\": \"traceGroup\", \"value\": 15}, {\"name\": \"traceId\", \"value\": 4}, {\"name\": \"bfn\", \"value\": 1235}, "
        + "{\"name\": \"utcTimeMicroseconds\", \"value\": " + time + "}]}]}]}], \"layers\": [{\"name\": \"Signal\", \"fields\": ["
        + "{\"name\": \"interfaceHeader\", \"fields\": [{\"name\": \"signalNumber\", \"value\": 4097}]}, "
        + "{\"name\": \"UeSetupReq\", \"fields\": [{\"name\": \"bbUeRef\", \"value\": " + bbUeRef + "}, "
        + "{\"name\": \"ues\", \"list\": true, \"fields\": [" + list + "]}]}]}]}]}\n";
  }

  private static String ue(int ref) {
    return "{\"name\": \"ue\", \"fields\": [{\"name\": \"ref\", \"value\": " + ref + "}]}";
  }

  /**
   * Two CTF events, one per line, each carrying a time and a cpu_id; the first event also has a
   * list "vals" of two values.
   */
  private static final String CTF = "{\"time\": \"2024-05-01 10:00:00.500\", \"context\": {\"ctfContext\": {\"environment\": {}, "
      + "\"packetAttributes\": {\"cpu_id\": \"2\"}}}, \"layers\": [{\"name\": \"CTF\", \"fields\": [{\"name\": \"com_ericsson_triobjif:INFO\", \"fields\": ["
      + "{\"name\": \"msg\", \"value\": \"hello\"}, {\"name\": \"vals\", \"list\": true, \"fields\": [{\"name\": \"v\", \"value\": 3}, {\"name\": \"v\", \"value\": 4}]}]}]}]}\n"
      + "{\"time\": \"2024-05-01 10:00:00.600\", \"context\": {\"ctfContext\": {\"environment\": {}, \"packetAttributes\": {\"cpu_id\": \"1\"}}}, "
      + "\"layers\": [{\"name\": \"TRI\", \"fields\": [{\"name\": \"com_ericsson_triobjif:BUS_SEND\", \"fields\": [{\"name\": \"msg\", \"value\": \"sent\"}]}]}]}\n";

  @Test
  void writesOneTablePerStructureWithParentLinks(@TempDir Path home) throws Exception {
    // The trace header is followed by signals at 0.300 s (UEs 7 and 8) and 0.400 s (UE 9), both on
    // 2024-05-01 10:00 UTC.
    Files.writeString(home.resolve("hicap.txt"), TRACE + signal(1714557600300000L, 18, ue(7) + ", " + ue(8)) + signal(1714557600400000L, 19, ue(9)));
    Files.writeString(home.resolve("ctf.txt"), CTF);

    ProgramRun run = ProgramRun.run(home, null, "LtngSqliteWriter", "-f", "hicap.txt", "ctf.txt", "-w", "out.db");

    assertEquals(0, run.exitCode, run.err);
    try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + home.resolve("out.db"))) {
      // SQLite's default binary ordering puts uppercase letters before "_" and "_" before
      // lowercase, which gives this order; the ":" in event names becomes "_" in table names.
      assertEquals(List.of("Signal", "Signal_UeSetupReq", "Signal_UeSetupReq_ue", "_error", "com_ericsson_triobjif_BUS_SEND",
          "com_ericsson_triobjif_INFO", "com_ericsson_triobjif_INFO_vals"),
          rows(db, "SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name"));
      // 1714557600200000 microseconds is 2024-05-01 10:00:00.200000 UTC, the trace header's own
      // time.
      assertEquals(List.of("1|2024-05-01 10:00:00.200000|0|TraceError|No tracestring available|"), rows(db, "SELECT * FROM _error"));
      // The third column is 100000 and 200000, which is each signal's time minus the header's
      // 0.200 s, in microseconds.
      assertEquals(List.of("1|2024-05-01 10:00:00.300000|100000|UeSetupReq|4097", "2|2024-05-01 10:00:00.400000|200000|UeSetupReq|4097"),
          rows(db, "SELECT * FROM Signal"));
      // Each row's second column is the id of its Signal row, followed by bbUeRef 18 and 19.
      assertEquals(List.of("1|1|18", "2|2|19"), rows(db, "SELECT * FROM Signal_UeSetupReq"));
      // "index" must be quoted because it is an SQL keyword. UEs 7 and 8 belong to structure 1 at
      // positions 0 and 1, and UE 9 to structure 2 at position 0.
      assertEquals(List.of("1|1|0|7", "2|1|1|8", "3|2|0|9"), rows(db, "SELECT id, parentid, \"index\", ref FROM Signal_UeSetupReq_ue"));
      // The fourth column is the event's cpu_id, and the row ends with its msg field.
      assertEquals(List.of("1|2024-05-01 10:00:00.500000|0|2|hello"), rows(db, "SELECT * FROM com_ericsson_triobjif_INFO"));
      assertEquals(List.of("1|1|0|3", "2|1|1|4"), rows(db, "SELECT * FROM com_ericsson_triobjif_INFO_vals"));
      assertEquals(List.of("1|2024-05-01 10:00:00.600000|0|1|sent"), rows(db, "SELECT * FROM com_ericsson_triobjif_BUS_SEND"));
    }
  }

  /**
   * Reads the column count from the result metadata, so the same helper serves every table.
   */
  private static List<String> rows(Connection db, String query) throws SQLException {
    List<String> rows = new ArrayList<>();
    try (ResultSet result = db.createStatement().executeQuery(query)) {
      while (result.next()) {
        List<String> values = new ArrayList<>();
        for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
          values.add(result.getString(i));
        }
        rows.add(String.join("|", values));
      }
    }
    return rows;
  }
}
