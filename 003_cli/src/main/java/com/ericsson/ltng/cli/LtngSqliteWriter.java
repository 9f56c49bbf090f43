/*
 * Writes input trace files into an SQLite database file. After parsing LtngSqliteWriterOptions and
 * setting up logging or crash dumps, it selects the SQLiteFile layout template and maps the
 * options onto producer, postProcessor, translator and validator properties. It then calls start
 * and creates the crash dump afterwards. For example, -f a.log -w out.db -d yields
 * --layoutTemplate SQLiteFile followed by --property, carrying postProcessor dbFileName=out.db,
 * translator enableStorage=false, and the producer filename and translator xmlLocation whenever
 * these are non-null.
 */
package com.ericsson.ltng.cli;

import com.ericsson.ltng.core.read.MultipleFilenameHandler;

/**
 * Implement ltng-sqlitewriter program.
 */
public class LtngSqliteWriter extends LtngProgram<LtngSqliteWriterOptions> {
    private static final String LAYOUT_TEMPLATE_NAME = "SQLiteFile";

    private LtngSqliteWriter(LtngSqliteWriterOptions bean) {
        super(bean);
    }

    public static void main(final String[] args) {
        LtngSqliteWriter ltngSqliteWriter = new LtngSqliteWriter(new LtngSqliteWriterOptions());
        ltngSqliteWriter.parse(args);
    }

    /**
     * exit calls System.exit on a parse failure. Help and version return after logging is
     * configured but before any argument or property is added.
     */
    private void parse(final String[] args) {
        if (!parseArguments(args))
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);

        final LtngSqliteWriterOptions options = getBean();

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

        //layout name and template
        addArg(LAYOUT_TEMPLATE);
        addArg(LAYOUT_TEMPLATE_NAME);

        //add producer
        addProperty(PRODUCER, "filename", MultipleFilenameHandler.createFilenameString(options.fileNames));

        //add postProcessor
        addProperty(POST_PROCESSOR, "dbFileName", options.write);

        //add translator xmlLocation
        addProperty(TRANSLATOR, "xmlLocation", MultipleFilenameHandler.createFilenameString(options.translators));
        // A false flag adds nothing rather than an explicit value; within the translator group,
        // the entries follow the order xmlLocation, enableStorage, force.
        if (options.disableStorage)
            addProperty(TRANSLATOR, "enableStorage", "false");

        if (options.override)
            addProperty(TRANSLATOR, "force", "true");

        // These options default to empty strings, so each helper adds its entry only for a
        // non-empty value: filter text and filter options go to validator, start and stop go to
        // producer.
        addFilter(options);
        addFilterOptions(options);
        showFromStartTime(options);
        showUntilStopTime(options);

        start();

        createCrashDump();
    }

    @Override
    public String getName() {
        return "ltng-sqlitewriter";
    }

    @Override
    public String getShortDescription() {
        return "Writes baseband traces and signals into SQL database file";
    }

    @Override
    public String getLongDescription() {
        return "";
    }

    @Override
    public String[] getSynopsis() {
        return new String[] { "ltng-sqlitewriter -f filename -w outputfile",
                "ltng-sqlitewriter -f file* -w outputfile",
                "ltng-sqlitewriter -f filename1 filename2 filename3 ... -w outputfile" };
    }

    private void addFilter(LtngSqliteWriterOptions options) {
        if (!options.filter.isEmpty())
            addProperty(VALIDATOR, "filterText", options.filter);
    }

    private void addFilterOptions(LtngSqliteWriterOptions options) {
        if (!options.filterOptions.isEmpty())
            addProperty(VALIDATOR, "filterOptions", options.filterOptions);
    }

    private void showFromStartTime(LtngSqliteWriterOptions options) {
        if (!options.start.isEmpty())
            addProperty(PRODUCER, "start", options.start);
    }

    private void showUntilStopTime(LtngSqliteWriterOptions options) {
        if (!options.stop.isEmpty())
            addProperty(PRODUCER, "stop", options.stop);
    }
}
