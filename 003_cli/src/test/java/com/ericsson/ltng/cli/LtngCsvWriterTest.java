/*
 * Checks CSV output from decoded HiCap records, in two ways. LtngCsvWriter with -c writes one file
 * per struct, named by the struct and a timestamp. The CSVFile template run through Cli builds the
 * name from directory, prefix, struct and postfix. Each row starts with the number of its record
 * in the input, counting the records that write nothing.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LtngCsvWriterTest {

  /**
   * A HiCap record with a Signal sub-layer: a fixed interfaceHeader, then a struct named by the
   * signal. The struct name picks the CSV file, and its fields become columns named field.struct.
   */
  private static String signal(String name, String fields) {
    return "{\"layers\": [{\"name\": \"HiCap\", \"layers\": [{\"name\": \"Signal\", \"fields\": ["
        + "{\"name\": \"interfaceHeader\", \"fields\": [{\"name\": \"signalNumber\", \"value\": 4097}]}, "
        + "{\"name\": \"" + name + "\", \"fields\": [" + fields + "]}]}]}]}\n";
  }

  /**
   * Trace type 3, with RDR as a sub-layer of HiCap.
   */
  private static final String RDR_LAYER = "{\"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": ["
      + "{\"name\": \"headerVersion\", \"value\": 2}, {\"name\": \"traceType\", \"value\": 3}]}], "
      + "\"layers\": [{\"name\": \"RDR\", \"fields\": [{\"name\": \"rdr\", \"fields\": [{\"name\": \"CellMeas\", \"fields\": ["
      + "{\"name\": \"load\", \"value\": 7}]}]}]}]}]}\n";

  /**
   * Trace type 1, with the rdr struct inside a traceHeader. The two prb values named v become the
   * columns v[0] and v[1].
   */
  private static final String RDR_IN_TRACE_HEADER = "{\"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": ["
      + "{\"name\": \"headerVersion\", \"value\": 2}, {\"name\": \"traceType\", \"value\": 1}, {\"name\": \"traces\", \"fields\": ["
      + "{\"name\": \"traceHeader\", \"fields\": [{\"name\": \"rdr\", \"fields\": [{\"name\": \"CellMeas\", \"fields\": ["
      + "{\"name\": \"load\", \"value\": 8}, {\"name\": \"prb\", \"fields\": [{\"name\": \"v\", \"value\": 1}, {\"name\": \"v\", \"value\": 2}]}]}]}]}]}]}]}]}\n";

  @Test
  void writesOneFilePerSignalAndRdrAndSkipsUndecodedSignals(@TempDir Path home) throws Exception {
    // Six records numbered 1 to 6. Record 4 is a struct named unknownSignal and record 5 has only
    // a binary field; both write nothing, so UeSetupReq holds rows 1 and 6.
    Files.writeString(home.resolve("trace.txt"), signal("UeSetupReq", "{\"name\": \"bbUeRef\", \"value\": 18}, {\"name\": \"cellId\", \"value\": 1}")
        + RDR_LAYER + RDR_IN_TRACE_HEADER
        + signal("unknownSignal", "{\"name\": \"x\", \"value\": 1}")
        + signal("OtherSig", "{\"name\": \"data\", \"type\": \"binary\", \"value\": \"0102\"}")
        + signal("UeSetupReq", "{\"name\": \"bbUeRef\", \"value\": 19}, {\"name\": \"cellId\", \"value\": 2}"));

    ProgramRun run = ProgramRun.run(home, null, "LtngCsvWriter", "-f", "trace.txt", "-c", "csv");

    assertEquals(0, run.exitCode, run.err);
    List<Path> files;
    try (Stream<Path> list = Files.list(home.resolve("csv"))) {
      files = list.sorted().collect(Collectors.toList());
    }
    // Sorted, CellMeas comes before UeSetupReq. Each name is the struct, an underscore, eight
    // digits, an underscore and six digits.
    assertEquals(2, files.size(), files.toString());
    assertTrue(files.get(0).getFileName().toString().matches("CellMeas_\\d{8}_\\d{6}\\.csv"), files.toString());
    assertTrue(files.get(1).getFileName().toString().matches("UeSetupReq_\\d{8}_\\d{6}\\.csv"), files.toString());
    // A row that brings new columns repeats the header with them.
    assertEquals("EventNo;load.CellMeas;\n2;7;\nEventNo;load.CellMeas;v[0].prb.CellMeas;v[1].prb.CellMeas;\n3;8;1;2;\n",
        Files.readString(files.get(0)));
    // Every value is followed by ';', the last one too, and the header is written once because the
    // second row brings no new column.
    assertEquals("EventNo;bbUeRef.UeSetupReq;cellId.UeSetupReq;\n1;18;1;\n6;19;2;\n", Files.readString(files.get(1)));

    // Without -c, args4j rejects the arguments and the exit code is 2.
    ProgramRun noDirectory = ProgramRun.run(home, null, "LtngCsvWriter", "-f", "trace.txt");
    assertEquals(2, noDirectory.exitCode);
    assertTrue(noDirectory.err.contains("Option \"-c (--csvoutput)\" is required"), noDirectory.err);
  }

  @Test
  void fileNameIsDirectoryPrefixNameAndPostfix(@TempDir Path home) throws Exception {
    Files.writeString(home.resolve("trace.txt"), signal("UeSetupReq", "{\"name\": \"bbUeRef\", \"value\": 18}") + RDR_LAYER);

    // Through the template the name has no timestamp: directory, then prefix, struct name and
    // postfix.
    ProgramRun run = ProgramRun.run(home, null, "Cli", "--layoutTemplate", "CSVFile", "--property",
        "producer:filename=trace.txt%analyzer:csvFileDirectory=out%analyzer:csvFilePrefix=p_%analyzer:csvFilePostfix=END");

    assertEquals(0, run.exitCode, run.err);
    assertEquals("EventNo;bbUeRef.UeSetupReq;\n1;18;\n", Files.readString(home.resolve("out/p_UeSetupReqEND.csv")));
    assertEquals("EventNo;load.CellMeas;\n2;7;\n", Files.readString(home.resolve("out/p_CellMeasEND.csv")));
  }
}
