/*
 * Parses the command line with Apache Commons CLI and runs one mode: help, version, listing
 * protocol stacks, starting a remote server, or building a layout from a template and then listing
 * its properties or running it. The run method parses into commandLine, loads extensions and
 * initializes the Engine, then picks the first mode option present. The handle method applies one
 * option; REMOTE, REMOTE_PORT and REMOTE_SHUTDOWN_TIMEOUT only set fields that activate reads
 * later. LAYOUT_TEMPLATE must create the CLI_LAYOUT layout before updateProperty, printProperties
 * or activate look it up.
 */
package com.ericsson.ltng.cli;

import com.ericsson.jango.core.util.ClasspathManager;
import com.ericsson.ltng.core.engine.Engine;
import com.ericsson.ltng.core.engine.JangoManager;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.layout.LayoutManager;
import com.ericsson.ltng.core.remote.RemoteServer;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.PropertyInfo;
import com.ericsson.ltng.core.resource.ResourceInfo;
import com.ericsson.ltng.core.util.Scanner;
import com.ericsson.ltng.core.util.Version;

import java.io.IOException;
import java.rmi.AlreadyBoundException;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Cli {

  /**
   * The name of the layout that will be created
   */
  private static final String CLI_LAYOUT = "cliLayout";

  /**
   * Built from every OptionInfo value and used both for parsing and for the help text.
   */
  private Options options;

  /**
   * Set by run, so hasOption and handle must not be called before parsing.
   */
  private CommandLine commandLine;

  /**
   * Groups 1 and 2 allow only word characters, while group 3 takes the rest of the text, so a
   * value may itself contain ':' or '='.
   */
  private Pattern propertyPattern;

  /**
   * Set by the REMOTE option; makes activate start the remote server instead of executing the
   * layout.
   */
  private boolean remoteServer;

  /**
   * Changed during start up if default port shall not be used
   */
  private int remotePortNo = 1099;

  /**
   * Default shutdown timeout value
   */
  private int remoteShutdownTimeout = 0;

  /**
   * The label bundle is looked up under this class's fully qualified name in English and stored
   * statically in CliHelper for later label lookups.
   */
  public Cli() {

    String baseName = Cli.class.getName();
    CliHelper.setLabels(ResourceBundle.getBundle(baseName, Locale.ENGLISH));

    this.options = new Options();

    this.propertyPattern = Pattern.compile("(\\w+):(\\w+)=(.+)");

    // Create options
    OptionInfo[] optionInfos = OptionInfo.values();
    // Each OptionInfo becomes one option, and hasValue decides whether it takes an argument.
    for (OptionInfo optionInfo : optionInfos) {
      this.options.addOption(optionInfo.getShortName(),
                             optionInfo.getLongName(),
                             optionInfo.hasValue(),
                             optionInfo.getDescription());
    }

    // Registered on every construction, so a second Cli instance adds a second hook.
    Runtime.getRuntime().addShutdownHook(new Shutdown());
  }

  /**
   * The order of the checks sets priority: HELP, then VERSION, LIST_STACKS, REMOTE and
   * LAYOUT_TEMPLATE; for example, passing both REMOTE and LAYOUT_TEMPLATE starts the server and
   * ignores the template. With no mode option, help is printed.
   */
  public void run(String[] args) {

    CommandLineParser parser = new DefaultParser();
    try {
      // Unknown options or a missing option value throw ParseException, which exits with the
      // invalid-arguments code.
      this.commandLine = parser.parse(this.options, args);

      // Make sure that extensions are loaded first
      if (hasOption(OptionInfo.EXTENSIONS)) {
        // This runs even when the chosen mode is only help or version.
        handle(OptionInfo.EXTENSIONS);
      }

      // LTNG must initialize before any use
      Engine.getInstance().initialize();

      if (hasOption(OptionInfo.HELP)) {

        // Write help to the console
        handle(OptionInfo.HELP);

      } else if (hasOption(OptionInfo.VERSION)) {

        // Print version info
        handle(OptionInfo.VERSION);

      } else if (hasOption(OptionInfo.LIST_STACKS)) {

        // List all installed protocol stacks
        handle(OptionInfo.LIST_STACKS);

      } else if (hasOption(OptionInfo.REMOTE)) {

        // Handle remote server
        handle(OptionInfo.REMOTE);

        // Check for remote server port
        if (hasOption(OptionInfo.REMOTE_PORT)) {
          // Must run before activate, which reads the port; a non-numeric value exits with the
          // invalid-arguments code.
          handle(OptionInfo.REMOTE_PORT);
        }

        // Check for remote server shutdown timeout
        if (hasOption(OptionInfo.REMOTE_SHUTDOWN_TIMEOUT)) {
          handle(OptionInfo.REMOTE_SHUTDOWN_TIMEOUT);
        }

        // Activate remote server
        activate();

      } else if (hasOption(OptionInfo.LAYOUT_TEMPLATE)) {

        // Creates the layout that the LIST and PROPERTY branches below look up by name.
        handle(OptionInfo.LAYOUT_TEMPLATE);

        // Check for list properties
        if (hasOption(OptionInfo.LIST)) {

          // List properties for the specified layout template
          handle(OptionInfo.LIST);

        } else {

          // Check for no network
          if (hasOption(OptionInfo.NO_NETWORK)) {
            // Applied before PROPERTY, so a PROPERTY setting for the same resource property is
            // applied after it.
            handle(OptionInfo.NO_NETWORK);
          }

          // Check for property
          if (hasOption(OptionInfo.PROPERTY)) {
            handle(OptionInfo.PROPERTY);
          }

          // Activate layout
          activate();

        }
      } else {

        // Write help to the console
        handle(OptionInfo.HELP);

      }

    } catch (IOException ioe) {

      // Start-up failures (I/O, already-bound, layout and configuration errors) exit with code 1;
      // bad arguments (parse and number errors) exit with code 2.
      System.err.println("ERROR: Failed to start LTNG: " + ioe.getMessage());

      System.exit(ExitCodes.EXIT_CODE_FAILED_TO_START);

    } catch (AlreadyBoundException abe) {

      System.err.println("ERROR: Failed to start LTNG: " + abe.getMessage());

      System.exit(ExitCodes.EXIT_CODE_FAILED_TO_START);

    } catch (ParseException parsee) {

      System.err.println("ERROR: Failed to start LTNG: " + parsee.getMessage());

      System.exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);

    } catch (NumberFormatException nfe) {

      System.err.println("ERROR: Failed to start LTNG: " + nfe.getMessage());

      System.exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);

    } catch (LayoutException loe) {

      // Layout and configuration messages are printed as they are, without the prefix.
      System.err.println(loe.getMessage());
      System.exit(ExitCodes.EXIT_CODE_FAILED_TO_START);

    } catch (ConfigurationException cfge) {

      System.err.println(cfge.getMessage());
      System.exit(ExitCodes.EXIT_CODE_FAILED_TO_START);
    }

  }

  /**
   * In layout mode this executes the layout and then calls waitLayout, so run does not return
   * until that call does.
   */
  private void activate() throws IOException, AlreadyBoundException, LayoutException, ConfigurationException {
    if (this.remoteServer) {
      RemoteServer.startServer(this.remotePortNo,this.remoteShutdownTimeout);
    } else {
      Engine.getInstance().executeLayout(Cli.CLI_LAYOUT);
      Engine.getInstance().waitLayout(Cli.CLI_LAYOUT);
    }
  }

  /**
   * Option values are read by long name; a constant with no case here does nothing.
   */
  private void handle(OptionInfo optionInfo) throws LayoutException, ConfigurationException {

    String optionName = optionInfo.getLongName();

    switch (optionInfo) {

      case HELP:
        printUsage();
        break;

      case LAYOUT_TEMPLATE:
        // The value is the layout template
        String optionValue = this.commandLine.getOptionValue(optionName);
        Engine.getInstance().createLayout(Cli.CLI_LAYOUT, optionValue);
        break;

      case LIST:
        // List major properties for all resources
        printProperties(Cli.CLI_LAYOUT);
        break;

      case LIST_STACKS:
        // List installed protocol stacks
        printProtocolStacks();
        break;

      case PROPERTY:
        optionValue = this.commandLine.getOptionValue(optionName);
        updateProperty(optionValue);
        break;

      case REMOTE:
        this.remoteServer = true;
        break;

      case NO_NETWORK:
        // Equivalent to passing the property option with the value translator:enableStorage=false.
        Cli.this.updateProperty("translator:enableStorage=false");
        break;

      case EXTENSIONS:
        optionValue = this.commandLine.getOptionValue(optionName);
        ClasspathManager.add(optionValue);
        break;

      case VERSION:
        printVersion();
        break;

      case REMOTE_PORT:
        // No range check is done here; the parsed value is passed as it is to the remote server.
        remotePortNo = Integer.parseInt(this.commandLine.getOptionValue(optionName));
        break;

      case REMOTE_SHUTDOWN_TIMEOUT:
        remoteShutdownTimeout = Integer.parseInt(this.commandLine.getOptionValue(optionName));
        break;
    }
  }

  /**
   * For example, "gen:rate=10%log:level=debug" splits into two sections, each updating one
   * resource property; a section without ':' or '=', or one naming an unknown resource, is skipped
   * silently. A value cannot contain '%', because that character always splits sections.
   */
  private void updateProperty(String optionValue) throws LayoutException {
    // Retrieve the layout
    Layout layout = LayoutManager.getInstance().getLayout(Cli.CLI_LAYOUT);

    // Property value is to be interpreted as
    // resourceName:propertyName=propertyValue
    // Multiple properties are delimited by the '%' sign
    String[] sections = optionValue.split("%");
    for (String section : sections) {
      Matcher matcher = this.propertyPattern.matcher(section);
      if (matcher.matches()) {
        IResource resource = layout.getResource(matcher.group(1));
        if (resource != null) {
          Scanner.getInstance().update(resource, matcher.group(2), matcher.group(3));
        }
      }
    }
  }

  /**
   * Checking by long name also finds an option that was given in its short form.
   */
  private boolean hasOption(OptionInfo optionInfo) {
    return this.commandLine.hasOption(optionInfo.getLongName());
  }

  private void printUsage() {
    HelpFormatter f = new HelpFormatter();
    f.printHelp("LogTool CLI", this.options);
    System.out.println();
    System.out.println("LTNG Wiki: https://wiki.example/ltng");
    System.out.println();
  }

  private void printVersion() {
    System.out.println();
    System.out.printf("Version: %s\n", Version.getLtngVersion());
    System.out.println();
  }

  /**
   * Only resources with at least one property are printed, each followed by its properties
   * indented four spaces as name, type and description.
   */
  private void printProperties(String layoutName) throws LayoutException {

    Layout layout = LayoutManager.getInstance().getLayout(layoutName);

    System.out.println("\nLayout content\n");

    for (IResource r : layout.getResources()) {
      ResourceInfo rInfo = r.getInfo();
      if (rInfo.getProperties().size() > 0) {
        System.out.printf("%s - %s\n", r.getName(), rInfo.getDescription());
        for (PropertyInfo p : rInfo.getProperties()) {
          System.out.printf("    %s (%s) %s\n", p.getName(), p.getType(), p.getDescription());
        }
        System.out.println();
      }
    }
  }

  /**
   * Each stack prints as name and value in left-aligned 20-character columns, in the map's key
   * order.
   */
  private void printProtocolStacks() {
    Map<String,String> stacks = JangoManager.getInstance().getProtocolStacks();
    for (String name : stacks.keySet()) {
      System.out.println(String.format("%-20s%-20s", name, stacks.get(name)));
    }
  }

  /**
   * Written to standard error from main before anything else, so it appears even when parsing
   * later fails.
   */
  private static void printLegalNote() {
    Cli.printErrLn("");
    Cli.printErrLn("----------------------------------------------------------------------------");
    Cli.printErrLn("Please note that LTNG is an Examplecorp internal only tool.\n" +
                       "It is only allowed to install LTNG on Examplecorp owned/managed\n" +
                       "hardware and only Examplecorp personnel are allowed to use it.");
    Cli.printErrLn("----------------------------------------------------------------------------");
    Cli.printErrLn("");
  }

  private static void printErrLn(String message) {
    System.err.println(message);
  }

  /**
   * The main method and entry point in the application.
   * 
   * @param args as list of command arguments
   */
  public static void main(String[] args) {
    Cli.printLegalNote();
    Cli cli = new Cli();
    cli.run(args);
  }
}
