/*
 * Each test writes trace files into a temporary home, runs LtngDecoder through ProgramRun, and
 * reads the printed trace times with traceTimes to check order and selection. Seven record kinds
 * are used: plain text, CPP, HiCap, CTF, TRI, LTE event and NR event. The HiCap record holds two
 * traces, so a full run prints eight. The tests cover sorting, stdin, absolute sort, JSON output,
 * filters, statistics, profiles, sort windows, time windows and errors.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ltng-decoder decoding files and stdin to the console, started as a user starts it.
 */
class LtngDecoderConsoleTest {

  private static final String TEXT = "[2024-05-01 10:00:00.100] UE context created RacUeRef 5";
  /**
   * The only record whose source is printed before its time in the lines TRACE_LINE matches.
   */
  private static final String CPP = "{\"time\": \"2024-05-01 10:00:00.123\", \"src\": \"10.0.0.1\", \"layers\": [{\"name\": \"CPP\", \"fields\": ["
      + "{\"name\": \"cppTime\", \"value\": 1714557600123}, {\"name\": \"linkhandler\", \"value\": \"\"}, {\"name\": \"process\", \"value\": \"UeCtrl\"}, "
      + "{\"name\": \"filename\", \"value\": \"ue_ctrl.cc\"}, {\"name\": \"lineNumber\", \"value\": 42}, {\"name\": \"group\", \"value\": 1}, "
      + "{\"name\": \"message\", \"value\": \"UE context created RacUeRef 5 cellid=1\"}]}]}";
  /**
   * Two trace headers, 10 microseconds apart, with string ids 17 and 18. Without a string list
   * both print as placeholder text, with six fraction digits.
   */
  private static final String HICAP = "{\"time\": \"2024-05-01 10:00:00.200\", \"layers\": [{\"name\": \"HiCap\", \"fields\": [{\"name\": \"commonHeader\", \"fields\": ["
      + "{\"name\": \"headerVersion\", \"value\": 2}, {\"name\": \"traceType\", \"value\": 1}, {\"name\": \"producerId\", \"value\": 5}, "
      + "{\"name\": \"sequenceNumber\", \"value\": 12}, {\"name\": \"stringListVersion\", \"value\": 3}, {\"name\": \"totalNoFragments\", \"value\": 1}, "
      + "{\"name\": \"duId\", \"value\": 1}, {\"name\": \"traces\", \"fields\": ["
      + traceHeader(17, 1714557600200000L, "0012") + ", " + traceHeader(18, 1714557600200010L, "0013") + "]}]}]}]}";
  /**
   * Nine fraction digits. The context supplies the cpu id, events_discarded and log level that the
   * full statistics report.
   */
  private static final String CTF = "{\"time\": \"2024-05-01 10:00:00.500123456\", \"src\": \"10.0.0.2\", \"srcId\": 1, \"context\": {\"ctfContext\": "
      + "{\"hostname\": \"du1\", \"cpuId\": \"2\", \"logLevel\": \"6\", \"environment\": {\"hostname\": \"du1\", \"procname\": \"ueh\", \"vpid\": \"1234\"}, "
      + "\"packetAttributes\": {\"cpu_id\": \"2\", \"events_discarded\": \"0\", \"packet_seq_num\": \"7\"}}}, \"layers\": [{\"name\": \"CTF\", \"fields\": ["
      + "{\"name\": \"com_ericsson_triobjif:INFO\", \"fields\": [{\"name\": \"processAndObjIf\", \"value\": \"ueh/UeCtrl\"}, "
      + "{\"name\": \"msg\", \"value\": \"UE context created RacUeRef 5 cellid=1\"}]}]}]}";
  /**
   * Given with three fraction digits but printed with nine, as in SORTED.
   */
  private static final String TRI = "{\"time\": \"2024-05-01 10:00:00.600\", \"src\": \"10.0.0.2\", \"context\": {\"ctfContext\": {\"hostname\": \"du1\", "
      + "\"cpuId\": \"1\", \"environment\": {\"hostname\": \"du1\"}}}, \"layers\": [{\"name\": \"TRI\", \"fields\": [{\"name\": \"com_ericsson_triobjif:BUS_SEND\", "
      + "\"fields\": [{\"name\": \"msg\", \"value\": \"signal sent\"}]}], \"layers\": [{\"name\": \"TRISignal\", \"fields\": [{\"name\": \"UeSetupReq\", "
      + "\"fields\": [{\"name\": \"cellId\", \"value\": 1}]}]}]}]}";
  private static final String LTE = "{\"time\": \"2024-05-01 10:00:00.700\", \"src\": \"10.0.0.1\", \"layers\": [{\"name\": \"LTEEvent\", \"fields\": ["
      + "{\"name\": \"recordLength\", \"value\": 40}, {\"name\": \"recordType\", \"value\": 4}, {\"name\": \"eventId\", \"value\": 3108}, "
      + "{\"name\": \"RRC_RRC_CONNECTION_SETUP\", \"fields\": [{\"name\": \"EVENT_PARAM_RAC_UE_REF\", \"type\": \"int/lteevent\", \"value\": 5}]}]}]}";
  private static final String NR = "{\"time\": \"2024-05-01 10:00:00.800\", \"src\": \"10.0.0.3\", \"layers\": [{\"name\": \"NrPmEvent\", \"fields\": ["
      + "{\"name\": \"PmEvent\", \"fields\": [{\"name\": \"nci\", \"value\": 16385}]}, {\"name\": \"CuCpEvents\", \"fields\": [{\"name\": \"RrcUlMessage\", "
      + "\"fields\": [{\"name\": \"ue_trace_id\", \"value\": 4660}]}]}]}]}";

