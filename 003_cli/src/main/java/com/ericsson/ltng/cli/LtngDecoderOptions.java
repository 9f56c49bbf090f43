/*
 * Holds the decoder's command-line settings as public fields, each bound to one option by an
 * args4j @Option annotation. A CmdLineParser given an instance writes parsed values into these
 * fields. It then checks every forbids and depends list, so conflicting input sources and options
 * tied to one mode are rejected as a parse error. Options left off the command line keep their
 * initializers: booleans stay false, most strings stay empty, log level stays DEBUG, and fields
 * without an initializer stay null.
 */
package com.ericsson.ltng.cli;

import com.ericsson.testtools.cliutil.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.Option;

/**
 * Four input sources, -s, -f, -e and -r, each forbid the other three, so at most one source can be
 * chosen per run; no option is marked required, so none of the four is demanded by the parser.
 */
public class LtngDecoderOptions {

    /**
     * This is the only option that --read-timeout depends on, so a read timeout is accepted only
     * when standard input is the source.
     */
    @Option(name = "-s", aliases = {"--stdin"}, usage = "Use standard in as input", forbids = {"-f", "-e", "-r"})
    public boolean useStdin = false;

    /**
     * Stays null unless -f is given; its values are put into the list by the
     * StringArrayOptionHandler named in the annotation rather than by the parser's default handler
     * for lists.
     */
    @Option(name = "-f", aliases = {"--file"}, metaVar = "<filename>", usage = "Use file(s) as input.", forbids = {"-s", "-e", "-r"}, handler = StringArrayOptionHandler.class)
    public List<String> fileNames;

    /**
     * Forbids -j, --sequence-number, --lte-compact-format and --position, and each of those
     * forbids -a back. --expanded-strid and --disable-sort also forbid -a although -a does not
     * list them. The parser checks the forbids of every option that is present, so those pairs are
     * rejected whichever side declares the conflict.
     */
    @Option(name = "-a", aliases = {"--absolute-sort"}, usage = "Post-process the input file and sort it by timestamp. "
            + "LTNG sort traces without this flag as well, but out of performance reasons only within a "
            + "time window of 2 seconds or 500 traces. The -a flag neglect this time window.", forbids = {"-j", "--sequence-number", "--lte-compact-format", "--position"})
    public boolean absoluteSort = false;

    /**
     * Also forbids -c, and -c forbids -e in return, so interactive decoding cannot be combined
     * with an eNodeB source.
     */
    @Option(name = "-e", aliases = {"--enb"}, usage = "Use one or several eNodeBs as input", forbids = {"-s", "-f", "-r", "-c"})
    public boolean useEnb = false;

    /**
     * Null when absent. Unlike -m and -p it declares no depends list, so the parser accepts it
     * alongside any source.
     */
    @Option(name = "-i", aliases = {"--interface"}, metaVar = "<Network interface name or IP address>", usage = "If using eNodeB or Trace Router as input, listen on this interface or IP address. Can only be used together with -e")
    public String interfaceName;

    /**
     * Holds the Trace Router address and also acts as the source switch: it is non-null only when
     * -r was given. Both -m and -p depend on it, and it forbids -c as well as the other three
     * sources.
     */
    @Option(name = "-r", aliases = {"--router"}, metaVar = "<IP address>", usage = "Use Trace Router as input", forbids = {"-s", "-f", "-e", "-c"})
    public String router;

    /**
     * Kept as one raw comma-separated string; nothing here splits or checks the addresses. Parsing
     * fails if -m appears without -r.
     */
    @Option(name = "-m", aliases = {"--monitor"}, metaVar = "<Comma separated IP address list>", usage = "If using a Trace Router as input, monitor traces from these eNodeBs. Can only be used together with -r", depends = {"-r"})
    public String monitor;

    /**
     * Stored unsplit, like -m; the type names listed in the usage text are not checked here, and
     * the option is rejected unless -r is present.
     */
    @Option(name = "-p", aliases = {"--protocols"}, metaVar = "<Comma separated list of trace types>", usage = "If using Trace Router as input, print only specified trace types (separated by ','). " +
                                                                                                                      "Available types are cpp, hicap, event, nrcelltrace, nruetrace and rtt. " +
                                                                                                                      "Default is print all types. Can only be used together with -r",
            depends = {"-r"})
    public String protocol;

