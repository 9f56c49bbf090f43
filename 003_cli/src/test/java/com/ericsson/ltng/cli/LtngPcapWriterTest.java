/*
 * Runs the pcap writer programs in their own JVMs through ProgramRun against small traces written
 * to a temporary home, then reads each produced pcap back with records() and compares every record
 * as its timestamp followed by its payload text. The first test checks which trace entries become
 * records and that a run without input writes no file. The second selects records by a name filter
 * on standard input and by a start/stop window. The third drives the generic Cli with a layout
 * template and % separated properties to check numbered rollover files and a malformed size.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LtngPcapWriterTest {

  /** Two text lines and two HiCap messages, of which only the first holds raw bytes ("ABCD"). */
  private static final String TRACE = "[2024-05-01 10:00:00.100] UE context created\n"
      + "{\"time\": \"2024-05-01 10:00:01.250\", \"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": [{\"name\": \"traceType\", \"value\": 2}]}], "
      + "\"layers\": [{\"name\": \"Signal\", \"bytes\": \"41424344\", \"fields\": [{\"name\": \"interfaceHeader\", \"fields\": [{\"name\": \"signalNumber\", \"value\": 1}]}]}]}]}\n"
      + "{\"time\": \"2024-05-01 10:00:02.000\", \"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"x\", \"value\": 1}]}]}\n"
      + "[2024-05-01 10:00:03.500] second line\n";

  /** The records of a pcap file of link type 147, each as "time data". */
  private static List<String> records(Path file) throws IOException {
    // ByteBuffer reads big-endian by default, so the magic only matches a big-endian pcap; the
    // 24-byte global header keeps the link type at offset 20, and each record header is seconds,
    // microseconds, captured length and original length.
    ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file));
    assertEquals(0xa1b2c3d4, in.getInt());
    assertEquals(147, in.getInt(20));
    in.position(24);
    List<String> records = new ArrayList<>();
    while (in.hasRemaining()) {
      // Arguments are evaluated left to right, so seconds are read before microseconds; a stamp of
      // 10:00:01.250 carries 250000 microseconds, or 250000000 nanoseconds here.
      Instant time = Instant.ofEpochSecond(in.getInt(), in.getInt() * 1000L);
      byte[] data = new byte[in.getInt()];
      // Captured and original lengths must match, so no record may be cut short.
      assertEquals(data.length, in.getInt());
      in.get(data);
      records.add(time + " " + new String(data, StandardCharsets.UTF_8));
    }
    return records;
  }

  @Test
  void writesOneRecordPerMessageWithData(@TempDir Path home) throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE);

    ProgramRun run = ProgramRun.run(home, null, "LtngPcapWriter", "-f", "trace.txt", "-w", "out.pcap");

    assertEquals(0, run.exitCode, run.err);
    // Text lines become whole records stamped with their own bracketed time, read as UTC. The
    // HiCap message with bytes "41424344" yields "ABCD", and the HiCap message without bytes
    // yields no record.
    assertEquals(List.of("2024-05-01T10:00:00.100Z [2024-05-01 10:00:00.100] UE context created",
        "2024-05-01T10:00:01.250Z ABCD",
        "2024-05-01T10:00:03.500Z [2024-05-01 10:00:03.500] second line"), records(home.resolve("out.pcap")));

    // With no input option the run still exits 0, but it reports the missing input and creates no
    // output file.
    ProgramRun noInput = ProgramRun.run(home, null, "LtngPcapWriter", "-w", "none.pcap");
    assertEquals(0, noInput.exitCode);
    assertTrue(noInput.err.contains("Must give either -s, -f, -e or -r as input"), noInput.err);
    assertFalse(Files.exists(home.resolve("none.pcap")));
  }

  @Test
  void filterAndTimeWindowSelectTheRecords(@TempDir Path home) throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE);

    // Reads the trace from standard input and keeps only the HiCap entries; of those, only the one
    // with bytes becomes a record.
    ProgramRun stdin = ProgramRun.run(home, TRACE, "LtngPcapWriter", "-s", "-b", "--filter", "HiCap", "-w", "filtered.pcap");
    // The window drops the 0.100 and 3.500 lines; the 2.000 message has no bytes, so only ABCD is
    // left.
    ProgramRun window = ProgramRun.run(home, null, "LtngPcapWriter", "-f", "trace.txt", "-w", "window.pcap",
        "--start", "2024-05-01 10:00:00.200", "--stop", "2024-05-01 10:00:03.000");

    assertEquals(0, stdin.exitCode, stdin.err);
    assertEquals(List.of("2024-05-01T10:00:01.250Z ABCD"), records(home.resolve("filtered.pcap")));
    assertEquals(0, window.exitCode, window.err);
    assertEquals(List.of("2024-05-01T10:00:01.250Z ABCD"), records(home.resolve("window.pcap")));
  }

  @Test
  void rollsOverToNumberedFilesInTurn(@TempDir Path home) throws Exception {
    // Ten records of 16 + 100 bytes: a file takes three before it is over 300 bytes.
    StringBuilder trace = new StringBuilder();
    for (int i = 0; i < 10; i++) {
      // The bracketed stamp and its following space take 26 characters, so 74 x's make a payload
      // of 100 bytes.
      trace.append(String.format("[2024-05-01 10:00:%02d.000] %s%n", i, "x".repeat(74)));
    }
    Files.writeString(home.resolve("trace.txt"), trace);

    ProgramRun run = ProgramRun.run(home, null, "Cli", "--layoutTemplate", "PcapWriterFile", "--property",
        "producer:filename=trace.txt%analyzer:filename=roll.pcap%analyzer:maxFileSize=300%analyzer:maxNumberOfFiles=3");

    assertEquals(0, run.exitCode, run.err);
    // Records 00 to 02 went to roll_1, 03 to 05 to roll_2 and 06 to 08 to roll_3. With three files
    // allowed, 09 starts roll_1 again, which replaces its earlier content, and the plain base name
    // is never written.
    assertEquals(List.of("09"), seconds(records(home.resolve("roll_1.pcap"))));
    assertEquals(List.of("03", "04", "05"), seconds(records(home.resolve("roll_2.pcap"))));
    assertEquals(List.of("06", "07", "08"), seconds(records(home.resolve("roll_3.pcap"))));
    assertFalse(Files.exists(home.resolve("roll_4.pcap")));
    assertFalse(Files.exists(home.resolve("roll.pcap")));

    ProgramRun badSize = ProgramRun.run(home, null, "Cli", "--layoutTemplate", "PcapWriterFile", "--property",
        "producer:filename=trace.txt%analyzer:filename=bad.pcap%analyzer:maxFileSize=1X");
    // A size that does not parse ends the run with exit code 1.
    assertEquals(1, badSize.exitCode);
    assertTrue(badSize.err.contains("Wrong format for max file size: 1X"), badSize.err);
  }

  /**
   * Characters 17 and 18 of a record hold the seconds, for example "09" in "2024-05-01T10:00:09Z
   * xxx"; Instant prints no fraction when it is zero.
   */
  private static List<String> seconds(List<String> records) {
    List<String> seconds = new ArrayList<>();
    records.forEach(record -> seconds.add(record.substring(17, 19)));
    return seconds;
  }
}
