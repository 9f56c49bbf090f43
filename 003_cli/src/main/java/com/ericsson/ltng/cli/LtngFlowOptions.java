/*
 * Declares the ltng-flow command-line options as public fields, each bound to an args4j @Option
 * annotation, so a parser can fill an instance from the argument array and the program can then
 * read the fields directly. The rules between options are kept in the annotations themselves.
 * Forbids lists make the input sources -s, -f, -e and -r exclude each other, and they make
 * --register-log and --log-id exclude those sources and each other. Depends lists tie options such
 * as --read-timeout, -i, -m, -p and the --automated-* flags to the option they refine. Most fields
 * start at false, the empty string, null or an empty list, and that is the value the program sees
 * for any option that was not given.
 */
package com.ericsson.ltng.cli;

import com.ericsson.testtools.cliutil.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.Option;

public class LtngFlowOptions {

  /**
   * Boolean flag that args4j sets to true when -s or --stdin appears. It forbids the other three
   * input sources, and --read-timeout depends on it.
   */
  @Option(name = "-s", aliases = {"--stdin"}, usage = "Use standard in as input", forbids = { "-f", "-e", "-r" })
  public boolean useStdin = false;

  /**
   * Kept as raw text rather than a number, so this class does not check its format. The depends
   * list makes args4j reject it unless -s is also given.
   */
  @Option(name = "--read-timeout", metaVar = "<timeout in milliseconds>", usage = "Print buffered traces when no more traces have been received after a specified timeout. Can only be used together with -s", depends = { "-s" })
  public String readTimeout = "";
	
  /**
   * Filled through StringArrayOptionHandler into a list. It stays null when -f is absent, unlike
   * generateProfile, which starts as an empty list, so readers must test it for null.
   */
  @Option(name = "-f", aliases = {"--file"}, metaVar = "<filename>", usage = "Use file(s) as input.", forbids = { "-s", "-e", "-r", "-c"}, handler = StringArrayOptionHandler.class)
  public List<String> fileNames;

  /**
   * Only -i depends on -e, so args4j rejects an interface name given without -e.
   */
  @Option(name = "-e", aliases = {"--enb"}, usage = "Use one or several eNodeBs as input", forbids = { "-s", "-f", "-r", "-c"})
  public boolean useEnb = false;
  
  @Option(name = "-i", aliases = {"--interface"}, metaVar = "<Network interface name or IP address>", usage = "If using eNodeB or Trace Router as input, listen on this interface or IP address. Can only be used together with -e", depends = { "-e" })
  public String interfaceName;

  /**
   * The router address is the option's own value, so a non-null router both selects Trace Router
   * input and carries the address. -m and -p depend on it.
   */
  @Option(name = "-r", aliases = {"--router"}, metaVar = "<IP address>", usage = "Use Trace Router as input", forbids = { "-s", "-f", "-e", "-c"})
  public String router;

  @Option(name = "-m", aliases = {"--monitor"}, metaVar = "<Comma separated IP address list>", usage = "If using a Trace Router as input, monitor traces from these eNodeBs. Can only be used together with -r", depends = { "-r" })
  public String monitor;

  /**
   * Free text, and this class does not check it against the trace types named in the usage string.
   */
  @Option(name = "-p", aliases = {"--protocols"}, metaVar = "<Comma separated list of trace types>", usage = "If using Trace Router as input, print only specified trace types (separated by ','). Available types are cpp, hicap, event, nrcelltrace, nruetrace and rtt. Default is print all types. Can only be used together with -r", depends = { "-r" })
  public String protocol;

  /**
   * Uses the same list handler as fileNames and is likewise null when -t is absent, which the
   * usage text treats as loading from Translation Storage.
   */
  @Option(name = "-t", aliases = {"--translators"}, metaVar = "<directory, http(s)://eNodeB or \"ProductNumber R-state\">", usage = "Load translator files from a directory or eNodeB by Product Number and R-state, such as CXP102051/23 and R3F. Load jar(s) with Google Protocol Buffers definitions, such as wrat-proto.jar. If not available in the directory or the eNodeB, or if the parameter is omitted, then the translator files will be loaded from Translation Storage.", handler = StringArrayOptionHandler.class)
  public List<String> translators;