    /**
     * Null rather than empty when -t is absent, so a reader must check for null before iterating;
     * entries are collected by StringArrayOptionHandler. Directories, node addresses and
     * product-number/R-state pairs all arrive as plain strings, and nothing here tells them apart.
     */
    @Option(name = "-t", aliases = {"--translators"}, metaVar = "<directory, http(s)://eNodeB or \"ProductNumber R-state\">", usage = "Load translator files from a directory or eNodeB by Product Number and R-state, such as CXP102051/23 and R3F. " +
                                                                                                                                            "Load jar(s) with Google Protocol Buffers definitions, such as wrat-proto.jar. If not available in the directory or the eNodeB, " +
                                                                                                                                            "or if the parameter is omitted, then the translator files will be loaded from Translation Storage.",
            handler = StringArrayOptionHandler.class)
    public List<String> translators;

    /**
     * With the default false, Translation Storage stays available as the fallback source described
     * for -t.
     */
    @Option(name = "-d", aliases = {"--disable-storage"}, usage = "Do not load translators from translator storage")
    public boolean disableStorage = false;

    /**
     * Holds the struct or protocol name and is non-null only in interactive decode mode. It
     * forbids -e and -r, while --hardware and all four --gpb-* options depend on it, so those are
     * rejected unless -c is also given.
     */
    @Option(name = "-c", aliases = {"--cli-interactive-decode"}, metaVar = "<struct or protocol name>", usage = "Decode data as specified struct or protocol" +
            "\n" +
            "\nUsage:" +
            "\nMessage in hex format can be decoded using just protocol's name for most of protocols, e.g.:" +
            "\nltng-decoder -f <logfile> -c F1AP" +
            "\nMessage name is necessary for protocols: NR_RRC, RRC, RRCUtran, NGAP, S1AP, X2AP, XNAP, MAC and FeatureGroupIndicators, e.g.:" +
            "\nltng-decoder -f <logfile> -c \"RRC PCCH_Message_NB\"" + "\n+ A full list of supported protocols and messages:" + "\nhttps://docs.example/display/PB/Supported+protocols+by+Interactive+Decoder",
            forbids = {"-e", "-r"})
    public String cliInteractiveDecode;

    /**
     * Free text: the names in the metaVar only document expected values, and the field accepts any
     * string.
     */
    @Option(name = "--hardware", usage = "Node hardware used when tracing. This is used to select constant values in Interface Model when decoding baseband signals. Can only be used together with -c", metaVar = "{DUS52, DUS32, DUS41, DUL20, MicroDus}", depends = {"-c"})
    public String hardware;

    /**
     * hidden = false is the annotation's default, so this option is listed in usage output like
     * the others.
     */
    @Option(name = "--save-translations", metaVar = "<directory>", usage = "Creates <directory> if it doesn't exist, then save translationfiles downloaded from Translation Storage to <directory>", hidden = false)
    public String saveTranslations;

    @Option(name = "-o", aliases = {"--override"}, usage = "Use loaded translators if correct version is not found, even if the version does not match. WARNING! This can lead to traces being wrongly decoded. Use at your own risk")
    public boolean override = false;

    /**
     * Defaults to an empty string, not null, so an absent filter reads as "". The whole
     * comma-separated list is stored as one unsplit string; the matching rules appear only in the
     * usage text.
     */
    @Option(name = "--filter", metaVar = "<Component, traceType, protocolName, fieldName, structName, aliasName, etc or component=value, trace_type=value, fieldName=value>", usage = "Comma-separated list of filters. Shows only traces matching filters. The filter can be a component, a trace type, or others like: protocol name, field name, struct name, alias name etc. It is also possible to filter by field values." +
                                                                                                                                                                                                    "\nIn case of component or trace type, it is enough that trace component or type contains provided name, but the filter is case-sensitive." +
                                                                                                                                                                                                    "\nAdditionally, ueref=<value> alias can be used, which filter traces by racUeRef or bbUeRef value." +
                                                                                                                                                                                                    "\nFilters work separately. It means, we will get results that match any filter, not results that match all filters." +
                                                                                                                                                                                                    "\n" +
                                                                                                                                                                                                    "\nExamples:" +
                                                                                                                                                                                                    "\nSingle filter:" +
                                                                                                                                                                                                    "\n--filter component=com_ericsson_obs" +
                                                                                                                                                                                                    "\n--filter com_ericsson_obs" +
                                                                                                                                                                                                    "\n--filter ericsson" +
                                                                                                                                                                                                    "\n--filter trace_type=OBS_MSG_REC" +
                                                                                                                                                                                                    "\n--filter trace_type=OBS" +
                                                                                                                                                                                                    "\n--filter OBS_MSG_REC" +
                                                                                                                                                                                                    "\n--filter ueref=0x12345678" +
                                                                                                                                                                                                    "\n--filter vpid=28517" +
                                                                                                                                                                                                    "\n--filter _msg_data_length=27" +
                                                                                                                                                                                                    "\nSeveral filters:" +
                                                                                                                                                                                                    "\n--filter com_ericsson_rc_nwif_e1,com_ericsson_rc_ue_nr_codec" +
                                                                                                                                                                                                    "\n--filter component=com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec" +
                                                                                                                                                                                                    "\n--filter component=com_ericsson_rc_nwif_e1,trace_type=MSG_REC" +
                                                                                                                                                                                                    "\ndifferent formats at once:" +
                                                                                                                                                                                                    "\n--filter com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec" +
                                                                                                                                                                                                    "\n--filter rc_nwif,component=rc_ue" + "\n")
    public String filter = "";