  /** The records latest first, one per line. */
  private static final String TRACE = String.join("\n", NR, LTE, TRI, CTF, HICAP, CPP, TEXT) + "\n";
  /**
   * The times as printed, in order. Text, CPP, LTE and NR keep three fraction digits, HiCap shows
   * six, and CTF and TRI show nine.
   */
  private static final List<String> SORTED = List.of("2024-05-01 10:00:00.100", "2024-05-01 10:00:00.123",
      "2024-05-01 10:00:00.200000", "2024-05-01 10:00:00.200010", "2024-05-01 10:00:00.500123456",
      "2024-05-01 10:00:00.600000000", "2024-05-01 10:00:00.700", "2024-05-01 10:00:00.800");

  /**
   * Matches only at the start of a line. An optional bracketed CPP source is allowed, then a
   * bracketed time starting with the year of these records; lines of other output do not match.
   */
  private static final Pattern TRACE_LINE = Pattern.compile("^(?:\\[10\\.0\\.0\\.1\\] )?\\[(2024-[^\\]]+)\\]", Pattern.MULTILINE);

  @TempDir
  Path home;

  @Test
  void filesAreDecodedToTheConsoleSortedByTime() throws Exception {
    // One file is named literally and the others by a wildcard; the later records are in the file
    // listed first.
    Files.writeString(home.resolve("late.txt"), String.join("\n", NR, LTE, TRI, CTF) + "\n");
    Files.writeString(home.resolve("early1.txt"), String.join("\n", HICAP, CPP, TEXT) + "\n");

    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-f", "late.txt", "early*.txt");

    assertEquals(0, run.exitCode, run.err);
    // The startup line echoes the arguments with the wildcard still unexpanded.
    assertTrue(run.out.startsWith("[INFO] Startup arguments: [-f, late.txt, early*.txt]\n"), run.out);
    assertTrue(run.out.contains("[INFO] LTNG version: "), run.out);
    assertEquals(SORTED, traceTimes(run.out));
    assertTrue(run.out.contains("\n[10.0.0.1] [2024-05-01 10:00:00.123] UeCtrl ue_ctrl.cc:42 INFO:UE context created RacUeRef 5 cellid=1 \n"), run.out);
    // String id 18 with no string list loaded prints the list version, the id and the argument
    // bytes.
    assertTrue(run.out.contains("\n[2024-05-01 10:00:00.200010] bfn:1234 duId:1 EMCA5/3 2 String list version 3 not loaded, String ID: 18 data: 00 13 \n"), run.out);
    // An LTE event prints its name, then the name again and its fields indented by two spaces.
    assertTrue(run.out.contains("\n[2024-05-01 10:00:00.700] LTEEvent\nLTEEvent\n  recordLength: 40\n"), run.out);
    // one event per trace: the HiCap record holds two
    assertTrue(run.out.contains("[STAT] Processing of 8 events completed\n"
        + "[STAT] Log duration: 2024-05-01T10:00:00.100 to 2024-05-01T10:00:00.800\n"), run.out);
  }