  /**
   * -d and -o have no forbids or depends entries, so args4j accepts either one alone or both
   * together.
   */
  @Option(name = "-d", aliases = {"--disable-storage"}, usage = "Do not load translators from translator storage")
  public boolean disableStorage = false;

  @Option(name = "-o", aliases = {"--override"}, usage = "Use loaded translators if correct version is not found, even if the version does not match. WARNING! This can lead to traces being wrongly decoded. Use at your own risk")
  public boolean override = false;

  @Option(name = "--disable-sort", usage = "Do not sort traces based on time. Traces are printed in the same order as they were provided, instead of being sorted based on time within a window of 500 traces.")
  public boolean disableSort = false;

  /**
   * The usage text is joined from literals into one help string with embedded newlines. The value
   * itself stays one unsplit comma-separated string, and the empty default stands for no filter.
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

  /**
   * No depends entry ties this option to --filter, so args4j accepts it on its own.
   */
  @Option(name = "--filter-options", metaVar = "<options>", usage = "Add options to filters. Existing options: \"hide\" - hide matching traces ")
  public String filterOptions = "";

  /**
   * Starts as an empty list rather than null, so an empty list means the option was not given. The
   * usage text expects either one value (a profile type or a file name) or two values (the type,
   * then the name).
   */
  @Option(name = "--generate-profile", metaVar = "<profile_type> <optional_name>", usage = "Creates profile file based on predefined template profiles under $HOME\\.ltng\\profiles\". Optionally name of the file can be specified.\n\n" +
    "Usage:\n" +
    "Can be used either with one or two parameters (space-separated). When using one parameter please specify which predefined profile type should be used (enb, gnb, gnb-e1-f1, default or template). This will create template file with predefined name under $HOME\\.ltng\\profiles directory.\n" +
    "It is also possible to skip profile type selection and only provide name of the profile. This will create empty template file with custom name under $HOME\\.ltng\\profiles directory.\n" +
    "When using two space-separated parameters please specify which predefined profile type should be used (enb, gnb, gnb-e1-f1, default or template) and provide the name for the file. This will create template file with custom name under $HOME\\.ltng\\profiles directory.\n" +
    "When generating profile with existing name, file will not be replaced and user needs to either delete/rename old file or specify different name.\n" +
    "All profiles created under $HOME\\.ltng\\profiles can be modified to fit user needs.\n\n" +
    "Examples:\n" +
    "ltng-flow --generate-profile enb -> creates file user_flow_enb.json under $HOME\\.ltng\\profiles with predefined \"enb\" template.\n" +
    "ltng-flow --generate-profile custom_profile.json -> creates custom_profile.json under $HOME\\.ltng\\profiles with predefined template.\n" +
    "ltng-flow --generate-profile gnb user_generate_profile.json -> creates file user_generate_profile.json under $HOME\\.ltng\\profiles with predefined \"gnb\" template.", handler = StringArrayOptionHandler.class)
  public List<String> generateProfile = new ArrayList<>();

  /**
   * Six display options carry forbids entries naming --profile: -a, --hide-containers, --bbueref,
   * --hide-racueref, --hide-uetraceid and --hide-cellid. A profile therefore cannot be combined
   * with any of them, even though no forbids list sits on this option.
   */
  @Option(name = "--profile", metaVar = "<profile_name>", usage = "Specify a profile to use. Either one defined under $HOME\\\\.ltng\\\\profiles or one of following built in profiles: default, enb, gnb, gnb-e1-f1")
  public String profile = "";

