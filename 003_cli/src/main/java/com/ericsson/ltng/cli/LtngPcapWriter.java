/*
 * Runs the ltng-pcapwriter command. main builds an options bean, and parse validates the
 * arguments, sets up crash dumps or logging, and turns the chosen input source, filter and time
 * window into layout-template arguments and component properties before calling start(). One input
 * source is picked, tested in the order stdin, file, eNodeB, router, and the --write file name is
 * always handed to the analyzer.
 */
package com.ericsson.ltng.cli;

public class LtngPcapWriter extends LtngProgram<LtngPcapWriterOptions> {

  private LtngPcapWriter(LtngPcapWriterOptions bean) {
    super(bean);
  }

  public static void main(String[] args) {
    LtngPcapWriter ltngPcapWriter = new LtngPcapWriter(new LtngPcapWriterOptions());
    ltngPcapWriter.parse(args);
  }

  private void parse(String[] args) {
    if (!parseArguments(args)) {
      exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
    }

    // Logging is configured before the help and version checks, so even a -h or -v run uses the
    // requested log or crash-dump setup.
    LtngPcapWriterOptions options = getBean();
    if (options.crashdump != null) {
      setupCrashDumpSystem(options.crashdump, options.logLevel);
    } else {
      setLoggingProperties(options.logFilename, options.logLevel);
    }

    if (options.showHelp) {
      showHelp();
      return;
    }

    if (options.showVersion) {
      showVersion();
      return;
    }

    // The forbids lists allow at most one source, and the first match here wins. For example, "-f
    // log.txt -w out.pcap" selects layout PcapWriterFile with producer filename log.txt.
    if (options.useStdin) {
      addArg("--layoutTemplate");
      addArg("PcapWriterStdIn");
    } else if (options.fileName != null) {
      addArg("--layoutTemplate");
      addArg("PcapWriterFile");
      addProperty("producer", "filename", options.fileName);
    } else if (options.useEnb) {
      addArg("--layoutTemplate");
      addArg("PcapWriterEnb");
      addProperty("producer", "interfaceName", options.interfaceName);
    } else if (options.router != null) {
      addArg("--layoutTemplate");
      addArg("PcapWriterRouter");
      addProperty("producer", "routerAddress", options.router);
      addProperty("producer", "eNodeBList", options.monitor);
      addProperty("producer", "traceTypes", options.protocol);
    } else {
      showError("Must give either -s, -f, -e or -r as input");
      return;
    }

    // A non-empty filter turns translator storage on and passes the text to the validator. Without
    // a filter, storage is set to false explicitly.
    if (!options.filter.isEmpty()) {
      addProperty("translator", "enableStorage", "true");
      addProperty("validator", "filterText", options.filter);
    } else {
      addProperty("translator", "enableStorage", "false");
    }

    if (!options.filterOptions.isEmpty()) {
      addProperty("validator", "filterOptions", options.filterOptions);
    }

    if (!options.start.isEmpty()) {
      addProperty("producer", "start", options.start);
    }

    if (!options.stop.isEmpty()) {
      addProperty("producer", "stop", options.stop);
    }

    // -w is declared required on the options bean, so a successful parse supplies this file name.
    addProperty("analyzer", "filename", options.write);
    if (options.bufferOff) {
      addProperty("analyzer", "bufferOff", "true");
    }

    start();
    
    createCrashDump();
  }


  @Override
  public String getName() {
    return "ltng-pcapwriter";
  }

  @Override
  public String getShortDescription() {
    return "saves the trace to pcap format";
  }

  @Override
  public String getLongDescription() {
    return "";
  }

  @Override
  public String[] getSynopsis() {
    String[] synopsis = { "ltng-pcapwriter -e -w filename.pcap",
                          "ltng-pcapwriter -r 2.2.2.2 -m 1.1.1.1 -w filename.pcap",
                          "ltng-pcapwriter -f logfile.txt -w filename.pcap",
                          "cat logfile.txt | ltng-pcapwriter -s -w filename.pcap" };
    return synopsis;
  }
}
