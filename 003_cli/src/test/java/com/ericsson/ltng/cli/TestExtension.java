/*
 * Builds an extension folder while the test runs. It writes the validator source, compiles it with
 * the JDK's system compiler against the test classpath into "ext", then places the config and
 * layout template beside the classes. It returns that folder for the server's -e option.
 */
package com.ericsson.ltng.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

/**
 * Writes an extension folder as a user makes one: its own ltng-ext.cfg.xml, a validator class that
 * passes only the first {@code count} events, and the layout template FirstEventsLayout (FileLayout
 * with that validator).
 */
final class TestExtension {

  /**
   * seen counts every event processed, and an event is valid while ++seen <= count; with count 1
   * only the first event passes.
   */
  private static final String VALIDATOR = "package extdemo;\n"
      + "import com.ericsson.ltng.core.annotation.*;\n"
      + "import com.ericsson.ltng.core.event.*;\n"
      + "import com.ericsson.ltng.core.resource.*;\n"
      + "@LTResource(version = \"1.0.0\", description = \"Passes the first events\", role = ResourceRole.VALIDATOR)\n"
      + "public class FirstEventsValidator extends Resource implements IEventHandler {\n"
      + "  @LTProperty(description = \"Events to pass\", defaultValue = \"1\")\n"
      + "  private int count;\n"
      + "  private int seen;\n"
      + "  public void process(EventContext context) { context.setValid(++seen <= count); }\n"
      + "}\n";

  /**
   * The template location is relative to the returned folder, matching where write() puts the
   * template file.
   */
  private static final String CONFIG = "<extensions>\n"
      + "  <layoutTemplates><layoutTemplate location=\"extdemo/FirstEventsLayout.xml\"/></layoutTemplates>\n"
      + "  <resources><resource name=\"extdemo.FirstEventsValidator\"/></resources>\n"
      + "</extensions>\n";

  /**
   * Every resource joins the group "main"; the validator's role name "validator" is the one the
   * remote test sets count on.
   */
  private static final String TEMPLATE = "<layoutTemplate name=\"FirstEventsLayout\">\n"
      + "  <description>Decodes the first events of trace files</description>\n"
      + resource("com.ericsson.ltng.core.read.FileReader", "producer")
      + resource("extdemo.FirstEventsValidator", "validator")
      + resource("com.ericsson.ltng.lte.analyze.ltedecodersorted.LteDecoderSorted", "analyzer")
      + resource("com.ericsson.ltng.core.data.DataStorage", "storage")
      + resource("com.ericsson.ltng.core.write.ConsoleWriter", "postProcessor")
      + "</layoutTemplate>\n";

  private TestExtension() {
  }

  private static String resource(String type, String name) {
    return "  <resource type=\"" + type + "\" name=\"" + name + "\"><groups><group>main</group></groups></resource>\n";
  }

  static Path write(Path folder) throws IOException {
    Path source = folder.resolve("src/extdemo/FirstEventsValidator.java");
    Files.createDirectories(source.getParent());
    Files.writeString(source, VALIDATOR);
    Path classes = Files.createDirectories(folder.resolve("ext"));
    // Null streams make the compiler use the standard ones. run returns 0 only on success, and
    // getSystemJavaCompiler needs a JDK rather than a bare runtime.
    int result = ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "-cp", System.getProperty("java.class.path"), "-d", classes.toString(), source.toString());
    assertEquals(0, result);
    Files.writeString(classes.resolve("ltng-ext.cfg.xml"), CONFIG);
    // The extdemo folder under classes exists only because the compiler wrote the class file
    // there, so this must come after compiling.
    Files.writeString(classes.resolve("extdemo/FirstEventsLayout.xml"), TEMPLATE);
    return classes;
  }
}
