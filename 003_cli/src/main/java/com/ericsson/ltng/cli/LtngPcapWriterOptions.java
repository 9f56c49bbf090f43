/*
 * Declares the ltng-pcapwriter options as public fields bound by args4j @Option annotations, which
 * LtngPcapWriter reads after parsing. The input sources -s, -f, -e and -r each forbid the other
 * three. -i depends on -e, and -m and -p depend on -r. -w is required unless a help flag (-h or
 * -v) is given. Strings that LtngPcapWriter tests with isEmpty default to the empty string, while
 * those it tests against null (fileName, router and crashdump) default to null.
 */
package com.ericsson.ltng.cli;

import com.ericsson.testtools.cliutil.LogLevel;

import org.kohsuke.args4j.Option;

public class LtngPcapWriterOptions {

  @Option(name = "-s", aliases = {"--stdin"}, usage = "Use standard in as input", forbids = { "-f", "-e", "-r" })
  public boolean useStdin = false;

  /**
   * Unlike the ltng-flow option of the same name, -f here takes a single String with no list
   * handler. A non-null value selects file input in LtngPcapWriter.
   */
  @Option(name = "-f", aliases = {"--file"}, metaVar = "<filename>", usage = "Use file(s) as input.", forbids = { "-s", "-e", "-r"})
  public String fileName;

  @Option(name = "-e", aliases = {"--enb"}, usage = "Use one or several eNodeBs as input", forbids = { "-s", "-f", "-r"})
  public boolean useEnb = false;

  /**
   * The empty default means no filter. A non-empty value also makes LtngPcapWriter turn translator
   * storage on.
   */
  @Option(name = "--filter", metaVar = "<Component, traceType, protocolName, fieldName, structName, aliasName, etc or component=value, trace_type=value, fieldName=value>", usage = "Comma-separated list of filters. Shows only traces matching filters. The filter can be a component, a trace type, or others like: protocol name, field name, struct name, alias name etc. It is also possible to filter by field values.\n" +
          "In case of component or trace type, it is enough that trace component or type contains provided name, but the filter is case-sensitive.\n" +
          "Additionally, ueref=<value> alias can be used, which filter traces by racUeRef or bbUeRef value.\n" +
          "Filters work separately. It means, we will get results that match any filter, not results that match all filters.\n\nExamples:\n" +
          "Single filter:\n" +
          "--filter component=com_ericsson_obs\n" +
          "--filter com_ericsson_obs\n" +
          "--filter ericsson\n" +
          "--filter trace_type=OBS_MSG_REC\n" +
          "--filter trace_type=OBS\n" +
          "--filter OBS_MSG_REC\n" +
          "--filter ueref=0x12345678\n" +
          "--filter vpid=28517\n" +
          "--filter _msg_data_length=27\n" +
          "Several filters:\n" +
          "--filter com_ericsson_rc_nwif_e1,com_ericsson_rc_ue_nr_codec\n" +
          "--filter component=com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec\n" +
          "--filter component=com_ericsson_rc_nwif_e1,trace_type=MSG_REC\n" +
          "different formats at once:\n" +
          "--filter com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec\n" +
          "--filter rc_nwif,component=rc_ue\n")
  public String filter = "";

  @Option(name = "--filter-options", metaVar = "<options>", usage = "Add options to filters. Existing options: \"hide\" - hide matching traces ")
  public String filterOptions = "";

  @Option(name = "--start", metaVar = "<time>", usage = "Show traces from start time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
  public String start = "";

  @Option(name = "--stop", metaVar = "<time>", usage = "Show traces until stop time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
  public String stop = "";

  /**
   * Accepted only together with -e. LtngPcapWriter passes the value on as the producer's
   * interfaceName, which is null when -i was omitted.
   */
  @Option(name = "-i", aliases = {"--interface"}, metaVar = "<Network interface name or IP address>", usage = "If using eNodeB or Trace Router as input, listen on this interface or IP address. Can only be used together with -e", depends = { "-e" })
  public String interfaceName;

  @Option(name = "-r", aliases = {"--router"}, metaVar = "<IP address>", usage = "Use Trace Router as input", forbids = { "-s", "-f", "-e"})
  public String router;

  /**
   * Whenever router input is chosen, -m and -p are copied into producer properties, and a value
   * that was not given is passed as null.
   */
  @Option(name = "-m", aliases = {"--monitor"}, metaVar = "<Comma separated IP address list>", usage = "If using a Trace Router as input, monitor traces from these eNodeBs. Can only be used together with -r", depends = { "-r" })
  public String monitor;

  @Option(name = "-p", aliases = {"--protocols"}, metaVar = "<Comma separated list of trace types>", usage = "If using Trace Router as input, print only specified trace types (separated by ','). Available types are cpp, hicap, event, nrcelltrace, nruetrace and rtt. Default is print all types. Can only be used together with -r", depends = { "-r" })
  public String protocol;

  /**
   * required = true makes args4j fail the parse without -w, except when -h or -v is present, since
   * those are marked help = true.
   */
  @Option(name = "-w", aliases = {"--write"}, metaVar = "<filename>", usage = "Save traces to PCAP file filename", required = true)
  public String write;

  /**
   * When set, LtngPcapWriter adds analyzer bufferOff=true; when unset, it adds nothing for this
   * option.
   */
  @Option(name = "-b", aliases = {"--buffer-off"}, usage = "Do not buffer trace write operations.")
  public boolean bufferOff = false;

  @Option(name = "-v", aliases = {"--version"}, usage = "Print product version and exit", help = true)
  public boolean showVersion = false;

  @Option(name = "-h", aliases = {"--help"}, usage = "Print this help", help = true)
  public boolean showHelp = false;

  @Option(name = "--log", metaVar = "<filename>", usage = "Filename for LTNG debug log")
  public String logFilename;

  /**
   * Defaults to DEBUG and is passed to setupCrashDumpSystem or setLoggingProperties, whichever
   * branch LtngPcapWriter takes.
   */
  @Option(name = "--log-level", metaVar = "{TRACE, DEBUG, INFO, WARN, ERROR}", usage = "Level of LTNG debug logging")
  public LogLevel logLevel = LogLevel.DEBUG;

  /**
   * Forbids --log. LtngPcapWriter checks crashdump first and falls back to logFilename only when
   * crashdump is null.
   */
  @Option(name = "--crash-dump", metaVar = "<directory name>", usage = "Generate crash dumps in the specified directory. For output to the user's home directory, use \"home\".", forbids = {"--log" })
  public String crashdump;

}
