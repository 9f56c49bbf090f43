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
    Running running = launch(home, jvmOptions, stdin, program, args);
    if (!running.process.waitFor(120, TimeUnit.SECONDS)) {
      running.process.destroyForcibly();
      throw new IllegalStateException(program + " did not end: " + Files.readString(running.err));
    }
    return running.result();
  }

  /**
   * Starts a program that runs until it is stopped, as one reading live input does.
   *
   * @param jvmOptions options of the JVM, such as system properties, given before the class
   */
  static Running start(Path home, List<String> jvmOptions, String program, String... args) throws IOException {
    return launch(home, jvmOptions, null, program, args);
  }

  private static Running launch(Path home, List<String> jvmOptions, String stdin, String program, String... args) throws IOException {
    List<String> command = new ArrayList<>(Arrays.asList(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-Duser.home=" + home));
    command.addAll(jvmOptions);
    command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), "com.ericsson.ltng.cli." + program));
    command.addAll(Arrays.asList(args));
    Path out = Files.createTempFile(home, "out", ".txt");
    Path err = Files.createTempFile(home, "err", ".txt");
    Process process = new ProcessBuilder(command).directory(home.toFile())
        .redirectOutput(out.toFile()).redirectError(err.toFile()).start();
    if (stdin != null) {
      process.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
    }
    process.getOutputStream().close();
    return new Running(process, out, err);
  }

  /** A started program; stop() ends it as Ctrl-C does and keeps its exit code and output. */
  static final class Running {

    private final Process process;
    private final Path out;
    private final Path err;

    private Running(Process process, Path out, Path err) {
      this.process = process;
      this.out = out;
      this.err = err;
    }

    /** Waits, at most 30 s, until the standard output holds every text given. */
    void awaitOutput(String... texts) throws IOException, InterruptedException {
      long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
      while (System.nanoTime() < end && process.isAlive()) {
        String output = Files.readString(out);
        if (Arrays.stream(texts).allMatch(output::contains)) {
          return;
        }
        Thread.sleep(100);
      }
    }

    ProgramRun stop() throws IOException, InterruptedException {
      process.destroy();
      if (!process.waitFor(30, TimeUnit.SECONDS)) {
        process.destroyForcibly();
        throw new IllegalStateException("The program did not stop: " + Files.readString(err));
      }
      return result();
    }

    private ProgramRun result() throws IOException {
      return new ProgramRun(process.exitValue(), Files.readString(out), Files.readString(err));
    }
  }
}
