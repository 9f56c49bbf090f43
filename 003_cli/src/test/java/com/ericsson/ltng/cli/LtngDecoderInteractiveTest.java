/*
 * Runs the decoder's main in a temporary home with -c naming what to decode, then checks its
 * standard output, its standard error and its exit code. The hex comes either from a file given
 * with -f, one message per line, or from the input text passed to ProgramRun.run. A protocol
 * message comes back as its hex bytes. A struct is laid out field by field from an interface model
 * file found through -t, and a GPB message joins its input lines into one. Each mistake is shown
 * to be reported: bad hex, an unknown struct, no model, a missing message name and a missing
 * selector.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ltng-decoder -c: one hex message decoded as a protocol message, a struct or a GPB message.
 */
class LtngDecoderInteractiveTest {

  @TempDir
  Path home;

  @Test
  void protocolMessagesFromAFileOnePerLine() throws Exception {
    // Three lines: a 0x-prefixed line, a line with non-hex characters, and a line with a label
    // before spaced hex; the assertions expect the first to give 1a 2b and the third 3c 4d.
    Files.writeString(home.resolve("lines.txt"), "0x1A2B\n00zz\nmsg: 3c 4d\n");

    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-c", "RRC BCCH_DL_SCH_Message", "-f", "lines.txt");

    assertEquals(0, run.exitCode, run.err);
    assertTrue(run.out.contains("RRC\n  data: 1a 2b \n"), run.out);
    assertTrue(run.out.contains("RRC\n  data: 3c 4d \n"), run.out);
    // Two events, not three, because the unparsable middle line is not counted.
    assertTrue(run.out.contains("Processing of 2 events completed"), run.out);
    // a line that is not hex is reported, and the lines after it are still decoded
    assertTrue(run.err.contains("Error parsing data"), run.err);
  }

  @Test
  void structIsReadFromTheBytesAsTheInterfaceModelDefinesIt() throws Exception {
    Path translations = Files.createDirectory(home.resolve("translations"));
    // HeaderS is declared after the struct whose header field uses it, and the decode below still
    // fills that nested field.
    Files.writeString(translations.resolve("lrat-ifmodel.xml"), "<ifModel version=\"R12A\">"
        + "<struct name=\"UpDlMacPeCiDlCchAllocIndS\"><field name=\"cellId\" size=\"2\"/><field name=\"header\" struct=\"HeaderS\"/>"
        + "<field name=\"payload\" size=\"10\"/></struct><struct name=\"HeaderS\"><field name=\"seqNo\" size=\"1\"/></struct></ifModel>\n");

    // Traced through the model: the bytes 00 01 give cellId 1, the next byte 07 gives header.seqNo
    // 7, and the remaining 0a 0b are shown as the payload even though its size is 10.
    ProgramRun typed = ProgramRun.run(home, "0x0001070a0b", "LtngDecoder", "-c", "UpDlMacPeCiDlCchAllocIndS", "-t", "translations", "--hardware", "DUS52");
    assertEquals(0, typed.exitCode, typed.err);
    assertTrue(typed.err.contains("Enter data to decode in hex format"), typed.err);
    assertTrue(typed.out.contains("Interface model LRAT translation version R12A loaded"), typed.out);
    assertTrue(typed.out.contains("Struct\n  UpDlMacPeCiDlCchAllocIndS:\n    cellId: 1\n    header:\n      seqNo: 7\n    payload: 0a 0b \n"), typed.out);

    // -j turns the same decode into a single JSON line, a Trace whose only layer is the Struct, so
    // the whole trimmed output is compared.
    ProgramRun json = ProgramRun.run(home, "0x0001070a0b", "LtngDecoder", "-c", "UpDlMacPeCiDlCchAllocIndS", "-t", "translations", "-s", "-j");
    assertEquals(0, json.exitCode, json.err);
    assertEquals("{\"name\":\"Trace\",\"layers\":[{\"name\":\"Struct\",\"fields\":{\"UpDlMacPeCiDlCchAllocIndS\":"
        + "{\"cellId\":1,\"header\":{\"seqNo\":7},\"payload\":\"0a 0b\"}}}]}", json.out.trim());

    ProgramRun unknown = ProgramRun.run(home, "0a0b0c", "LtngDecoder", "-c", "OtherS", "-t", "translations", "-s");
    assertTrue(unknown.out.contains("Struct not found in interface model"), unknown.out);

    // Without -t no interface model is read, so the struct cannot be decoded and the run ends with
    // exit code 1.
    ProgramRun noModel = ProgramRun.run(home, "0a0b0c", "LtngDecoder", "-c", "UpDlMacPeCiDlCchAllocIndS", "-d");
    assertEquals(1, noModel.exitCode);
    assertTrue(noModel.err.contains("No interface model loaded"), noModel.err);
  }

  @Test
  void gpbMessageFromStdin() throws Exception {
    // The two input lines are joined into one message, so 0a 0b and 0c come out as the three bytes
    // 0a 0b 0c.
    ProgramRun run = ProgramRun.run(home, "0a 0b\n0c\n", "LtngDecoder", "-c", "GoogleProtocolBuffers", "-s",
        "--gpb-msg-id", "5", "--gpb-prot-id", "7", "--gpb-rev", "1", "--gpb-ver", "2");

    assertEquals(0, run.exitCode, run.err);
    assertTrue(run.out.contains("GoogleProtocolBuffers\n  data: 0a 0b 0c \n"), run.out);
  }

  @Test
  void mistakesAreReportedAndTheRunEnds() throws Exception {
    // S1AP is named here without a message name, so nothing is decoded and 0 events are reported.
    ProgramRun noMessageName = ProgramRun.run(home, "0011", "LtngDecoder", "-c", "S1AP", "-s");
    assertTrue(noMessageName.err.contains("S1AP requires a message name"), noMessageName.err);
    assertTrue(noMessageName.out.contains("Processing of 0 events completed"), noMessageName.out);

    // The bare word Struct has no selector behind it, and this is reported on standard error.
    ProgramRun noSelector = ProgramRun.run(home, "0011", "LtngDecoder", "-c", "Struct", "-s");
    assertTrue(noSelector.err.contains("No selector found for Struct"), noSelector.err);

    ProgramRun badHex = ProgramRun.run(home, "00zz", "LtngDecoder", "-c", "RRC BCCH_DL_SCH_Message", "-s");
    assertTrue(badHex.err.contains("Error parsing data"), badHex.err);
    // Input that fails to parse prints no data line.
    assertFalse(badHex.out.contains("data:"), badHex.out);

    Files.writeString(home.resolve("bad.txt"), "0a\nzz\n0b\n");
    // The bad line sits between two good ones, and the first good line still reaches the output.
    ProgramRun badLine = ProgramRun.run(home, null, "LtngDecoder", "-c", "RRC BCCH_DL_SCH_Message", "-f", "bad.txt");
    assertTrue(badLine.err.contains("Error parsing data"), badLine.err);
    assertTrue(badLine.out.contains("data: 0a"), badLine.out);
  }
}
