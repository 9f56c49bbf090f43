/*
 * Holds the help texts and value placeholders for the LTNG command-line tools as public static
 * final strings, so they can be given to args4j @Option annotations, which accept only
 * compile-time constants. Most options have a description constant, and options that take a value
 * also have a matching _METAVAR constant that names the value in usage output.
 * LtngCsvWriterOptions imports these statically for its -f, -c, -t and other options. Every value
 * is built only from literals and other constants, which keeps each one a constant expression. The
 * class cannot be instantiated.
 */
package com.ericsson.ltng.cli;

public class FlagConstants {

    /**
     * Private because it is only spliced into the two profile-generation help texts below; because
     * it is itself a constant, those concatenations remain constant expressions usable in
     * annotations.
     */
    private static final String EXAMPLES = "Examples:\n";

    /**
     * The window of 2 seconds or 500 traces is only text shown to users, so editing these numbers
     * changes the help output and nothing else.
     */
    public static final String ABSOLUTE_SORT = "Post-process the input file and sort it by timestamp. LTNG sort traces without this flag as well, but out of performance reasons only within a time window of 2 seconds or 500 traces. The -a flag neglect this time window.";

    /**
     * RNCMODID and BBUEREF describe flags that add a field to the ltng-flow printout, while the
     * three constants after them describe flags that hide a field, so the wording runs in opposite
     * directions.
     */
    public static final String RNCMODID = "Display rncModId information in ltng-flow printout.";

    public static final String BBUEREF = "Display bbUeRef information in ltng-flow printout.";

    public static final String RACUEREF = "Hide racUeRef information in ltng-flow printout.";

    public static final String UETRACEID = "Hide ue_trace_id information in ltng-flow printout.";

    public static final String CELLID = "Hide Cell id information in ltng-flow printout.";

    public static final String BUFFER_OFF = "Do not buffer trace write operations.";

    // Decoder below
    public static final String CLI_INTERACTIVE_DECODE = "Decode data as specified struct or protocol\n" + "\n" + "Usage:\n" + "Message in hex format can be decoded using just protocol's name for most of protocols, e.g.:\n"
            + "ltng-decoder -f <logfile> -c F1AP\n"
            + "Message name is necessary for protocols: NR_RRC, RRC, RRCUtran, NGAP, S1AP, X2AP, XNAP, MAC and FeatureGroupIndicators, e.g.:\n"
            + "ltng-decoder -f <logfile> -c \"RRC PCCH_Message_NB\"\n"
            + "+ A full list of supported protocols and messages:\n"
            + "https://docs.example/display/PB/Supported+protocols+by+Interactive+Decoder";

    /**
     * Placeholder printed after the decode option in usage output; the description above gives
     * sample values for it, such as F1AP or "RRC PCCH_Message_NB".
     */
    public static final String CLI_INTERACTIVE_DECODE_METAVAR = "<struct or protocol name>";

    // Writer below
    public static final String CSVOUTPUT = "Save CSV files to directory";
    /**
     * LtngCsvWriterOptions pairs CSVOUTPUT with this placeholder on its required -c option, and
     * LtngCsvWriter passes that value on as the analyzer csvFileDirectory property.
     */
    public static final String CSVOUTPUT_METAVAR = "<directory>";

    /**
     * Counterpart of ABSOLUTE_SORT: that flag removes the sorting window, while this one turns
     * sorting off and keeps input order.
     */
    public static final String DISABLE_SORT = "Do not sort traces based on time. Traces are printed in the same order as they were provided, instead of being sorted based on time within a window of 500 traces.";

    /**
     * Backs the -d option of LtngCsvWriterOptions; when it is set, LtngCsvWriter adds the property
     * translator.enableStorage=false.
     */
    public static final String DISABLE_STORAGE = "Do not load translators from translator storage";

    public static final String ENB = "Use one or several eNodeBs as input";

    /**
     * Description and placeholder for a list of extension directories and JAR archives, with
     * entries separated by ':' as the text states.
     */
    public static final String EXTENSIONS = "A :-separated list of extension directories and JAR archives";
    public static final String EXTENSIONS_METAVAR = "<extensionlist>";

