/*
 * Runs the ltng-csvwriter command. main builds the program around a fresh LtngCsvWriterOptions
 * bean and parses the arguments into it, then sets up either crash dumps or file logging. It then
 * prints help, prints the version, or turns the options into producer, analyzer and translator
 * properties with the CSVFile layout template before starting processing. Parsing must come first,
 * because every later step reads the bean it fills.
 */
package com.ericsson.ltng.cli;

import com.ericsson.ltng.core.read.MultipleFilenameHandler;

public class LtngCsvWriter extends LtngProgram<LtngCsvWriterOptions> {

    private LtngCsvWriter(LtngCsvWriterOptions bean) {
        super(bean);
    }

    public static void main(String[] args) {
        LtngCsvWriter ltngCsvWriter = new LtngCsvWriter(new LtngCsvWriterOptions());
        ltngCsvWriter.parse(args);
    }

    /**
     * If parsing fails, exit is called with the invalid-arguments code. A crash-dump directory
     * takes the place of the log-file setup, which matches the forbids rule on --crash-dump.
     */
    private void parse(String[] args) {
        if (!parseArguments(args)) {
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
        }
        LtngCsvWriterOptions options = getBean();
        if (options.crashdump != null) {
            setupCrashDumpSystem(options.crashdump, options.logLevel);
        } else {
            setLoggingProperties(options.logFilename, options.logLevel);
        }
        if (options.showHelp) {
            showHelp();
        } else if (options.showVersion) {
            showVersion();
        } else {
            // Arguments and properties are queued before start(), which runs the processing;
            // createCrashDump comes after start() returns.
            addArg("--layoutTemplate");
            addArg("CSVFile");
            addProperty("producer", "filename", options.fileName);
            addProperty("analyzer", "csvFileDirectory", options.csvOutput);
            // The translator list, which stays null when -t is absent, is joined into a single
            // xmlLocation string.
            addProperty("translator", "xmlLocation", MultipleFilenameHandler.createFilenameString(options.translators));
            if (options.disableStorage) {
                addProperty("translator", "enableStorage", "false");
            }
            if (options.override) {
                addProperty("translator", "force", "true");
            }
            start();
            createCrashDump();
        }
    }

    @Override
    public String getName() {
        return "ltng-csvwriter";
    }

    @Override
    public String getShortDescription() {
        return "Writes LTE baseband signals sent over HiCap to file as comma separated values";
    }

    @Override
    public String getLongDescription() {
        return "";
    }

    @Override
    public String[] getSynopsis() {
        return new String[] { "ltng-csvwriter -f filename -c /path/to/output/directory -t /path/to/translationfile/directory" };
    }
}
