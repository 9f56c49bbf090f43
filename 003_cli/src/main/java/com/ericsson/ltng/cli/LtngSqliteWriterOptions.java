/*
 * args4j options bean for ltng-sqlitewriter, read by LtngSqliteWriter after parsing. -f and -t
 * fill lists through a handler of their own. The string options that the writer tests with isEmpty
 * default to "", so they are not null when unset. Only -w is marked required.
 */
package com.ericsson.ltng.cli;

import com.ericsson.testtools.cliutil.LogLevel;

import java.util.List;

import org.kohsuke.args4j.Option;

@SuppressWarnings({ "checkstyle:visibilitymodifier", "checkstyle:linelength" })
public class LtngSqliteWriterOptions {

    // Stays null when -f is absent; the synopsis shows several names after one -f.
    @Option(name = "-f", aliases = "--file", usage = "Use file(s) as input.", metaVar = "<filename>", handler = StringArrayOptionHandler.class)
    public List<String> fileNames;

    // Marking -h and -v with help=true makes args4j skip the required check, so either one works
    // without -w.
    @Option(name = "-w", aliases = "--write", usage = "Save traces to PCAP file filename", required = true, metaVar = "<filename>")
    public String write;

    // Joined by MultipleFilenameHandler into the translator xmlLocation property; the list stays
    // null if -t is never given.
    @Option(name = "-t", aliases = "--translators", handler = StringArrayOptionHandler.class, usage = "Load translator files from a directory or eNodeB by Product Number and R-state, such as CXP102051/23 and R3F. Load jar(s) with Google Protocol Buffers definitions, such as wrat-proto.jar. If not available in the directory or the eNodeB, or if the parameter is omitted, then the translator files will be loaded from Translation Storage.", metaVar = "<directory, http(s)://eNodeB or \"ProductNumber R-state\">")
    public List<String> translators;
    
    // Sets translator enableStorage=false when present.
    @Option(name = "-d", aliases = "--disable-storage", usage = "Do not load translators from translator storage")
    public boolean disableStorage = false;

    // Sets translator force=true when present.
    @Option(name = "-o", aliases = "--override", usage = "Use loaded translators if correct version is not found, even if the version does not match. WARNING! This can lead to traces being wrongly decoded. Use at your own risk")
    public boolean override = false;

    // This program does no splitting or matching: the whole string is passed unchanged as the
    // validator filterText property.
    @Option(name = "--filter", metaVar = "<Component, traceType, protocolName, fieldName, structName, aliasName, etc or component=value, trace_type=value, fieldName=value>", usage = "Comma-separated list of filters. Shows only traces matching filters. The filter can be a component, a trace type, or others like: protocol name, field name, struct name, alias name etc. It is also possible to filter by field values.\n"
            + "In case of component or trace type, it is enough that trace component or type contains provided name, but the filter is case-sensitive.\n"
            + "Additionally, ueref=<value> alias can be used, which filter traces by racUeRef or bbUeRef value.\n"
            + "Filters work separately. It means, we will get results that match any filter, not results that match all filters.\n"
            + "\n"
            + "Examples:\n"
            + "Single filter:\n"
            + "--filter component=com_ericsson_obs\n"
            + "--filter com_ericsson_obs\n"
            + "--filter ericsson\n"
            + "--filter trace_type=OBS_MSG_REC\n"
            + "--filter trace_type=OBS\n"
            + "--filter OBS_MSG_REC\n"
            + "--filter ueref=0x12345678\n"
            + "--filter vpid=28517\n"
            + "--filter _msg_data_length=27\n"
            + "Several filters:\n"
            + "--filter com_ericsson_rc_nwif_e1,com_ericsson_rc_ue_nr_codec\n"
            + "--filter component=com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec\n"
            + "--filter component=com_ericsson_rc_nwif_e1,trace_type=MSG_REC\n"
            + "different formats at once:\n"
            + "--filter com_ericsson_rc_nwif_e1,component=com_ericsson_rc_ue_nr_codec\n"
            + "--filter rc_nwif,component=rc_ue\n")
    public String filter = "";

    @Option(name = "--filter-options", metaVar = "<options>", usage = "Add options to filters. Existing options: \"hide\" - hide matching traces ")
    public String filterOptions = "";

    // The time text is not parsed here; the raw string goes to the producer as start, and --stop
    // likewise as stop.
    @Option(name = "--start", metaVar = "<time>", usage = "Show traces from start time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
    public String start = "";

    @Option(name = "--stop", metaVar = "<time>", usage = "Show traces until stop time (\"yyyy-MM-dd HH:mm:ss.SSS\")")
    public String stop = "";

    @Option(name = "-v", aliases = "--version", usage = "Print product version and exit", help = true)
    public boolean showVersion = false;

    @Option(name = "-h", aliases = "--help", usage = "Print this help", help = true)
    public boolean showHelp = false;

    @Option(name = "--log", usage = "Filename for LTNG debug log", metaVar = "<filename>")
    public String logFilename;

    @Option(name = "--log-level", usage = "Level of LTNG debug logging", metaVar = "{TRACE, DEBUG, INFO, WARN, ERROR}")
    public LogLevel logLevel = LogLevel.DEBUG;

    // Mutually exclusive with --log through forbids.
    @Option(name = "--crash-dump", usage = "Generate crash dumps in the specified directory. For output to the user's home directory, use \"home\".", metaVar = "<directory name>", forbids = "--log")
    public String crashdump;
}