    /**
     * Backs the required -f option of LtngCsvWriterOptions, whose value LtngCsvWriter passes on as
     * the producer filename property.
     */
    public static final String FILE = "Use file(s) as input.";
    public static final String FILE_METAVAR = "<filename>";

    /**
     * Multi-line help built from many literals. It states that filters are combined with OR, so a
     * trace is shown when any comma-separated entry matches. Bare names and component or
     * trace_type values match when the trace's value contains them, case-sensitively, so --filter
     * ericsson matches com_ericsson_obs. This text writes "Examples:" inline rather than using
     * EXAMPLES.
     */
    public static final String FILTER = "Comma-separated list of filters. Shows only traces matching filters. The filter can be a component, a trace type, or others like: protocol name, field name, struct name, alias name etc. It is also possible to filter by field values.\n"
            + "In case of component or trace type, it is enough that trace component or type contains provided name, but the filter is case-sensitive.\n" + "Additionally, ueref=<value> alias can be used, which filter traces by racUeRef or bbUeRef value.\n"
            + "Filters work separately. It means, we will get results that match any filter, not results that match all filters.\n" + "\n" + "Examples:\n" + "Single filter:\n" + "--filter component=com_ericsson_obs\n"
            + "--filter com_ericsson_obs\n" + "--filter ericsson\n" + "--filter trace_type=OBS_MSG_REC\n" + "--filter trace_type=OBS\n" + "--filter OBS_MSG_REC\n" + "--filter ueref=0x12345678\n"
            + "--filter vpid=28517\n" + "--filter _msg_data_length=27\n" + "Several filters:\n" + "--filter com_ericsson_rc_nwif_e1,com_ericsson_rc_ue_nr_codec\n"
            + "--filter component=com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec\n" + "--filter component=com_ericsson_rc_nwif_e1,trace_type=MSG_REC\n" + "different formats at once:\n"
            + "--filter com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec\n" + "--filter rc_nwif,component=rc_ue\n";

    /**
     * The placeholder lists both accepted forms: a bare name, or a key=value pair such as
     * trace_type=value.
     */
    public static final String FILTER_METAVAR = "<Component, traceType, protocolName, fieldName, structName, aliasName, etc or component=value, trace_type=value, fieldName=value>";

    /**
     * The text names one option, "hide". It hides matching traces instead of showing only those
     * traces.
     */
    public static final String FILTER_OPTIONS = "Add options to filters. Existing options: \"hide\" - hide matching traces ";

    public static final String FILTER_OPTIONS_METAVAR = "<options>";

    /**
     * Help for ltng-flow's profile generator, assembled from literals plus EXAMPLES. Each
     * "$HOME\\" literal prints as $HOME followed by a single backslash. The listed types are enb,
     * gnb, gnb-e1-f1, default and template. For example, "--generate-profile enb" is described as
     * creating user_flow_enb.json, and a second argument replaces that default name.
     */
    public static final String GENERATE_PROFILE_FOR_FLOW = "Creates profile file based on predefined template profiles under "
            + "$HOME\\" + ".ltng\\profiles\"." + " Optionally name of the file can be specified.\n" + "\n" + "Usage:\n"
            + "Can be used either with one or two parameters (space-separated). When using one parameter please specify which predefined profile type should be used (enb, gnb, gnb-e1-f1, default or template). "
            + "This will create template file with predefined name under $HOME\\" + ".ltng\\profiles directory.\n"
            + "It is also possible to skip profile type selection and only provide name of the profile. This will create empty template file with custom name under $HOME\\" + ".ltng\\profiles directory.\n"
            + "When using two space-separated parameters please specify which predefined profile type should be used (enb, gnb, gnb-e1-f1, default or template) and provide the name for the file. "
            + "This will create template file with custom name under $HOME\\" + ".ltng\\profiles directory.\n"
            + "When generating profile with existing name, file will not be replaced and user needs to either delete/rename old file or specify different name.\n"
            + "All profiles created under $HOME\\" + ".ltng\\profiles can be modified to fit user needs.\n" + "\n" + EXAMPLES
            + "ltng-flow --generate-profile enb -> creates file user_flow_enb.json under " + "$HOME\\" + ".ltng\\profiles with predefined \"enb\" template.\n"
            + "ltng-flow --generate-profile custom_profile.json -> creates custom_profile.json under " + "$HOME\\" + ".ltng\\profiles with predefined template.\n"
            + "ltng-flow --generate-profile gnb user_generate_profile.json -> creates file user_generate_profile.json under " + "$HOME\\" + ".ltng\\profiles with predefined \"gnb\" template.";

