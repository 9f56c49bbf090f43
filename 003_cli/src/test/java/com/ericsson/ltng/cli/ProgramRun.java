package com.ericsson.ltng.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of the programs in its own JVM, as a user starts it, and keeps its exit code and
 * output. The programs end with System.exit, so they cannot run inside the test's JVM.
 */
final class ProgramRun {

  final int exitCode;
  final String out;
  final String err;

  private ProgramRun(int exitCode, String out, String err) {
    this.exitCode = exitCode;
    this.out = out;
    this.err = err;
  }

  /**
   * @param home the user home of the run (profiles live under it)
   * @param stdin what the program reads from standard input, or null for none
   */
  static ProgramRun run(Path home, String stdin, String program, String... args) throws IOException, InterruptedException {
    return run(List.of(), home, stdin, program, args);
  }

  /**
   * As {@link #run(Path, String, String, String...)}, with options for the program's JVM, e.g.
   * "-Dname=value".
   */
  static ProgramRun run(List<String> jvmOptions, Path home, String stdin, String program, String... args) throws IOException, InterruptedException {
    List<String> command = new ArrayList<>(Arrays.asList(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-Duser.home=" + home));
    command.addAll(jvmOptions);
    command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), "com.ericsson.ltng.cli." + program));
    command.addAll(Arrays.asList(args));
    Path out = Files.createTempFile(home, "out", ".txt");
    Path err = Files.createTempFile(home, "err", ".txt");
    ProcessBuilder builder = new ProcessBuilder(command).directory(home.toFile())
        .redirectOutput(out.toFile()).redirectError(err.toFile());
    Process process = builder.start();
    if (stdin != null) {
      process.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
    }
    process.getOutputStream().close();
    if (!process.waitFor(120, TimeUnit.SECONDS)) {
      process.destroyForcibly();
      throw new IllegalStateException(program + " did not end: " + Files.readString(err));
    }
    return new ProgramRun(process.exitValue(), Files.readString(out), Files.readString(err));
  }
}
