/*
 * Runs LtngDecoder twice on a one-line trace. With --log and level DEBUG, debug lines must land in
 * the named file and on neither console stream. With --crash-dump, the run must create one
 * subfolder holding ltng.log, and a zip beside that folder whose entry path starts with the
 * folder's name.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogAndCrashDumpTest {

  private static final String TRACE = "[2024-05-01 10:00:00.100] UE context created RacUeRef 5";

  @TempDir
  Path home;

  @Test
  void logLinesGoToTheLogFileAndTheCrashDumpZipsItsFolderAfterTheRun() throws Exception {
    Files.writeString(home.resolve("trace.txt"), TRACE + "\n");

    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "--log", "debug.log", "--log-level", "DEBUG", "-f", "trace.txt");
    assertEquals(0, run.exitCode, run.err);
    assertTrue(run.out.contains(TRACE), run.out);
    // A DEBUG line from the Scanner logger shows the level and the full logger name in the file.
    assertTrue(Files.readString(home.resolve("debug.log")).contains(" DEBUG com.ericsson.ltng.core.util.Scanner - "));
    assertFalse(run.out.contains(" DEBUG ") || run.err.contains(" DEBUG "), run.out + run.err);

    // The dump folder is created first; the program adds its own subfolder inside it.
    Files.createDirectory(home.resolve("dumps"));
    run = ProgramRun.run(home, null, "LtngDecoder", "--crash-dump", "dumps", "--log-level", "DEBUG", "-f", "trace.txt");
    assertEquals(0, run.exitCode, run.err);
    assertTrue(run.out.contains(TRACE), run.out);
    File[] folders = home.resolve("dumps").toFile().listFiles(File::isDirectory);
    // One run gives exactly one subfolder.
    assertEquals(1, folders.length);
    assertTrue(Files.readString(folders[0].toPath().resolve("ltng.log")).contains(" DEBUG "));
    // The zip is the folder path with ".zip" appended, and ltng.log sits under the folder's name
    // inside it.
    try (ZipFile zip = new ZipFile(folders[0].getPath() + ".zip")) {
      assertNotNull(zip.getEntry(folders[0].getName() + "/ltng.log"));
    }
  }
}