  @Test
  void hiCapTraceStringsComeFromTheLoadedStringList() throws Exception {
    // The list version 3 matches stringListVersion in HICAP. Producer 5 holds string 17 only, with
    // a %u and a %d placeholder.
    Files.createDirectory(home.resolve("tr"));
    Files.writeString(home.resolve("tr/baseband-strings.xml"), "<stringlist version=\"3\"><tracegroup id=\"2\" name=\"TRACE_INFO\"/>"
        + "<traceobject id=\"3\" name=\"UeCtrl\"/><producer id=\"5\"><string id=\"17\" level=\"INFO\" file=\"ue.c\" line=\"120\">"
        + "&lt;!UE_SETUP!&gt; bbUeRef=%u cellId=%d</string></producer></stringlist>");
    // String 17 gets eight argument bytes: 00000012 fills %u with 18 and 00000001 fills %d with 1.
    Files.writeString(home.resolve("hicap.txt"), HICAP.replace("\"0012\"", "\"0000001200000001\"") + "\n");

    // The same input twice: --expanded-strid prints the group and trace object names, and -j
    // prints JSON.
    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-t", "tr", "-f", "hicap.txt", "--expanded-strid");
    ProgramRun json = ProgramRun.run(home, null, "LtngDecoder", "-t", "tr", "-f", "hicap.txt", "-j");

    // The &lt; and &gt; in the XML come out as < and >.
    assertTrue(run.out.contains("\n[2024-05-01 10:00:00.200000] bfn:1234 duId:1 EMCA5/UeCtrl TRACE_INFO INFO ue.c:120 "
        + "<!UE_SETUP!> bbUeRef=18 cellId=1 \n"), run.out);
    // a string the list does not hold
    assertTrue(run.out.contains("EMCA5/UeCtrl TRACE_INFO String list version 3 not loaded, String ID: 18 data: 00 13 \n"), run.out);
    // The tag between <! and !> becomes eventId and traceId, and each parameter is named by the
    // text before its '='.
    assertTrue(json.out.contains("\"traceString\":\"<!UE_SETUP!> bbUeRef=18 cellId=1\",\"eventId\":\"UE_SETUP\","
        + "\"traceParameters\":{\"traceId\":\"UE_SETUP\",\"bbUeRef\":18,\"cellId\":1}}}\n"), json.out);
  }

  @Test
  void stdinIsDecodedToTheConsole() throws Exception {
    // -s reads the records from stdin; the whole text is given as input and the run must end with
    // exit 0.
    ProgramRun run = ProgramRun.run(home, TRACE, "LtngDecoder", "-s", "--read-timeout", "200");

    assertEquals(0, run.exitCode, run.err);
    assertEquals(SORTED, traceTimes(run.out));
    assertTrue(run.out.contains("[STAT] Processing of 8 events completed\n"), run.out);
  }