    /**
     * Same convention as --filter: an empty string when absent, with the option words kept as raw
     * text.
     */
    @Option(name = "--filter-options", metaVar = "<options>", usage = "Add options to filters. Existing options: \"hide\" - hide matching traces ")
    public String filterOptions = "";

    /**
     * Empty string when absent; the built-in and per-user profile names are not resolved or
     * checked at parse time.
     */
    @Option(name = "--profile", metaVar = "<profile_name>", usage = "Specify a profile to use. Either one defined under $HOME\\\\.ltng\\\\profiles or one of following built in profiles: default")
    public String profile = "";

    /**
     * Starts as an empty list, unlike -f and -t, so it is empty rather than null when
     * --generate-profile is absent. The usage text expects one value (a type or a name) or two
     * (type then name), but the list size is not checked here.
     */
    @Option(name = "--generate-profile", metaVar = "<profile_type> <optional_name>", usage = "Creates profile file based on predefined template profiles under $HOME\\.ltng\\profiles\". Optionally name of the file can be specified.\n" + "\n" + "Usage:\n" + "Can be used either with one or two parameters (space-separated). When using one parameter please specify which predefined profile type should be used (default or template). This will create template file with predefined name under $HOME\\.ltng\\profiles directory.\n" + "It is also possible to skip profile type selection and only provide name of the profile. This will create empty template file with custom name under $HOME\\.ltng\\profiles directory.\n" + "When using two space-separated parameters please specify which predefined profile type should be used (default or template) and provide the name for the file. This will create template file with custom name under $HOME\\.ltng\\profiles directory.\n" + "When generating profile with existing name, file will not be replaced and user needs to either delete/rename old file or specify different name.\n" + "All profiles created under $HOME\\.ltng\\profiles can be modified to fit user needs.\n" + "\n" + "Examples:\n" + "ltng-decoder --generate-profile template -> creates file user_decoder_template_profile.json under $HOME\\.ltng\\profiles with predefined empty template.\n" + "ltng-decoder --generate-profile template user_generate_profile.json -> creates file user_generate_profile.json under $HOME\\.ltng\\profiles with predefined empty template.", handler = StringArrayOptionHandler.class)
    public List<String> generateProfile = new ArrayList<>();

