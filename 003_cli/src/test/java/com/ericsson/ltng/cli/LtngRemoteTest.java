/*
 * Starts the remote server program in a separate JVM for each test, fetches its stub from the RMI
 * registry on the chosen port and drives layouts through IRemoteServer. Before each test,
 * writeTrace writes a two-line trace and picks a free port. startServer must return before lookUp,
 * because it waits for "Server ready" on the server's standard error. The first test runs a
 * built-in template and one from a compiled extension. The second checks error reporting, refusal
 * of a second server on a taken port and the end of the server once pings stop.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.remote.IRemoteDataConnection;
import com.ericsson.ltng.core.remote.IRemoteServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LtngRemoteTest {

  private static final String FIRST = "[2024-05-01 10:00:00.100] UE context created RacUeRef 5";
  private static final String SECOND = "[2024-05-01 10:00:00.200] UE context released RacUeRef 5";

  @TempDir
  Path home;

  private String trace;

  private int port;

  @BeforeEach
  void writeTrace() throws Exception {
    // Holds the trace file's path as text, which is given as the producer's filename property.
    trace = Files.writeString(home.resolve("trace.txt"), FIRST + "\n" + SECOND + "\n").toString();
    // Port 0 lets the system pick a free port; the socket is closed at once so the server can bind
    // it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
  }

  @Test
  void drivesALayoutAndATemplateOfAnExtensionThroughTheInterface() throws Exception {
    // The returned folder holds the compiled validator, config and template, and it is given to
    // the server with -e.
    Path extension = TestExtension.write(home.resolve("extension"));
    Process server = startServer("-p", String.valueOf(port), "-e", extension.toString());
    try {
      IRemoteServer remote = lookUp();
      assertEquals("Server is running: test", remote.ping("test"));

      // A layout is created by name from a template, and its resources are addressed as name plus
      // role (producer, storage and so on).
      remote.createLayout("file", "FileLayout");
      assertTrue(remote.updateProperty("file", "producer", "filename", trace));
      remote.executeLayout("file");
      // The storage resource offers columns named "trace" and "parsingError"; rows() reads only
      // "trace".
      IRemoteDataConnection connection = remote.createDataConnection("file", "storage");
      assertEquals(List.of("trace", "parsingError"), connection.getColumnNames());
      assertEquals(List.of(FIRST, SECOND), rows(connection));
      // Waits until the run has ended before the layout is interrupted further down.
      waitUntilInactive(remote, "file");

      remote.createLayout("first", "FirstEventsLayout");
      remote.updateProperty("first", "producer", "filename", trace);
      // With count 1 the extension's validator passes only the first event, so storage holds only
      // FIRST.
      remote.updateProperty("first", "validator", "count", "1");
      remote.executeLayout("first");
      assertEquals(List.of(FIRST), rows(remote.createDataConnection("first", "storage")));

      // After an interrupt the layout no longer exists, so executing it again throws.
      remote.interruptLayout("file");
      assertEquals("Layout file does not exist",
          assertThrows(LayoutException.class, () -> remote.executeLayout("file")).getMessage());
    } finally {
      server.destroyForcibly();
    }
  }

  @Test
  void reportsErrorsRefusesATakenPortAndEndsWithoutPing() throws Exception {
    Process server = startServer("--remote-port", String.valueOf(port), "--timeout", "2");
    try {
      IRemoteServer remote = lookUp();
      assertEquals("Layout template NoSuchLayout does not exist",
          assertThrows(LayoutException.class, () -> remote.createLayout("x", "NoSuchLayout")).getMessage());
      remote.createLayout("file", "FileLayout");
      // An unknown resource makes updateProperty return false, while an unknown property throws
      // with the property name as its message.
      assertFalse(remote.updateProperty("file", "nosuch", "filename", trace));
      assertEquals("nosuch", assertThrows(LayoutException.class,
          () -> remote.updateProperty("file", "producer", "nosuch", "1")).getMessage());
      // A data connection is only given for a storage resource; the producer yields null, and the
      // layout, never executed, is not active.
      assertNull(remote.createDataConnection("file", "producer"));
      assertFalse(remote.isLayoutActive("file"));

      // A second server on the same port fails with exit code 1 and names the port.
      ProgramRun second = ProgramRun.run(home, null, "LtngRemote", "-p", String.valueOf(port));
      assertEquals(1, second.exitCode);
      assertTrue(second.err.contains("ERROR: Failed to start LTNG: Port already in use: " + port), second.err);

      // The timer starts with the first ping; without a further one the server ends itself.
      remote.ping("last");
      // The server ends itself with exit code 0 about 2 s after the last ping, and it logs the
      // timeout on standard error.
      assertTrue(server.waitFor(30, TimeUnit.SECONDS));
      assertEquals(0, server.exitValue());
      assertTrue(Files.readString(home.resolve("server-err.txt")).contains("No ping received in 2 seconds."));
    } finally {
      server.destroyForcibly();
    }
  }

  /** Starts ltng-remote in its own JVM, exporting on the loopback address, and waits until it is ready. */
  private Process startServer(String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-Djava.rmi.server.hostname=127.0.0.1", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
        "com.ericsson.ltng.cli.LtngRemote"));
    command.addAll(List.of(args));
    Path err = home.resolve("server-err.txt");
    Process server = new ProcessBuilder(command).directory(home.toFile())
        .redirectOutput(home.resolve("server-out.txt").toFile()).redirectError(err.toFile()).start();
    // Polls standard error every 100 ms, at most 600 times (60 s), and fails at once if the
    // process ends. If the text never shows, it returns anyway and lookUp fails instead.
    for (int i = 0; i < 600 && !Files.readString(err).contains("Server ready"); i++) {
      assertTrue(server.isAlive(), () -> "server ended: " + err);
      Thread.sleep(100);
    }
    return server;
  }

  private IRemoteServer lookUp() throws Exception {
    return (IRemoteServer) LocateRegistry.getRegistry("127.0.0.1", port).lookup(IRemoteServer.NAME);
  }

  private static List<String> rows(IRemoteDataConnection connection) throws Exception {
    List<String> rows = new ArrayList<>();
    while (connection.next()) {
      rows.add(connection.getStringColumnValue("trace"));
    }
    return rows;
  }

  private static void waitUntilInactive(IRemoteServer remote, String layout) throws Exception {
    // Polls every 100 ms for at most 30 s, then asserts the layout has stopped.
    for (int i = 0; i < 300 && remote.isLayoutActive(layout); i++) {
      Thread.sleep(100);
    }
    assertFalse(remote.isLayoutActive(layout));
  }
}
