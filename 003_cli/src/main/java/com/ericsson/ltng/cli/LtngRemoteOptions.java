/*
 * args4j options bean for ltng-remote: each public field is filled from its annotated flag, and
 * LtngRemote reads the fields after parsing. The port and timeout stay strings and are passed on
 * unchanged, with no range checks here.
 */
package com.ericsson.ltng.cli;

import com.ericsson.testtools.cliutil.LogLevel;

import org.kohsuke.args4j.Option;

public class LtngRemoteOptions {

	@Option(name = "-e", aliases = "--extensions", usage = "A :-separated list of extension directories and JAR archives", metaVar = "<extensionlist>")
    public String extensions;

	@Option(name = "-p", aliases = "--remote-port", usage = "Remote RMI port for the Remote Server", metaVar = "<Port number>")
    public String remotePort;

	@Option(name = "-t", aliases = "--timeout", usage = "Time in seconds before LTNG Remote Server shuts down if no ping is received", metaVar = "<Time in seconds>")
    public String timeout;

	@Option(name = "-v", aliases = "--version", usage = "Print product version and exit", help = true)
    public boolean showVersion = false;

    @Option(name = "-h", aliases = "--help", usage = "Print this help", help = true)
    public boolean showHelp = false;

    @Option(name = "--log", usage = "Filename for LTNG debug log", metaVar = "<filename>")
    public String logFilename;

    /**
     * Defaults to DEBUG when --log-level is absent, and applies to both the --log file and the
     * crash dump log.
     */
    @Option(name = "--log-level", usage = "Level of LTNG debug logging", metaVar = "{TRACE, DEBUG, INFO, WARN, ERROR}")
    public LogLevel logLevel = LogLevel.DEBUG;

    /**
     * forbids makes args4j reject --crash-dump combined with --log, so logging goes to at most one
     * of the two destinations.
     */
    @Option(name = "--crash-dump", usage = "Generate crash dumps in the specified directory. For output to the user's home directory, use \"home\".", metaVar = "<directory name>", forbids = "--log")
    public String crashdump;
}