    /**
     * Kept as raw text; the timestamp pattern in the usage text is not applied when the option is
     * parsed.
     */
    @Option(name = "--start", metaVar = "<time>", usage = "Show traces from start time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
    public String start = "";

    /**
     * Raw text like --start; the order of start and stop is not compared here.
     */
    @Option(name = "--stop", metaVar = "<time>", usage = "Show traces until stop time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
    public String stop = "";

    /**
     * Forbids -a; -a lists this option by its long name, so the conflict is declared on both
     * sides.
     */
    @Option(name = "--sequence-number", usage = "Print HiCap sequence numbers. Cannot be used together with -a.", forbids = {"-a"})
    public boolean sequenceNumber = false;

    /**
     * Forbids -a, though -a does not name this option; the pair is still rejected because the
     * forbids of each present option are checked.
     */
    @Option(name = "--expanded-strid", usage = "Prints additional information available in StridItem data from Translation file. Cannot be used together with -a.", forbids = {"-a"})
    public boolean expandedStrid = false;

    /**
     * Forbids -a, and -a lists it back.
     */
    @Option(name = "--lte-compact-format", usage = "Print CTF traces in LTE compact style. WARNING! Some traces will be hidden. Cannot be used together with -a.", forbids = {"-a"})
    public boolean lteCompactFormat = false;

    /**
     * Forbids -a, and -a lists it back as --position.
     */
    @Option(name = "--position", usage = "Show position in memory for each attribute in both byte and word (useful if you use mtd peek). xxxx denotes that the position could not be determined (e.g. for ASN.1 encoded messages). Cannot be used together with -a.", forbids = {"-a"})
    public boolean showPosition = false;

    /**
     * Rejected not only with -a but also with ten statistics flags, --full-stat through
     * --number-emca-signal-stat except --nrpm-delimiter, each of which forbids -j while -j lists
     * only -a.
     */
    @Option(name = "-j", aliases = {"--json"}, usage = "Print output in JSON format. Cannot be used together with -a.", forbids = {"-a"})
    public boolean json = false;

    /**
     * Holds milliseconds as text, empty when not given; no conversion to a number happens here,
     * and the option is rejected unless -s is present.
     */
    @Option(name = "--read-timeout", metaVar = "<timeout in milliseconds>", usage = "Print buffered traces when no more traces have been received after a specified timeout. Can only be used together with -s", depends = {"-s"})
    public String readTimeout = "";

    /**
     * Forbids -a, so disabling the windowed sort and requesting a full sort cannot be asked for
     * together.
     */
    @Option(name = "--disable-sort", usage = "Do not sort traces based on time. Traces are printed in the same order as they were provided, instead of being sorted based on time within a window of 500 traces.", forbids = {"-a"})
    public boolean disableSort = false;

    /**
     * An empty string means no version was given; the value is not checked against any version
     * format here.
     */
    @Option(name = "--3gpp", metaVar = "<3GPP version>", usage = "3GPP version to use when decoding 3GPP protocols (e.g. 15.2.1). If not specified, 15.3 or later is used.")
    public String version3gpp = "";

    @Option(name = "--verizon", usage = "Use protocol specifications for the Verizon track when decoding traces")
    public boolean verizon = false;

    /**
     * hidden = true leaves it out of the usage listing, but the parser still accepts it.
     */
    @Option(name = "-z", aliases = {"--test-backend"}, usage = "Use test backend", hidden = true)
    public boolean useTest = false;

    /**
     * help = true makes args4j skip its missing-required-option errors when this flag is present;
     * no option in this class is marked required.
     */
    @Option(name = "-v", aliases = {"--version"}, usage = "Print product version and exit", help = true)
    public boolean showVersion = false;

    /**
     * Also a help option, so it is accepted on its own like -v.
     */
    @Option(name = "-h", aliases = {"--help"}, usage = "Print this help", help = true)
    public boolean showHelp = false;

    /**
     * Null when absent; --crash-dump forbids this option, so a run sets at most one of the two.
     */
    @Option(name = "--log", metaVar = "<filename>", usage = "Filename for LTNG debug log")
    public String logFilename;

    /**
     * Starts at DEBUG, so a level is set even when --log-level is not given.
     */
    @Option(name = "--log-level", metaVar = "{TRACE, DEBUG, INFO, WARN, ERROR}", usage = "Level of LTNG debug logging")
    public LogLevel logLevel = LogLevel.DEBUG;

    /**
     * Free text; pd1 and pd2 in the metaVar are not enforced, and an empty string means the option
     * was not given.
     */
    @Option(name = "--handover-type", metaVar = "{pd1,pd2}", usage = "handover-type for RelocationRequired message and RelocationCommand message in RANAP, for example, pd1 case for INTRA-SYSTEM (inter WCDMA), pd2 case for INTER-SYSTEM (WCDMA HANDOVER to E-Utran).")
    public String handovertype = "";

    /**
     * Kept as one comma-separated string; the empty default is the "all events" case that the
     * usage text describes.
     */
    @Option(name = "--event-list", metaVar = "<comma separated list of events>", usage = "Comma separated list of LTE or NR events that shall be decoded. Only works for input files consisting of events. Empty list means all events are decoded.")
    public String eventlist = "";

    /**
     * Same convention as --event-list: unsplit text, with "" meaning no UE filtering was
     * requested.
     */
    @Option(name = "--ueref-list", metaVar = "<comma separated list of UeRef(s)>", usage = "Comma separated list of UE ref(s). Only events containing RacUeRef or ue_trace_id in list will be decoded. Only works for input files consisting of events. Empty list means all events are decoded.")
    public String uereflist = "";

    /**
     * Null when absent; the value "home" is a keyword according to the usage text, and any other
     * string is kept as a directory name.
     */
    @Option(name = "--crash-dump", metaVar = "<directory name>", usage = "Generate crash dumps in the specified directory. For output to the user's home directory, use \"home\".", forbids = {"--log"})
    public String crashdump;

    /**
     * Each of the four --gpb-* options depends on -c and on the other three, so they are accepted
     * only as a full set. For example, -c with --gpb-msg-id 5 and --gpb-prot-id 2 but without
     * --gpb-rev and --gpb-ver fails to parse.
     */
    @Option(name = "--gpb-msg-id", metaVar = "<GPB msg_id>", usage = "Message Id for GPB message. Can only be used together with -c.", depends = {"-c", "--gpb-prot-id", "--gpb-rev", "--gpb-ver"})
    public String gpbMsgId = "";

    @Option(name = "--gpb-prot-id", metaVar = "<GPB prot_id>", usage = "Protocol Id for GPB message. Can only be used together with -c.", depends = {"-c", "--gpb-msg-id", "--gpb-rev", "--gpb-ver"})
    public String gpbProtId = "";

    @Option(name = "--gpb-rev", metaVar = "<GPB rev>", usage = "Revision for GPB message. Can only be used together with -c.", depends = {"-c", "--gpb-msg-id", "--gpb-prot-id", "--gpb-ver"})
    public String gpbRev = "";

    /**
     * All four GPB values stay strings with empty defaults; nothing here converts them to numbers.
     */
    @Option(name = "--gpb-ver", metaVar = "<GPB ver>", usage = "Version for GPB message. Can only be used together with -c.", depends = {"-c", "--gpb-msg-id", "--gpb-prot-id", "--gpb-rev"})
    public String gpbVer = "";

    /**
     * Forbids -j; -j does not list it back, but the combination is still rejected because this
     * option's own forbids are checked.
     */
    @Option(name = "--full-stat", usage = "Show full statistic for log. Cannot be used together with -j.", forbids = {"-j"})
    public boolean fullDetailedStat = false;

    @Option(name = "--event-discarded-stat", usage = "Show number of LTTng events and number of discarded events per CPU. Cannot be used together with -j.", forbids = {"-j"})
    public boolean eventDiscStat = false;

    @Option(name = "--ue-stat", usage = "Show statistic for ue variables: ue_trace_id, RacUeRef and BbUeRef. Cannot be used together with -j.", forbids = {"-j"})
    public boolean ueStat = false;

    @Option(name = "--trace-obj-if-stat", usage = "Show information about number of trace with specific TraceObjIf. Cannot be used together with -j.", forbids = {"-j"})
    public boolean traceObjIfStat = false;

    @Option(name = "--number-lttng-stat", usage = "Show number of LTTng traces, their log level and log level's name. Cannot be used together with -j.", forbids = {"-j"})
    public boolean numbLTTngStat = false;

    @Option(name = "--nrpm-name-stat", usage = "Show number of NR PM events per name. Cannot be used together with -j.", forbids = {"-j"})
    public boolean nrPmNameStat = false;

    /**
     * Unlike the statistics flags around it, this one declares no forbids, so it may be combined
     * with -j.
     */
    @Option(name = "--nrpm-delimiter", usage = "Show NR PM event delimiter.")
    public boolean nrPmDelimiter = false;

    @Option(name = "--lte-event-name-stat", usage = "Show number of LTE events per name. Cannot be used together with -j.", forbids = {"-j"})
    public boolean lteEventNameStat = false;

    @Option(name = "--number-emca-stat", usage = "Show number of EMCA. Cannot be used together with -j.", forbids = {"-j"})
    public boolean numbEMCAStat = false;

    @Option(name = "--number-emca-tracepoint-stat", usage = "Show number of EMCA tracepoint traces. Cannot be used together with -j.", forbids = {"-j"})
    public boolean numbEMCATracepointStat = false;

    /**
     * Like the other EMCA counters, it forbids -j.
     */
    @Option(name = "--number-emca-signal-stat", usage = "Show number of EMCA signal traces. Cannot be used together with -j.", forbids = {"-j"})
    public boolean numbEMCASignalStat = false;
}