  @Test
  void absoluteSortOrdersTheWholeFileAndRemovesItsDatabase() throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE);

    // -a sorts the whole file with a database beside it; the check after the run finds no file
    // starting with trace.txt.db left in home.
    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-a", "-f", "trace.txt");

    assertEquals(0, run.exitCode, run.err);
    assertEquals(SORTED, traceTimes(run.out));
    assertTrue(run.out.contains("[STAT] Processing of 8 events completed\n"), run.out);
    assertTrue(run.err.contains("Outputting sorted traces"), run.err);
    try (Stream<Path> files = Files.list(home)) {
      assertFalse(files.anyMatch(file -> file.getFileName().toString().startsWith("trace.txt.db")));
    }
  }

  @Test
  void jsonPrintsOneObjectPerTraceAndNothingElse() throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE);

    // With -j, every stdout line must parse as a JSON object, so no INFO or STAT line may be
    // printed, and the time sits under fields.
    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-j", "-f", "trace.txt");

    assertEquals(0, run.exitCode, run.err);
    List<String> times = new ArrayList<>();
    for (String line : run.out.split("\n")) {
      JsonObject trace = JsonParser.parseString(line).getAsJsonObject();
      times.add(trace.getAsJsonObject("fields").get("time").getAsString());
    }
    assertEquals(SORTED, times);

    // The last three closing characters of CTF are cut off, so the ParsingError layer is spliced
    // in as a sub-layer of the CTF layer. Its fields array comes out as an object keyed by field
    // name.
    Files.writeString(home.resolve("error.txt"), CTF.substring(0, CTF.length() - 3)
        + ", \"layers\": [{\"name\": \"ParsingError\", \"fields\": [{\"name\": \"reason\", \"value\": \"bad length\"}]}]}]}\n");
    ProgramRun error = ProgramRun.run(home, null, "LtngDecoder", "-j", "-f", "error.txt");
    assertTrue(error.out.contains("\"layers\":[{\"name\":\"ParsingError\",\"fields\":{\"reason\":\"bad length\"}}]}\n"), error.out);
  }

  @Test
  void filterShowsOrHidesTheMatchingTraces() throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE);

    // Positions 4 and 5 of SORTED are the CTF and TRI traces, the two whose event names carry the
    // filtered component.
    ProgramRun shown = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--filter", "component=com_ericsson_triobjif");
    // With hide, every trace except those two is printed.
    ProgramRun hidden = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--filter", "component=com_ericsson_triobjif",
        "--filter-options", "hide");

    assertEquals(SORTED.subList(4, 6), traceTimes(shown.out));
    List<String> rest = new ArrayList<>(SORTED);
    rest.removeAll(SORTED.subList(4, 6));
    assertEquals(rest, traceTimes(hidden.out));
  }

  @Test
  void fullStatisticsFollowTheSummary() throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE);

    // Expected counts include ue_trace_id 4660 shown as 0x0000000000001234, and the CTF log level
    // 6 shown as INFO (6). The hint about --help must be absent.
    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--full-stat");

    assertEquals(0, run.exitCode, run.err);
    for (String line : List.of("[STAT] Processing of 8 events completed", "[STAT] Total number EMCA traces: EMCA5, 2",
        "[STAT] CPU Id: 2 Number LTTng events: 1 Number LTTng events_discarded: 0",
        "[STAT] Number of traces ue_trace_id: NA racUeRef: 5 bbUeRef: NA 2",
        "[STAT] Number of traces ue_trace_id: 0x0000000000001234 racUeRef: NA bbUeRef: NA 1",
        "[STAT] Number of LTE event: RRC_RRC_CONNECTION_SETUP 1", "[STAT] Number of NrPm event: RrcUlMessage 1",
        "[STAT] Number of LTTng traces: com_ericsson_triobjif:INFO INFO (6) 1")) {
      assertTrue(run.out.contains("\n" + line + "\n"), line + " in " + run.out);
    }
    assertFalse(run.out.contains("For more statistics see --help"), run.out);
  }

  @Test
  void profilesAreGeneratedOnceAndUsed() throws Exception {
    // The program writes and reads profiles under .ltng/profiles of this home.
    Path profiles = home.resolve(".ltng").resolve("profiles");
    Files.writeString(home.resolve("trace.txt"), TRACE);

    // The default profile is written with a user_ prefix and a window size of 500.
    assertEquals(0, ProgramRun.run(home, null, "LtngDecoder", "--generate-profile", "default").exitCode);
    assertTrue(Files.readString(profiles.resolve("user_decoder_default_profile.json")).contains("\"sortingWindowSize\": 500"));
    assertEquals(0, ProgramRun.run(home, null, "LtngDecoder", "--generate-profile", "template", "mine").exitCode);
    // A trailing space marks the file, so the next run can be seen to leave it untouched.
    Files.writeString(profiles.resolve("mine.json"), Files.readString(profiles.resolve("mine.json")) + " ");
    ProgramRun again = ProgramRun.run(home, null, "LtngDecoder", "--generate-profile", "template", "mine");
    assertTrue(again.out.contains("File already exist at " + profiles.resolve("mine.json")), again.out);
    assertTrue(Files.readString(profiles.resolve("mine.json")).endsWith(" "));
    // Three parameters are an argument error, with exit code 2.
    ProgramRun three = ProgramRun.run(home, null, "LtngDecoder", "--generate-profile", "template", "a", "b");
    assertEquals(2, three.exitCode);
    assertTrue(three.err.contains("Option \"--generate-profile\" takes one or two parameters."), three.err);

    // A user profile is found by name without .json. The built-in default is found under its own
    // file name, and an unknown name exits with 1 and reports on stdout.
    ProgramRun mine = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--profile", "mine");
    assertTrue(mine.out.contains("User profile found: mine.json"), mine.out);
    assertEquals(SORTED, traceTimes(mine.out));
    ProgramRun builtIn = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--profile", "default");
    assertTrue(builtIn.out.contains("Built in profile found: decoder_default_profile.json"), builtIn.out);
    assertEquals(SORTED, traceTimes(builtIn.out));
    ProgramRun unknown = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--profile", "nosuch");
    assertEquals(1, unknown.exitCode);
    assertTrue(unknown.out.contains("Profile nosuch not found"), unknown.out);
  }

  @Test
  void mistakesStopTheProgram() throws Exception {
    // No input option gives exit 2. A missing file and an unparsable --3gpp value each give exit
    // 1, naming the culprit on stderr.
    ProgramRun noInput = ProgramRun.run(home, null, "LtngDecoder");
    assertEquals(2, noInput.exitCode);
    assertTrue(noInput.err.contains("Must give either -s, -f, -e, -c or -r as input"), noInput.err);

    ProgramRun missing = ProgramRun.run(home, null, "LtngDecoder", "-f", "missing.txt");
    assertEquals(1, missing.exitCode);
    assertTrue(missing.err.contains("Could not open file missing.txt"), missing.err);

    Files.writeString(home.resolve("trace.txt"), TRACE);
    ProgramRun version = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--3gpp", "15.x");
    assertEquals(1, version.exitCode);
    assertTrue(version.err.contains("15.x"), version.err);
  }

  @Test
  void sortWindowComesFromTheProfileAndSortingCanBeTurnedOff() throws Exception {
    Path profiles = Files.createDirectories(home.resolve(".ltng").resolve("profiles"));
    // The profile sets only commonSettings.sortingWindowSize, to 2.
    Files.writeString(profiles.resolve("window2.json"), "{\"commonSettings\": {\"sortingWindowSize\": 2}}");
    // Seconds 3, 1, 2 and 0, in that file order.
    Files.writeString(home.resolve("text.txt"), "[2024-05-01 10:00:03.000] c\n[2024-05-01 10:00:01.000] a\n"
        + "[2024-05-01 10:00:02.000] b\n[2024-05-01 10:00:00.000] z\n");

    ProgramRun window = ProgramRun.run(home, null, "LtngDecoder", "-f", "text.txt", "--profile", "window2");
    ProgramRun unsorted = ProgramRun.run(home, null, "LtngDecoder", "-f", "text.txt", "--disable-sort");

    // a full window of 2 lets the earlier one go: 3,1 gives 1; 3,2 gives 2; 3,0 gives 0; 3 at the end
    assertEquals(List.of("2024-05-01 10:00:01.000", "2024-05-01 10:00:02.000", "2024-05-01 10:00:00.000",
        "2024-05-01 10:00:03.000"), traceTimes(window.out));
    // With sorting off, the file order is printed unchanged.
    assertEquals(List.of("2024-05-01 10:00:03.000", "2024-05-01 10:00:01.000", "2024-05-01 10:00:02.000",
        "2024-05-01 10:00:00.000"), traceTimes(unsorted.out));
  }

  @Test
  void timeWindowIncludesBothBoundsAndDropsTracesWithoutTime() throws Exception {
    // The extra line has no time, so it cannot fall inside the window and is dropped.
    Files.writeString(home.resolve("trace.txt"), TRACE + "no time stamp here\n");

    // Both bounds are inclusive, so positions 1 to 6 of SORTED are kept, from .123 to .700.
    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt",
        "--start", "2024-05-01 10:00:00.123", "--stop", "2024-05-01 10:00:00.700");

    assertEquals(SORTED.subList(1, 7), traceTimes(run.out));
    assertFalse(run.out.contains("no time stamp here"), run.out);
    // the first trace printed is a CPP trace with its source before the time
    assertTrue(run.out.contains("[STAT] Log duration: 2024-05-01T10:00:00.123 to 2024-05-01T10:00:00.700\n"), run.out);

    // one fraction digit is tenths of a second
    ProgramRun tenths = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace.txt", "--start", "2024-05-01 10:00:00.2");
    // Fraction .2 is read as .200, so both HiCap traces at .200000 and .200010 and everything
    // after them are kept.
    assertEquals(SORTED.subList(2, 8), traceTimes(tenths.out));
  }

  @Test
  void wildcardNamesMayHoldBrackets() throws Exception {
    // Parentheses in the name are matched literally, not as pattern syntax.
    Files.writeString(home.resolve("trace(1).txt"), TEXT + "\n");

    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-f", "trace(1)*.txt");

    assertTrue(run.out.contains("[STAT] Processing of 1 events completed\n"), run.out);
  }

  /**
   * Group 2, trace object 3 and bfn 1234 are fixed. Only the string id, the time in microseconds
   * and the hex argument bytes vary.
   */
  private static String traceHeader(int stringId, long utcTimeMicroseconds, String arguments) {
    return "{\"name\": \"traceHeader\", \"fields\": [{\"name\": \"traceGroup\", \"value\": 2}, {\"name\": \"traceId\", \"value\": 3}, "
        + "{\"name\": \"stringId\", \"value\": " + stringId + "}, {\"name\": \"bfn\", \"value\": 1234}, "
        + "{\"name\": \"utcTimeMicroseconds\", \"value\": " + utcTimeMicroseconds + "}, "
        + "{\"name\": \"arguments\", \"type\": \"binary\", \"value\": \"" + arguments + "\"}]}";
  }

  /** The time of each trace, in the order printed. */
  private static List<String> traceTimes(String out) {
    // The group-1 times are collected in the order the lines were printed.
    List<String> times = new ArrayList<>();
    Matcher matcher = TRACE_LINE.matcher(out);
    while (matcher.find()) {
      times.add(matcher.group(1));
    }
    return times;
  }
}
