/*
 * Runs the Cli entry point through ProgramRun in a fresh temporary home holding a two-line trace
 * file. Properties are passed as resource:name=value pairs joined by '%'. The tests cover how a
 * layout template takes these properties, which mistakes stop it with exit code 1, how --list
 * reports resources, and how a template from an extension folder is run.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CliTest {

  /**
   * Both lines carry the same RacUeRef, so only the count limit in the extension test can keep
   * SECOND out of the output.
   */
  private static final String FIRST = "[2024-05-01 10:00:00.100] UE context created RacUeRef 5";
  private static final String SECOND = "[2024-05-01 10:00:00.200] UE context released RacUeRef 5";

  @TempDir
  Path home;

  @BeforeEach
  void writeTrace() throws Exception {
    // The trace is rewritten before each test, into that test's own temporary home.
    Files.writeString(home.resolve("trace.txt"), FIRST + "\n" + SECOND + "\n");
  }

  @Test
  void runsATemplateWithPropertiesSkippingSectionsThatDoNotApply() throws Exception {
    // A value keeps every '=' and ':' after the first '='; an empty value, a section without the
    // pattern and an unknown resource are skipped, and the sections after them still apply.
    ProgramRun run = ProgramRun.run(home, null, "Cli", "--layoutTemplate", "FileLayout", "--noNetwork", "--property",
        "postProcessor:toolName=My:Tool=1%garbage%nosuch:x=1%postProcessor:toolName=%producer:filename=trace.txt");

    // The version line shows toolName as "My:Tool=1". The later empty toolName was skipped, not
    // applied, and producer:filename still took effect after the bad sections.
    assertEquals(0, run.exitCode, run.err);
    assertTrue(run.out.contains("[INFO] My:Tool=1 version: "), run.out);
    assertTrue(run.out.contains(FIRST) && run.out.contains(SECOND), run.out);
  }

  @Test
  void stopsOnAPropertyTheResourceLacksAndOnAnUnknownTemplate() throws Exception {
    // Short option forms. A property the producer lacks ends the run with exit 1, prints the name
    // on a line of its own, and prints no trace, so the check comes before any reading.
    ProgramRun run = ProgramRun.run(home, null, "Cli", "-t", "FileLayout", "-p", "producer:filename=trace.txt%producer:nosuch=1");
    assertEquals(1, run.exitCode);
    assertTrue(run.err.contains("\nnosuch\n"), run.err);
    assertFalse(run.out.contains(FIRST), run.out);

    // An unknown template is reported by name on stderr and exits with 1.
    run = ProgramRun.run(home, null, "Cli", "-t", "NoSuchLayout");
    assertEquals(1, run.exitCode);
    assertTrue(run.err.contains("Layout template NoSuchLayout does not exist"), run.err);
  }

  @Test
  void listsTheResourcesAndTheirPropertiesWithoutRunning() throws Exception {
    // --list prints each resource with a description, then each property indented four spaces with
    // its type and description. Exit code is 0 and the trace is never read.
    ProgramRun run = ProgramRun.run(home, null, "Cli", "-t", "FileLayout", "-p", "producer:filename=trace.txt", "--list");

    assertEquals(0, run.exitCode, run.err);
    assertTrue(run.out.contains("producer - A simple reader of files\n    filename (String) Log filename\n"), run.out);
    assertTrue(run.out.contains("storage - DataStorage\n    capacity (int) DataStorage capacity\n"), run.out);
    assertFalse(run.out.contains(FIRST), run.out);
  }

  @Test
  void runsATemplateOfAnExtension() throws Exception {
    // TestExtension.write creates the folder that supplies FirstEventsLayout. validator:count=1
    // lets only the first of the two traces through.
    Path extension = TestExtension.write(home.resolve("extension"));

    ProgramRun run = ProgramRun.run(home, null, "Cli", "--extensions", extension.toString(),
        "--layoutTemplate", "FirstEventsLayout", "--property", "producer:filename=trace.txt%validator:count=1");

    assertEquals(0, run.exitCode, run.err);
    assertTrue(run.out.contains(FIRST), run.out);
    assertFalse(run.out.contains(SECOND), run.out);
  }
}