    /**
     * Decoder counterpart of GENERATE_PROFILE_FOR_FLOW with the same layout. It lists only the
     * default and template types, and its example output file is
     * user_decoder_template_profile.json.
     */
    public static final String GENERATE_PROFILE_FOR_DECODER = "Creates profile file based on predefined template profiles under "
            + "$HOME\\" + ".ltng\\profiles\"." + " Optionally name of the file can be specified.\n" + "\n" + "Usage:\n"
            + "Can be used either with one or two parameters (space-separated). When using one parameter please specify which predefined profile type should be used (default or template). "
            + "This will create template file with predefined name under $HOME\\" + ".ltng\\profiles directory.\n"
            + "It is also possible to skip profile type selection and only provide name of the profile. This will create empty template file with custom name under $HOME\\" + ".ltng\\profiles directory.\n"
            + "When using two space-separated parameters please specify which predefined profile type should be used (default or template) and provide the name for the file. "
            + "This will create template file with custom name under $HOME\\" + ".ltng\\profiles directory.\n"
            + "When generating profile with existing name, file will not be replaced and user needs to either delete/rename old file or specify different name.\n"
            + "All profiles created under $HOME\\" + ".ltng\\profiles can be modified to fit user needs.\n" + "\n" + EXAMPLES
            + "ltng-decoder --generate-profile template -> creates file user_decoder_template_profile.json under " + "$HOME\\" + ".ltng\\profiles with predefined empty template.\n"
            + "ltng-decoder --generate-profile template user_generate_profile.json -> creates file user_generate_profile.json under " + "$HOME\\"
            + ".ltng\\profiles with predefined empty template.";

    /**
     * Shared by both generate-profile help texts: a profile type followed by an optional file
     * name, separated by a space.
     */
    public static final String GENERATE_PROFILE_METAVAR = "<profile_type> <optional_name>";

    /**
     * The decoder text lists only the built-in profile default, while FLOW_PROFILE below also
     * lists enb, gnb and gnb-e1-f1. Both use USER_PROFILE_METAVAR as their placeholder.
     */
    public static final String DECODER_PROFILE = "Specify a profile to use. " + "Either one defined under $HOME\\\\" + ".ltng\\\\profiles or one of following built in profiles: default";

    public static final String FLOW_PROFILE = "Specify a profile to use. "
            + "Either one defined under $HOME\\\\.ltng\\\\profiles or one of following built in profiles: default, enb, gnb, gnb-e1-f1";

    public static final String USER_PROFILE_METAVAR = "<profile_name>";

    /**
     * Describes a regular-expression filter for T&E logs over exactly three fields:
     * processAndObjIf, fileAndLine and msg.
     */
    public static final String INCLUDE = "Include messages that conform with a regular expression. Supported for T&E logs. Supported fields at the moment: processAndObjIf, fileAndLine and msg";

    public static final String INCLUDE_METAVAR = "<regular expression>";

    /**
     * START and STOP describe the same timestamp pattern, with millisecond precision, and both use
     * the <time> placeholder.
     */
    public static final String START = "Show traces from start time (\"yyyy-MM-dd HH:mm:ss.SSS\")";
    public static final String START_METAVAR = "<time>";

    public static final String STOP = "Show traces until stop time (\"yyyy-MM-dd HH:mm:ss.SSS\")";
    public static final String STOP_METAVAR = "<time>";

    // General flags below
    public static final String ALLTRACE = "Includes events, T&E and HiCap messages";

    public static final String ANON = "Anonymous, hides customer specific variables";

    public static final String HIDE_CONTAINERS = "Hides containers";

    /**
     * GET and HIDE are mirror options: each takes comma-separated field-name patterns under a
     * <fieldName> placeholder, one keeping the matching parameters and the other hiding them.
     */
    public static final String GET = "Get parameters matching the patterns, comma separated";
    public static final String GET_METAVAR = "<fieldName>";

