/*
 * Checks that TraceWriter saves the same text and pcap output that the command-line programs
 * produce from the same trace. The test writes a three-record trace file and parses each line into
 * an EventContext. It saves these events as text and as pcap, then runs LtngDecoder and
 * LtngPcapWriter on the file. The decoder's printed traces must equal the saved text, and the two
 * pcap files must match byte for byte.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ericsson.jango.core.message.RecordNotation;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.lte.analyze.TraceWriter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceWriterTest {

  /**
   * Three records, each ending in a newline: a plain text line, a record with a CPP layer, and a
   * HiCap record whose fields carry a Signal layer. Splitting on the newline therefore yields
   * exactly three lines.
   */
  private static final String TRACE = "[2024-05-01 10:00:00.100] UE context created RacUeRef 5\n"
      + "{\"time\": \"2024-05-01 10:00:00.123\", \"src\": \"10.0.0.1\", \"layers\": [{\"name\": \"CPP\", \"fields\": [{\"name\": \"cppTime\", \"value\": 1714557600123}, "
      + "{\"name\": \"linkhandler\", \"value\": \"\"}, {\"name\": \"process\", \"value\": \"UeCtrl\"}, {\"name\": \"filename\", \"value\": \"ue_ctrl.cc\"}, "
      + "{\"name\": \"lineNumber\", \"value\": 42}, {\"name\": \"group\", \"value\": 1}, {\"name\": \"message\", \"value\": \"UE context created\"}]}]}\n"
      + "{\"time\": \"2024-05-01 10:00:00.300\", \"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": ["
      + "{\"name\": \"headerVersion\", \"value\": 2}, {\"name\": \"traceType\", \"value\": 2}, {\"name\": \"producerId\", \"value\": 5}, "
      + "{\"name\": \"sequenceNumber\", \"value\": 13}, {\"name\": \"stringListVersion\", \"value\": 3}, {\"name\": \"totalNoFragments\", \"value\": 1}, "
      + "{\"name\": \"traces\", \"fields\": [{\"name\": \"traceBusHeader\", \"fields\": [{\"name\": \"traceGroup\", \"value\": 15}, {\"name\": \"traceId\", \"value\": 4}, "
      + "{\"name\": \"bfn\", \"value\": 1235}, {\"name\": \"utcTimeMicroseconds\", \"value\": 1714557600300000}]}]}]}], "
      + "\"layers\": [{\"name\": \"Signal\", \"bytes\": \"1001001f0012\", \"fields\": [{\"name\": \"interfaceHeader\", \"fields\": ["
      + "{\"name\": \"signalNumber\", \"value\": 4097}, {\"name\": \"interfaceName\", \"value\": \"UeCtrlIf\"}, {\"name\": \"sessionRef\", \"value\": 31}]}, "
      + "{\"name\": \"UeSetupReq\", \"fields\": [{\"name\": \"bbUeRef\", \"value\": 18}, {\"name\": \"cfg\", \"fields\": [{\"name\": \"mode\", \"value\": 2}]}]}]}]}]}\n";

  @Test
  void savesTheDecoderTextAndThePcapWritersRecords(@TempDir Path home) throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE);
    List<EventContext> events = new ArrayList<>();
    for (String record : TRACE.split("\n")) {
      // events.size() + 1 numbers the events 1, 2 and 3 in file order.
      events.add(EventContext.create(RecordNotation.parse(record, null), events.size() + 1));
    }

    TraceWriter.saveAsLtng(home.resolve("saved.txt").toString(), events);
    TraceWriter.saveAsPcap(home.resolve("saved.pcap").toString(), events);

    ProgramRun decoder = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt");
    ProgramRun pcap = ProgramRun.run(home, null, "LtngPcapWriter", "-f", "trace.txt", "-w", "program.pcap");
    assertEquals(0, decoder.exitCode, decoder.err);
    assertEquals(0, pcap.exitCode, pcap.err);
    // The decoder prints its traces after the version line and ends each with a space.
    String out = decoder.out;
    // Takes the text from the line after "[INFO] LTNG version" up to the "\n[STAT]" line.
    // Stripping the space before each newline makes it comparable with the saved file.
    String printed = out.substring(out.indexOf('\n', out.indexOf("[INFO] LTNG version")) + 1, out.indexOf("\n[STAT]")).replace(" \n", "\n");
    assertEquals(printed, Files.readString(home.resolve("saved.txt")));
    // Splitting on a newline followed by '[' gives one piece per record, so three are expected.
    // The printed text is the failure message.
    assertEquals(3, printed.split("\n\\[").length, printed);
    // LtngPcapWriter's own file is the reference for the pcap that TraceWriter saved.
    assertArrayEquals(Files.readAllBytes(home.resolve("program.pcap")), Files.readAllBytes(home.resolve("saved.pcap")));
  }
}
