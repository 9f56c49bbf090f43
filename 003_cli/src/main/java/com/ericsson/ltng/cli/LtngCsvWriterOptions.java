/*
 * Declares the ltng-csvwriter options as public fields that args4j fills from the argument array,
 * using help texts and placeholders from FlagConstants. -f and -c are required; -h and -v are
 * marked as help options, so args4j accepts them without the required ones. Flags that are not
 * given keep their initial values.
 */
package com.ericsson.ltng.cli;

import static com.ericsson.ltng.cli.FlagConstants.*;

import com.ericsson.testtools.cliutil.LogLevel;

import java.util.List;

import org.kohsuke.args4j.Option;

public class LtngCsvWriterOptions {

    @Option(name = "-f", aliases = "--file", metaVar = FILE_METAVAR, usage = FILE, required = true)
    public String fileName;

    @Option(name = "-c", aliases = "--csvoutput", metaVar = CSVOUTPUT_METAVAR, usage = CSVOUTPUT, required = true)
    public String csvOutput;

    /**
     * Values are collected through this package's StringArrayOptionHandler; without -t, the field
     * stays null.
     */
    @Option(name = "-t", aliases = "--translators", metaVar = TRANSLATORS_METAVAR, usage = TRANSLATORS, handler = StringArrayOptionHandler.class)
    public List<String> translators;

    @Option(name = "-d", aliases = "--disable-storage", usage = DISABLE_STORAGE)
    public boolean disableStorage = false;

    @Option(name = "-o", aliases = "--override", usage = OVERRIDE)
    public boolean override = false;

    @Option(name = "-v", aliases = "--version", usage = VERSION, help = true)
    public boolean showVersion = false;

    @Option(name = "-h", aliases = "--help", usage = HELP, help = true)
    public boolean showHelp = false;

    @Option(name = "--log", metaVar = LOG_METAVAR, usage = LOG)
    public String logFilename;

    @Option(name = "--log-level", metaVar = LOG_LEVEL_METAVAR, usage = LOG_LEVEL)
    public LogLevel logLevel = LogLevel.DEBUG;

    /**
     * With forbids, args4j rejects --crash-dump when --log is also given, because LtngCsvWriter
     * sets up crash dumps or a log file, but not both.
     */
    @Option(name = "--crash-dump", metaVar = CRASH_DUMP_METAVAR, usage = CRASH_DUMP, forbids = { "--log" })
    public String crashdump;

}
