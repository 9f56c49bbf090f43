/*
 * Runs LtngDecoder as a separate program in a temporary home folder to check how it loads
 * translations given with -t, -d, -z and --save-translations, and how it loads NR PM event decoder
 * plug-ins. Each test first builds its inputs with the write and jar helpers: translation folders,
 * a storage tree or a compiled plug-in jar. It then asserts on the "[INFO]" lines in standard
 * output and the "[warning]" or "[error]" lines in standard error. Tests that read from storage
 * pass -Dltng.translationStorage, pointing at a folder under home, as a JVM option.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ltng-decoder's translations (-t, -d, -z, --save-translations) and NR PM event decoder plug-ins.
 */
class TranslationsTest {

  /**
   * The decoder echoes this line after its load messages. Asserting it right after the last
   * "loaded" line shows that the loading finished before decoding.
   */
  private static final String TEXT = "[2024-05-01 10:00:00.100] UE context created RacUeRef 5";
  /**
   * A product number and R-state. The storage trees in these tests hold it under the folders
   * CXP102051_23/R3F.
   */
  private static final String STORAGE = "CXP102051/23 R3F";

  /**
   * JUnit gives each test method a fresh folder, so files written by one test never reach another.
   */
  @TempDir
  Path home;

  @Test
  void translationFolderIsLoadedAndListed() throws Exception {
    write("tr/baseband-strings.xml", "<stringlist version=\"12345\"/>");
    write("tr/lrat-bb-ifmodel.xml", "<ifmodel version=\"L23Q1\"/>");
    // A gzip-compressed specification, to check that compressed translation files are read as
    // well.
    try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(home.resolve("tr/lte-event.xml.gz")))) {
      out.write("<eventspec version=\"V1.2\"/>".getBytes());
    }
    write("tr/wcdma-event.xml", "<eventspec version=\"W5\"/>");
    // readme.txt sorts between the LTE and WCDMA files. The contiguous block asserted below shows
    // that it adds no line of its own.
    write("tr/readme.txt", "not a translation");
    write("none/readme.txt", "not a translation");
    Files.createDirectories(home.resolve("empty"));
    write("trace.txt", TEXT);

    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-t", "tr", "-f", "trace.txt");
    assertEquals(0, run.exitCode, run.err);
    // The four load lines must appear in this order with nothing between them, followed directly
    // by the decoded trace.
    assertTrue(run.out.contains("[INFO] baseband-strings.xml translation version 12345 loaded\n"
        + "[INFO] Interface model LRAT BB translation version L23Q1 loaded\n"
        + "[INFO] LTE event specification translation version V1.2 loaded\n"
        + "[INFO] WCDMA event specification translation version W5 loaded\n"
        + TEXT), run.out);

    // "none" holds only a non-translation file and "empty" holds nothing. Both must give a
    // warning, while decoding still goes on.
    for (String folder : List.of("none", "empty")) {
      run = ProgramRun.run(home, null, "LtngDecoder", "-t", folder, "-f", "trace.txt");
      assertTrue(run.err.contains("[warning] Translation directory " + home.resolve(folder) + " does not contain any translation files"), run.err);
      assertTrue(run.out.contains(TEXT), run.out);
    }
  }

  @Test
  void translationTypeByFile() throws Exception {
    // These jars are empty, so their file names alone decide which kind of translation each one is
    // reported as.
    for (String name : List.of("wrat-proto.jar", "bbap-proto.jar", "rmap-proto.jar", "rac-proto.jar", "nr-5g-decoder.jar", "old-event-decoder.jar")) {
      jar(home.resolve("tr/" + name), null);
    }
    // A file that is not a jar gives "Failed to read", which differs from the "Could not find any
    // translation data" warning for readable files.
    write("tr/broken-rac.jar", "not a jar");
    // A string list without a version attribute counts as holding no translation data.
    write("tr/baseband-strings.xml", "<stringlist/>");
    write("trace.txt", TEXT);

    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-t", "tr", "-f", "trace.txt");
    Path tr = home.resolve("tr");
    for (String line : List.of("Google Protocol Buffers WRAT file " + tr.resolve("wrat-proto.jar"),
        "Google Protocol Buffers L3SIM BBAP file " + tr.resolve("bbap-proto.jar"),
        "Google Protocol Buffers L3SIM RMAP file " + tr.resolve("rmap-proto.jar"),
        "Google Protocol Buffers WRAT RAC file " + tr.resolve("rac-proto.jar"))) {
      assertTrue(run.out.contains("[INFO] " + line + " loaded\n"), run.out);
    }
    assertTrue(run.out.contains("[INFO] Loading GPB Decoder file: " + tr.resolve("nr-5g-decoder.jar")), run.out);
    assertTrue(run.err.contains("[warning] Could not find any translation data in file " + tr.resolve("baseband-strings.xml")), run.err);
    assertTrue(run.err.contains("[warning] Failed to read translation data from file: " + tr.resolve("broken-rac.jar")), run.err);
    assertTrue(run.err.contains("[warning] Could not find any translation data in file " + tr.resolve("old-event-decoder.jar")), run.err);
  }

  @Test
  void translationsFromStorageByProductIdentity() throws Exception {
    // The main storage tree serves a plain -t lookup, while the tree under "test" is read only
    // with -z.
    write("storage/CXP102051_23/R3F/baseband-strings.xml", "<stringlist version=\"12345\"/>");
    write("storage/CXP102051_23/R3F/lrat-ifmodel.xml", "<ifmodel version=\"L23Q1\"/>");
    write("storage/test/CXP102051_23/R3F/lte-event.xml", "<eventspec version=\"V1.2\"/>");
    write("trace.txt", TEXT);
    List<String> storage = List.of("-Dltng.translationStorage=" + home.resolve("storage"));

    ProgramRun run = ProgramRun.run(storage, home, null, "LtngDecoder", "-t", STORAGE, "-f", "trace.txt");
    assertTrue(run.out.contains("[INFO] baseband-strings.xml translation version 12345 loaded\n"
        + "[INFO] Interface model LRAT translation version L23Q1 loaded\n" + TEXT), run.out);

    // With -z only the LTE specification from the test tree is loaded, and its line comes directly
    // before the trace.
    run = ProgramRun.run(storage, home, null, "LtngDecoder", "-z", "-t", STORAGE, "-f", "trace.txt");
    assertTrue(run.out.contains("[INFO] LTE event specification translation version V1.2 loaded\n" + TEXT), run.out);

    // With -d nothing is loaded and no warning is printed, even though the storage holds
    // translations.
    run = ProgramRun.run(storage, home, null, "LtngDecoder", "-d", "-t", STORAGE, "-f", "trace.txt");
    assertFalse(run.out.contains("translation version"), run.out);
    assertFalse(run.err.contains("[warning]"), run.err);

    // Without the storage property, the product identity cannot be resolved, yet the trace is
    // still decoded.
    run = ProgramRun.run(home, null, "LtngDecoder", "-t", STORAGE, "-f", "trace.txt");
    assertTrue(run.err.contains("[warning] Could not load UP " + STORAGE + " from Translation Storage. Translation Storage cannot be reached"), run.err);
    assertTrue(run.out.contains(TEXT), run.out);
  }

  @Test
  void savedTranslationsFromStorage() throws Exception {
    Path baseband = write("storage/CXP102051_23/R3F/baseband-strings.xml", "<stringlist version=\"12345\"/>");
    jar(home.resolve("storage/CXP102051_23/R3F/wrat-proto.jar"), null);
    write("trace.txt", TEXT);
    List<String> storage = List.of("-Dltng.translationStorage=" + home.resolve("storage"));

    // The decoder runs twice with the same save folder. The second save must not overwrite the
    // first copy, and the second run's output is the one checked.
    ProgramRun.run(storage, home, null, "LtngDecoder", "-t", STORAGE, "--save-translations", "saved", "-f", "trace.txt");
    ProgramRun run = ProgramRun.run(storage, home, null, "LtngDecoder", "-t", STORAGE, "--save-translations", "saved", "-f", "trace.txt");
    assertTrue(run.out.contains("[INFO] Google Protocol Buffers WRAT with product number and R-state " + STORAGE + " loaded"), run.out);
    assertArrayEquals(Files.readAllBytes(baseband), Files.readAllBytes(home.resolve("saved/baseband-strings.xml")));
    // The second copy of the same file gets the "(1)" suffix and keeps its bytes.
    assertArrayEquals(Files.readAllBytes(baseband), Files.readAllBytes(home.resolve("saved/baseband-strings(1).xml")));
    assertTrue(Files.isRegularFile(home.resolve("saved/wrat-proto.jar")));
  }

  @Test
  void nrPmEventDecoderPlugInDecodesEvents() throws Exception {
    // This path is relative to the test's working directory.
    Path example = Path.of("examples/pmevent");
    Path classes = home.resolve("classes");
    // Compiles the example decoder in-process against the test class path. The compiler returns 0
    // on success.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
        "-cp", System.getProperty("java.class.path"), example.resolve("example/ExampleEventDecoder.java").toString()));
    // This service file registers the example class with ServiceLoader, so the jar is found as a
    // PmEventDecoder provider.
    Path services = Path.of("META-INF/services/com.ericsson.ltng.PmEventDecoder");
    Files.createDirectories(classes.resolve(services).getParent());
    Files.copy(example.resolve(services), classes.resolve(services));
    jar(home.resolve("tr/nr-event-decoder.jar"), classes);
    // The context's prot_id 1 and prot_rev "A" match what the plug-in announces when it loads. The
    // expected fields below come from its decoding of the bytes.
    write("events.txt", "{\"time\": \"2024-05-01 10:00:00.800\", \"context\": {\"prot_id\": 1, \"prot_rev\": \"A\"}, "
        + "\"layers\": [{\"name\": \"NrPmEvent\", \"bytes\": \"0a0608161081800112070a0508b4241007\"}]}");

    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-t", "tr", "-a", "-f", "events.txt");
    assertTrue(run.out.contains("[INFO] NR PM Event Decoder loaded, ProtocolId 1, Revision A"), run.out);
    assertTrue(run.out.contains("  PmEvent:\n    gnb_id_length: 22\n    nci: 16385\n  CuCpEvents:\n    RrcUlMessage:\n"
        + "      ue_trace_id: 4660\n      ue_ref: 7"), run.out);
  }

  @Test
  void locationIsNodeFolderOrProductIdentity() throws Exception {
    write("tr/baseband-strings.xml", "<stringlist version=\"12345\"/>");
    write("trace.txt", TEXT);

    // One -t flag takes several locations: a folder, a local URL that cannot be reached (a
    // warning), and an identity without the space between product number and R-state (a syntax
    // error). The folder still loads despite the other two.
    ProgramRun run = ProgramRun.run(home, null, "LtngDecoder", "-t", "tr", "http://127.0.0.1", "CXP102051/23R3F", "-f", "trace.txt");
    assertTrue(run.out.contains("[INFO] baseband-strings.xml translation version 12345 loaded"), run.out);
    assertTrue(run.err.contains("[warning] Translations could not be loaded from http://127.0.0.1"), run.err);
    assertTrue(run.err.contains("[error] Failed to parse translation flag syntax: CXP102051/23R3F"), run.err);

    // With -d the malformed identity is not parsed, so no error is printed.
    run = ProgramRun.run(home, null, "LtngDecoder", "-d", "-t", "CXP102051/23R3F", "-f", "trace.txt");
    assertFalse(run.err.contains("[error]"), run.err);
  }

  /**
   * Creates any missing parent folders, so callers can give nested paths under home, and returns
   * the written file.
   */
  private Path write(String name, String text) throws IOException {
    Path file = home.resolve(name);
    Files.createDirectories(file.getParent());
    return Files.writeString(file, text);
  }

  /** Writes a jar holding the files under the folder, or an empty jar for null. */
  private static void jar(Path jar, Path folder) throws IOException {
    Files.createDirectories(jar.getParent());
    // A null folder gives an empty stream, which yields a jar with no entries.
    try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
        Stream<Path> files = folder == null ? Stream.empty() : Files.walk(folder)) {
      // The cast lets a for loop run over the stream. The try block closes the stream from
      // Files.walk.
      for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
        // Entry names always use '/', even where the platform separator is '\'.
        out.putNextEntry(new JarEntry(folder.relativize(file).toString().replace('\\', '/')));
        out.write(Files.readAllBytes(file));
      }
    }
  }
}