    public static final String HIDE = "Hide parameters matching the patterns, comma separated";
    public static final String HIDE_METAVAR = "<fieldName>";

    public static final String HELP = "Print this help";

    /**
     * CSV names an output file that includes its directory path. CSV_INCLUDE_MESSAGE_CONTENT
     * requires --csv, while WHITE and HREP state that they cannot be combined with it.
     */
    public static final String CSV = "Name of csv outputfile including directory path";
    public static final String CSV_METAVAR = "<filename>";

    public static final String CSV_INCLUDE_MESSAGE_CONTENT = "Include message content in the csv output file. Can only be used together with --csv";

    public static final String LINE = "Displays a line number reference to the logfile";

    public static final String WHITE = "Print black and white (no colour), Can NOT be used together with --csv";

    public static final String HREP = "Header repeat (every 100 lines), Can NOT be used together with --csv";

    /**
     * NOPARAM, NODEC and CXTH are the three customer-friendly output reductions: no parameters, no
     * decoded messages, and no trace header.
     */
    public static final String NOPARAM = "Customer friendly (no parameters in flow)";

    public static final String NODEC = "Customer friendly (No decoded messages are shown in the flow)";

    public static final String CXTH = "Customer friendly (exclude trace header)";

    public static final String TR = "Information about what traces to start on the node";

    /**
     * The text promises that the directory is created if it is absent, before translation files
     * are saved into it.
     */
    public static final String SAVE_TRANSLATION = "Creates <directory> if it doesn't exist, then save translationfiles downloaded from Translation Storage to <directory>";
    public static final String SAVE_TRANSLATION_METAVAR = "<directory>";

    /**
     * The hardware value selects constants in the Interface Model when baseband signals are
     * decoded. The placeholder lists the five accepted names in braces.
     */
    public static final String HARDWARE = "Node hardware used when tracing. This is used to select constant values in Interface Model when decoding baseband signals. Can only be used together with -c";
    public static final String HARDWARE_METAVAR = "{DUS52, DUS32, DUS41, DUL20, MicroDus}";

    /**
     * INTERFACE, MONITOR and PROTOCOLS each state in their text which input flag they belong with:
     * -e for INTERFACE, -r for the other two.
     */
    public static final String INTERFACE = "If using eNodeB or Trace Router as input, listen on this interface or IP address. Can only be used together with -e";
    public static final String INTERFACE_METAVAR = "<Network interface name or IP address>";

    /**
     * JSON, PRINT_HICAP_SEQUENCE_NUMBERS, PRINT_MORE_HICAP_STRID_ITEM_DATA, LTE_COMPACT_FORMAT and
     * POSITION all say they cannot be combined with -a.
     */
    public static final String JSON = "Print output in JSON format. Cannot be used together with -a.";

    public static final String MONITOR = "If using a Trace Router as input, monitor traces from these eNodeBs. Can only be used together with -r";
    public static final String MONITOR_METAVAR = "<Comma separated IP address list>";

    /**
     * Lists six trace types: cpp, hicap, event, nrcelltrace, nruetrace and rtt. Leaving the option
     * out means all types are printed.
     */
    public static final String PROTOCOLS = "If using Trace Router as input, print only specified trace types (separated by ','). Available types are cpp, hicap, event, nrcelltrace, nruetrace and rtt. Default is print all types. Can only be used together with -r";
    public static final String PROTOCOLS_METAVAR = "<Comma separated list of trace types>";

    public static final String PRINT_HICAP_SEQUENCE_NUMBERS = "Print HiCap sequence numbers. Cannot be used together with -a.";

    public static final String PRINT_MORE_HICAP_STRID_ITEM_DATA = "Prints additional information available in StridItem data from Translation file. Cannot be used together with -a.";

    public static final String LTE_COMPACT_FORMAT = "Print CTF traces in LTE compact style. WARNING! Some traces will be hidden. Cannot be used together with -a.";

    /**
     * In the position output, xxxx marks an attribute whose position cannot be determined, for
     * example in ASN.1 encoded messages.
     */
    public static final String POSITION = "Show position in memory for each attribute in both byte and word (useful if you use mtd peek). xxxx denotes that the position could not be determined (e.g. for ASN.1 encoded messages). Cannot be used together with -a.";