  /**
   * The timestamp stays raw text in the yyyy-MM-dd HH:mm:ss.SSS form given in the usage. The empty
   * default means the option was not given, and --stop behaves the same way.
   */
  @Option(name = "--start", metaVar = "<time>", usage = "Show traces from start time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
  public String start = "";

  @Option(name = "--stop", metaVar = "<time>", usage = "Show traces until stop time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
  public String stop = "";

  /**
   * The empty default means no 3GPP version was requested.
   */
  @Option(name = "--3gpp", metaVar = "<3GPP version>", usage = "3GPP version to use when decoding 3GPP protocols (e.g. 15.2.1). If not specified, 15.3 or later is used.")
  public String version3gpp = "";

  //Common option
  @Option(name = "-a", aliases = {"--alltrace"}, usage = "Includes events, T&E and HiCap messages", forbids = { "--profile" } )
  public Boolean alltrace = false;

  /**
   * Like alltrace, this is a boxed Boolean. Both start at false, so reading them unboxed does not
   * meet null unless something assigns null.
   */
  @Option(name = "--anon",usage = "Anonymous, hides customer specific variables")
  public Boolean anon = false;
  
  @Option(name = "--hide-containers", usage = "Hides containers", forbids = { "--profile" } )
  public boolean hideContainers = false;
  
  @Option(name = "-g", aliases ={"--get"}, metaVar = "<fieldName>", usage = "Get parameters matching the patterns, comma separated")
  public String get = "";
  
  @Option(name = "--hide", metaVar = "<fieldName>", usage = "Hide parameters matching the patterns, comma separated")
  public String hide = "";

  @Option(name = "-z", aliases = {"--test-backend"}, usage = "Use test backend", hidden = true)
  public boolean useTest = false;
  
  //Options for T&E analysis
  @Option(name = "--csv", metaVar="<filename>", usage = "Name of csv outputfile including directory path")
  public String csv;

  /**
   * The depends list makes args4j reject --include-message-content unless --csv is also given.
   */
  @Option(name = "--include-message-content", usage = "Include message content in the csv output file. Can only be used together with --csv", depends = { "--csv" })
  public boolean includeMessageContent = false;

  /**
   * The forbids element is written as one string rather than an array, which Java accepts as a
   * one-element array for a String[] annotation member.
   */
  @Option(name = "--include", metaVar = "<regular expression>", usage = "Include messages that conform with a regular expression. Supported for T&E logs. Supported fields at the moment: processAndObjIf, fileAndLine and msg", forbids = "--alltrace")
  public String includeExpression = "";

  @Option(name = "--line", usage = "Displays a line number reference to the logfile")
  public boolean line = false;

  @Option(name = "-w", aliases= {"--white"}, usage = "Print black and white (no colour), Can NOT be used together with --csv")
  public boolean white = false;
  
  /**
   * --hrep, --nodec and --cxth each forbid --csv, so args4j rejects a CSV run that also asks for
   * any of them.
   */
  @Option(name = "--hrep", usage = "Header repeat (every 100 lines), Can NOT be used together with --csv", forbids = { "--csv" })
  public boolean hrep = false;

  @Option(name = "--noparam", usage = "Customer friendly (no parameters in flow)")
  public boolean noparam = false;
  
  @Option(name = "--nodec", usage = "Customer friendly (No decoded messages are shown in the flow)", forbids = { "--csv" } )
  public boolean nodec = false;
  
  @Option(name = "--cxth", usage = "Customer friendly (exclude trace header)", forbids = { "--csv" } )
  public boolean cxth = false;
  
  
  //Options for trace
  @Option(name = "--tr", usage = "Information about what traces to start on the node")
  public boolean tr = false;

  @Option(name = "--bbueref", usage = "Display bbUeRef information in ltng-flow printout.", forbids = { "--profile" } )
  public boolean bbUeRef = false;

  @Option(name = "--rncmodid", usage = "Display rncModId information in ltng-flow printout.")
  public boolean rncModId = false;

  @Option(name = "--hide-racueref", usage = "Hide racUeRef information in ltng-flow printout.", forbids = { "--profile" } )
  public boolean hideRacUeRef = false;

  @Option(name = "--hide-uetraceid", usage = "Hide ue_trace_id information in ltng-flow printout.", forbids = { "--profile" } )
  public boolean hideUeTraceId = false;

  @Option(name = "--hide-cellid", usage = "Hide Cell id information in ltng-flow printout.", forbids = { "--profile" } )
  public boolean hideCellId = false;

  /**
   * Like --log-id below, this option forbids -s, -e, -r and -f, and the two forbid each other, so
   * a register run or a log-id run takes none of those input sources.
   */
  @Option(name = "--register-log", usage = "Registers log in flow database", metaVar = "<filename>", forbids = { "-s", "-e", "-r", "-c", "-f", "--log-id" }, handler = StringArrayOptionHandler.class)
  public List<String> registerLog;

  /**
   * The four hidden --automated-* flags each depend on both --cloud and --register-log, so args4j
   * accepts them only when both are present. Being hidden keeps them out of the printed usage.
   */
  @Option(name = "--automated-mje", usage = "Log comes from automated MJE executions", depends = { "--cloud", "--register-log" }, hidden = true)
  public boolean automatedMje = false;

  @Option(name = "--automated-tgf", usage = "Log comes from automated TGF executions", depends = { "--cloud", "--register-log" }, hidden = true)
  public boolean automatedTgf = false;

  @Option(name = "--automated-jcat", usage = "Log comes from automated JCAT executions", depends = { "--cloud", "--register-log" }, hidden = true)
  public boolean automatedJcat = false;

  @Option(name = "--automated-gte", usage = "Log comes from automated GTE executions", depends = { "--cloud", "--register-log" }, hidden = true)
  public boolean automatedGte = false;

  /**
   * Forbids the filter, the time window, CSV output and the display options, listing both -w and
   * --white, so args4j rejects a --cloud run that also requests any of them.
   */
  @Option(name = "--cloud", usage = "All processed data is uploaded to flow2cloud", forbids = { "--filter", "--start", "--stop", "--csv", "--line", "--noparam", "--nodec", "--cxth", "-w", "--white" })
  public boolean cloud = false;

  @Option(name = "--log-id", metaVar = "Log id", usage = "Use flow log id as input.", forbids = { "-s", "-e", "-r", "-c", "-f", "--register-log"}, hidden = true, handler = StringArrayOptionHandler.class)
  public List<String> logId;

  //Internal
  @Option(name = "--dev", usage = "Use localhost as flow server", hidden = true)
  public boolean dev = false;

  @Option(name = "--internal", usage = "Internal traces are added to output", hidden = true)
  public boolean internal = false;


  //Common options
  @Option(name = "-v", aliases= {"--version"}, usage = "Print product version and exit", help = true)
  public boolean showVersion = false;

  /**
   * help = true on -h and -v lets args4j skip required-option checks when either flag is present.
   * This class declares no required option, so here the setting only marks them as help flags.
   */
  @Option(name = "-h", aliases= {"--help"}, usage = "Print this help", help = true)
  public boolean showHelp = false;

  @Option(name = "--log", metaVar = "<filename>", usage = "Filename for LTNG debug log")
  public String logFilename;

  /**
   * Defaults to DEBUG when --log-level is absent; the metaVar lists the accepted level names.
   */
  @Option(name = "--log-level", metaVar = "{TRACE, DEBUG, INFO, WARN, ERROR}", usage = "Level of LTNG debug logging")
  public LogLevel logLevel = LogLevel.DEBUG;

  @Option(name = "--detailed-error", usage = "Prints out detailed parsing error traces")
  public boolean detailedError = false;
  
  
  @Option(name = "--handover-type", metaVar = "{pd1,pd2}", usage = "handover-type for RelocationRequired message and RelocationCommand message in RANAP, for example, pd1 case for INTRA-SYSTEM (inter WCDMA), pd2 case for INTER-SYSTEM (WCDMA HANDOVER to E-Utran).")
  public String handovertype = "";

  /**
   * Kept as one unsplit string. Per the usage text, the empty default means every event is
   * decoded, and --ueref-list below follows the same rule.
   */
  @Option(name = "--event-list" , metaVar = "<comma separated list of events>", usage = "Comma separated list of LTE or NR events that shall be decoded. Only works for input files consisting of events. Empty list means all events are decoded.")
  public String eventlist = "";

  @Option(name = "--ueref-list" , metaVar = "<comma separated list of UeRef(s)>", usage = "Comma separated list of UE ref(s). Only events containing RacUeRef or ue_trace_id in list will be decoded. Only works for input files consisting of events. Empty list means all events are decoded.")
  public String uereflist = "";

  /**
   * Forbids --log, so a crash-dump directory and a debug log file name cannot both be given. The
   * "home" keyword is a convention of the usage text only; this class does not check for it.
   */
  @Option(name = "--crash-dump", metaVar = "<directory name>", usage = "Generate crash dumps in the specified directory. For output to the user's home directory, use \"home\".", forbids = { "--log" })
  public String crashdump;
}