    public static final String STDIN = "Use standard in as input";

    /**
     * REMOTE_PORT and REMOTE_TIMEOUT set up the remote server: the first gives an RMI port, the
     * second the number of seconds without a ping before the server shuts down.
     */
    public static final String REMOTE_PORT = "Remote RMI port for the Remote Server";
    public static final String REMOTE_PORT_METAVAR = "<Port number>";

    public static final String REMOTE_TIMEOUT = "Time in seconds before LTNG Remote Server shuts down if no ping is received";
    public static final String REMOTE_TIMEOUT_METAVAR = "<Time in seconds>";

    public static final String ROUTER = "Use Trace Router as input";
    public static final String ROUTER_METAVAR = "<IP address>";

    /**
     * Three literals joined into one constant. The value can be a directory, an eNodeB URL, or a
     * product number with an R-state such as CXP102051/23 and R3F, and Translation Storage is
     * named as the fallback. LtngCsvWriterOptions uses it for -t, and LtngCsvWriter joins that
     * list with MultipleFilenameHandler.createFilenameString.
     */
    public static final String TRANSLATORS = "Load translator files from a directory or eNodeB by Product Number and R-state, such as CXP102051/23 and R3F. "
            + "Load jar(s) with Google Protocol Buffers definitions, such as wrat-proto.jar. "
            + "If not available in the directory or the eNodeB, or if the parameter is omitted, then the translator files will be loaded from Translation Storage.";
    public static final String TRANSLATORS_METAVAR = "<directory, http(s)://eNodeB or \"ProductNumber R-state\">";

    public static final String TEST_BACKEND = "Use test backend";

    /**
     * Describes using loaded translators even when their version does not match; LtngCsvWriter
     * maps its -o option to translator.force=true.
     */
    public static final String OVERRIDE = "Use loaded translators if correct version is not found, even if the version does not match. WARNING! This can lead to traces being wrongly decoded. Use at your own risk";

    public static final String VERSION = "Print product version and exit";

    public static final String LOG = "Filename for LTNG debug log";

    public static final String LOG_METAVAR = "<filename>";

    /**
     * Together with LOG, backs the --log and --log-level options. The placeholder lists five
     * levels in braces, and LtngCsvWriterOptions defaults the level to DEBUG.
     */
    public static final String LOG_LEVEL = "Level of LTNG debug logging";
    public static final String LOG_LEVEL_METAVAR = "{TRACE, DEBUG, INFO, WARN, ERROR}";

    /**
     * The timeout is given in milliseconds, after which buffered traces are printed; the text ties
     * this option to -s.
     */
    public static final String READ_TIMEOUT = "Print buffered traces when no more traces have been received after a specified timeout. Can only be used together with -s";
    public static final String READ_TIMEOUT_METAVAR = "<timeout in milliseconds>";

    /**
     * Takes a version string such as 15.2.1; without it, the text says 15.3 or later is used.
     */
    public static final String VERSION_3GPP = "3GPP version to use when decoding 3GPP protocols (e.g. 15.2.1). If not specified, 15.3 or later is used.";
    public static final String VERSION_3GPP_METAVAR = "<3GPP version>";

    public static final String VERIZON = "Use protocol specifications for the Verizon track when decoding traces";

    public static final String WRITE = "Save traces to PCAP file filename";
    public static final String WRITE_METAVAR = "<filename>";

    public static final String DETAILED_ERROR = "Prints out detailed parsing error traces";

    public static final String REGISTER_LOG = "Registers log in flow database";

    public static final String CLOUD = "All processed data is uploaded to flow2cloud";

    public static final String LOG_ID = "Use flow log id as input.";
    public static final String LOG_ID_METAVAR = "Log id";

    public static final String DEVELOPMENT = "Use localhost as flow server";

    public static final String INTERNAL = "Internal traces are added to output";

    /**
     * The placeholder limits the value to pd1 or pd2. The text maps pd1 to intra-system (inter
     * WCDMA) handover and pd2 to inter-system handover towards E-Utran.
     */
    public static final String HANDOVER_TYPE = "handover-type for RelocationRequired message and RelocationCommand message in RANAP, for example, pd1 case for INTRA-SYSTEM (inter WCDMA), pd2 case for INTER-SYSTEM (WCDMA HANDOVER to E-Utran).";
    public static final String HANDOVER_TYPE_METAVAR = "{pd1,pd2}";

    /**
     * EVENT_LIST and UEREF_LIST both treat an empty list as "decode all events", and both apply
     * only to input files made of events.
     */
    public static final String EVENT_LIST = "Comma separated list of LTE or NR events that shall be decoded. Only works for input files consisting of events. Empty list means all events are decoded.";
    public static final String EVENT_LIST_METAVAR = "<comma separated list of events>";

    public static final String UEREF_LIST = "Comma separated list of UE ref(s). Only events containing RacUeRef or ue_trace_id in list will be decoded. Only works for input files consisting of events. Empty list means all events are decoded.";
    public static final String UEREF_LIST_METAVAR = "<comma separated list of UeRef(s)>";

    /**
     * The Eclipse formatter markers around the initializer keep the string on its own line when
     * the code is auto-formatted.
     */
    public static final String CRASH_DUMP = // @formatter:off
    "Generate crash dumps in the specified directory. For output to the user's home directory, use \"home\".";
    // @formatter:on
    public static final String CRASH_DUMP_METAVAR = "<directory name>";

    /**
     * The four GPB constants describe message id, protocol id, revision and version. Each requires
     * -c and has its own placeholder.
     */
    public static final String GPB_MSG_ID = "Message Id for GPB message. Can only be used together with -c.";
    public static final String GPB_MSG_ID_METAVAR = "<GPB msg_id>";

    public static final String GPB_PROT_ID = "Protocol Id for GPB message. Can only be used together with -c.";
    public static final String GPB_PROT_ID_METAVAR = "<GPB prot_id>";

    public static final String GPB_REV = "Revision for GPB message. Can only be used together with -c.";
    public static final String GPB_REV_METAVAR = "<GPB rev>";

    public static final String GPB_VER = "Version for GPB message. Can only be used together with -c.";
    public static final String GPB_VER_METAVAR = "<GPB ver>";

    /**
     * Every statistics text from here through NUMB_EMCA_SIGNAL_STAT states that it cannot be
     * combined with -j, except NR_PM_DELIMITER, which has no such note.
     */
    public static final String FULL_DETAILED_STAT = "Show full statistic for log. Cannot be used together with -j.";

    public static final String EVENT_DISCARDED_STAT = "Show number of LTTng events and number of discarded events per CPU. Cannot be used together with -j.";

    public static final String UE_STAT = "Show statistic for ue variables: ue_trace_id, RacUeRef and BbUeRef. Cannot be used together with -j.";

    public static final String TRACE_OBJ_IF_STAT = "Show information about number of trace with specific TraceObjIf. Cannot be used together with -j.";

    public static final String NUMB_LTTNG_STAT = "Show number of LTTng traces, their log level and log level's name. Cannot be used together with -j.";

    public static final String NR_PM_NAME_STAT = "Show number of NR PM events per name. Cannot be used together with -j.";

    public static final String NR_PM_DELIMITER = "Show NR PM event delimiter.";

    public static final String LTE_EVENT_NAME_STAT = "Show number of LTE events per name. Cannot be used together with -j.";

    public static final String NUMB_EMCA_STAT = "Show number of EMCA. Cannot be used together with -j.";

    public static final String NUMB_EMCA_TRACEPOINT_STAT = "Show number of EMCA tracepoint traces. Cannot be used together with -j.";

    public static final String NUMB_EMCA_SIGNAL_STAT = "Show number of EMCA signal traces. Cannot be used together with -j.";

    /**
     * The four AUTOMATED_ texts only say where a log comes from: MJE, TGF, JCAT or GTE executions.
     */
    public static final String AUTOMATED_MJE = "Log comes from automated MJE executions";

    public static final String AUTOMATED_TGF = "Log comes from automated TGF executions";

    public static final String AUTOMATED_JCAT = "Log comes from automated JCAT executions";

    public static final String AUTOMATED_GTE = "Log comes from automated GTE executions";

    /**
     * Prevent instantiation.
     */
    private FlagConstants() {
        // Throwing stops instances even when the private constructor is reached through
        // reflection, because the constructor body still runs.
        throw new IllegalStateException("Utility class");
    }
}
