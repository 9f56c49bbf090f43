package com.ericsson.ltng.cli;

import com.ericsson.ltng.core.profile.DecoderProfileType;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.read.MultipleFilenameHandler;

import java.util.List;
import java.util.Objects;

import static java.util.Arrays.asList;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

/**
 * Main program for LTng Decoder
 *
 */
public class LtngDecoder extends LtngProgram<LtngDecoderOptions> {

    private static final String GENERATE_PROFILE = "--generate-profile";

    private static final String WRONG_NUMBER_OF_PARAMETERS_FOR_GENERATE_PROFILE = "Option \"" + GENERATE_PROFILE
            + "\" takes one or two parameters.";

    /**
     * Initializes this program
     */
    private LtngDecoder(final LtngDecoderOptions bean) {
        super(bean);
    }

    /**
     * Main entry point
     *
     * @param args command line arguments
     */
    public static void main(final String[] args) {
        final LtngDecoder ltngDecoder = new LtngDecoder(new LtngDecoderOptions());
        ltngDecoder.parse(args);
    }

    /**
     * Parses command line arguments and validates them
     *
     * @param args command line arguments
     */
    private void parse(final String[] args) {
        // Argument parsing must come first: every later step reads the options bean that it fills.
        // A parse failure exits with status 2, the same status used for the other usage errors.
        containsArguments(args);
        final LtngDecoderOptions options = getBean();
        // Runs before any step that can exit, so a malformed --generate-profile is reported even
        // when help or version is also asked for.
        checkNumberOfParametersForGenerateProfileFlag(args, options);
        checkIfNoJsonAndShowArg(args, options);
        // Logging or crash dump setup comes before the help, version and profile steps that may
        // exit, so those paths already run with logging configured.
        setCrashdumpOn(options);
        showHelp(options);
        showVersion(options);
        // Help, version and profile generation all exit with status 0 before the data source is
        // checked. That is why none of them needs -s, -f, -e, -c or -r.
        generateProfile(options);
        // Ensure data source is valid
        configureDataSource(options);
        set3gppVersion(options);
        setVerizonProtocolSpecification(options);
        addFilter(options);
        addFilterOptions(options);
        showFromStartTime(options);
        showUntilStopTime(options);
        showPositionInMemory(options);
        printHiCapSequenceNumbers(options);
        showExpandedStrid(options);
        printCtfLteCompactFormat(options);
        disableSort(options);
        saveTranslations(options);
        useDevTranslationStorage(options);
        // Added on every run, whether or not translators were given.
        addProperty("translator", "xmlLocation", MultipleFilenameHandler.createFilenameString(options.translators));
        disableLoadFromTranslationStorage(options);
        forceUseOfLoadedTranslators(options);
        setJsonFormat(options);
        setHandoverType(options);
        setEventListToDecode(options);
        setUerefListToDecode(options);
        setGpbMessageId(options);
        setGpbProtocolId(options);
        setGpbRevision(options);
        setGpbVersion(options);
        showFullDetailedStat(options);
        showEventDiscStat(options);
        showUeStat(options);
        showTraceObjIfStat(options);
        showNumbLTTngStat(options);
        showNrPmNameStat(options);
        showNrPmDelimiter(options);
        showLteEventStat(options);
        showNumbEMCAStat(options);
        showNumbEMCATracepointStat(options);
        showNumbEMCASignalStat(options);
        // Loading the profile is the last setup step and comes only after all properties are in
        // place. An unknown profile name stops the program before start().
        useProfile(options);
        start();
        // Called only after start() returns.
        createCrashDump();
    }

    /**
     * Shows EMCA signal statistics
     */
    private void showNumbEMCASignalStat(final LtngDecoderOptions options) {
        if (options.numbEMCASignalStat) {
            addProperty("analyzer", "numbEMCASignalStat", "true");
        }
    }

    /**
     * Shows EMCA tracepoint statistics
     */
    private void showNumbEMCATracepointStat(final LtngDecoderOptions options) {
        if (options.numbEMCATracepointStat) {
            addProperty("analyzer", "numbEMCATracepointStat", "true");
        }
    }

    /**
     * Shows EMCA statistics
     */
    private void showNumbEMCAStat(final LtngDecoderOptions options) {
        if (options.numbEMCAStat) {
            addProperty("analyzer", "numbEMCAStat", "true");
        }
    }

    /**
     * Shows LTE event name statistics
     */
    private void showLteEventStat(final LtngDecoderOptions options) {
        if (options.lteEventNameStat) {
            addProperty("analyzer", "lteEventNameStat", "true");
        }
    }

    /**
     * Shows NR PM names
     */
    private void showNrPmNameStat(final LtngDecoderOptions options) {
        if (options.nrPmNameStat) {
            addProperty("analyzer", "nrPmNameStat", "true");
        }
    }

    /**
     * Shows number of LTTng records
     */
    private void showNumbLTTngStat(final LtngDecoderOptions options) {
        if (options.numbLTTngStat) {
            addProperty("analyzer", "numbLTTngStat", "true");
        }
    }

    /**
     * Shows TraceObj Ifs statistics
     */
    private void showTraceObjIfStat(final LtngDecoderOptions options) {
        if (options.traceObjIfStat) {
            addProperty("analyzer", "traceObjIfStat", "true");
        }
    }

    /**
     * Shows UE statistics
     */
    private void showUeStat(final LtngDecoderOptions options) {
        if (options.ueStat) {
            addProperty("analyzer", "ueStat", "true");
        }
    }

    /**
     * Shows statistics for events and discriminators
     */
    private void showEventDiscStat(final LtngDecoderOptions options) {
        if (options.eventDiscStat) {
            addProperty("analyzer", "eventDiscStat", "true");
        }
    }

    /**
     * Shows full detailed statistics
     */
    private void showFullDetailedStat(final LtngDecoderOptions options) {
        if (options.fullDetailedStat) {
            addProperty("analyzer", "fullDetailedStat", "true");
        }
    }

    /**
     * Shows NR PM delimiters
     */
    private void showNrPmDelimiter(final LtngDecoderOptions options) {
        if (options.nrPmDelimiter) {
            addProperty("analyzer", "nrPmDelimiter", "true");
        }
    }

    /**
     * Sets gpb version for GPB decoder
     */
    private void setGpbVersion(final LtngDecoderOptions options) {
        if (nonNull(options.gpbVer)) {
            addProperty("producer", "gpbVersion", options.gpbVer);
        }
    }

    /**
     * Sets gpb revision for GPB decoder
     */
    private void setGpbRevision(final LtngDecoderOptions options) {
        if (nonNull(options.gpbRev)) {
            addProperty("producer", "gpbRevision", options.gpbRev);
        }
    }

    /**
     * Sets protocol id for GPB decoder
     */
    private void setGpbProtocolId(final LtngDecoderOptions options) {
        if (nonNull(options.gpbProtId)) {
            addProperty("producer", "gpbProtocolId", options.gpbProtId);
        }
    }

    /**
     * Sets message id for GPB decoder
     */
    private void setGpbMessageId(final LtngDecoderOptions options) {
        if (nonNull(options.gpbMsgId)) {
            addProperty("producer", "gpbMessageId", options.gpbMsgId);
        }
    }

    /**
     * Sets list of UERefs to decode
     */
    private void setUerefListToDecode(final LtngDecoderOptions options) {
        if (nonNull(options.uereflist)) {
            addProperty("producer", "ueRefList", options.uereflist);
        }
    }

    /**
     * Sets list of events to decode
     */
    private void setEventListToDecode(final LtngDecoderOptions options) {
        if (nonNull(options.eventlist)) {
            addProperty("producer", "eventList", options.eventlist);
        }
    }

    /**
     * Sets handover type
     */
    private void setHandoverType(final LtngDecoderOptions options) {
        if (nonNull(options.handovertype)) {
            addProperty("producer", "handoverType", options.handovertype);
        }
    }

    /**
     * Sets JSON format mode
     */
    private void setJsonFormat(final LtngDecoderOptions options) {
        // JSON mode has to be set on both the analyzer and the post-processor.
        if (options.json) {
            addProperty("analyzer", "json", "true");
            addProperty("postProcessor", "json", "true");
        }
    }

    /**
     * Forces translator load
     */
    private void forceUseOfLoadedTranslators(final LtngDecoderOptions options) {
        if (options.override) {
            addProperty("translator", "force", "true");
        }
    }

    /**
     * Disables load from translation storage
     */
    private void disableLoadFromTranslationStorage(final LtngDecoderOptions options) {
        if (options.disableStorage) {
            addProperty("translator", "enableStorage", "false");
        }
    }

    /**
     * Sets to use development storage
     */
    private void useDevTranslationStorage(final LtngDecoderOptions options) {
        if (options.useTest) {
            addProperty("translator", "useDevTranslationStorage", "true");
        }
    }

    /**
     * Sets the directory to save translations to
     */
    private void saveTranslations(final LtngDecoderOptions options) {
        if (nonNull(options.saveTranslations)) {
            addProperty("translator", "saveDirectory", options.saveTranslations);
        }
    }

    /**
     * Disables decoded records sorting
     */
    private void disableSort(final LtngDecoderOptions options) {
        if (options.disableSort) {
            addProperty("analyzer", "sortEnabled", "false");
        }
    }

    /**
     * Prints CTF LTE events in compact format
     */
    private void printCtfLteCompactFormat(final LtngDecoderOptions options) {
        if (options.lteCompactFormat) {
            addProperty("analyzer", "printCtfLteCompactFormat", "true");
        }
    }

    /**
     * Prints expanded STRID
     */
    private void showExpandedStrid(final LtngDecoderOptions options) {
        if (options.expandedStrid) {
            addProperty("analyzer", "expandedStrid", "true");
        }
    }

    /**
     * Prints HiCap sequence numbers
     */
    private void printHiCapSequenceNumbers(final LtngDecoderOptions options) {
        if (options.sequenceNumber) {
            addProperty("analyzer", "printHiCapSequenceNumbers", "true");
        }
    }

    /**
     * Adds option to print position in memory
     */
    private void showPositionInMemory(final LtngDecoderOptions options) {
        if (options.showPosition) {
            addProperty("analyzer", "printOffset", "true");
        }
    }

    /**
     * Adds stop time parameter
     */
    private void showUntilStopTime(final LtngDecoderOptions options) {
        // Unlike the nonNull checks elsewhere, start, stop, filter, filterOptions, version3gpp and
        // readTimeout are tested with isEmpty. They must therefore never be null, and an empty
        // string means the option was not given.
        if (!options.stop.isEmpty()) {
            addProperty("producer", "stop", options.stop);
        }
    }

    /**
     * Adds start time parameter
     */
    private void showFromStartTime(final LtngDecoderOptions options) {
        if (!options.start.isEmpty()) {
            addProperty("producer", "start", options.start);
        }
    }

    /**
     * Adds filter options
     */
    private void addFilterOptions(final LtngDecoderOptions options) {
        if (!options.filterOptions.isEmpty()) {
            addProperty("validator", "filterOptions", options.filterOptions);
        }
    }

    /**
     * Adds filter properties
     */
    private void addFilter(final LtngDecoderOptions options) {
        if (!options.filter.isEmpty()) {
            addProperty("validator", "filterText", options.filter);
        }
    }

    /**
     * Sets to use Verizon protocol specification
     */
    private void setVerizonProtocolSpecification(final LtngDecoderOptions options) {
        if (options.verizon) {
            addProperty("producer", "protocolStack", "Verizon");
        }
    }

    /**
     * If a 3GPP version to use was specified, adds it as producer property
     */
    private void set3gppVersion(final LtngDecoderOptions options) {
        if (!options.version3gpp.isEmpty()) {
            addProperty("producer", "version3gpp", options.version3gpp);
        }
    }

    /**
     * Sets and validates the input data source
     */
    private void configureDataSource(final LtngDecoderOptions options) {
        // Sources are tried in a fixed order, and only the first match is used. Interactive
        // decoding (-c) wins over everything else. In that mode, -s and -f are passed as producer
        // properties of the message decoder instead of picking their own layout, so -f together
        // with -c does not select FileLayout.
        if (nonNull(options.cliInteractiveDecode)) {
            cliInteractiveDecode(options);
        } else if (options.useStdin) {
            useStdin(options);
        } else if (nonNull(options.fileNames)) {
            useFiles(options);
        } else if (options.useEnb) {
            useEnb(options);
        } else if (nonNull(options.router)) {
            useRouter(options);
        } else {
            showError("Must give either -s, -f, -e, -c or -r as input");
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
        }
    }

    /**
     * Adds Layout Template and related parameters for decoding from Router
     */
    private void useRouter(final LtngDecoderOptions options) {
        addArg("--layoutTemplate");
        addArg("RouterLayout");
        addProperty("producer", "routerAddress", options.router);
        // Monitor list, interface name and trace types are passed without a null check, whether or
        // not they were given.
        addProperty("producer", "eNodeBList", options.monitor);
        addProperty("producer", "interfaceName", options.interfaceName);
        addProperty("producer", "traceTypes", options.protocol);
    }

    /**
     * Adds Layout Template and related parameters for decoding from EnodeB
     */
    private void useEnb(final LtngDecoderOptions options) {
        addArg("--layoutTemplate");
        addArg("eNodeBLayout");
        addProperty("producer", "interfaceName", options.interfaceName);
    }

    /**
     * Adds Layout Template and related parameters for decoding from file
     */
    private void useFiles(final LtngDecoderOptions options) {
        addArg("--layoutTemplate");
        // The -a flag only has an effect on file input. It swaps FileLayout for
        // AbsoluteSortLayout.
        if (options.absoluteSort) {
            addArg("AbsoluteSortLayout");
        } else {
            addArg("FileLayout");
        }
        addProperty("producer", "filename", MultipleFilenameHandler.createFilenameString(options.fileNames));
    }

    /**
     * Adds Layout Template and related parameters for decoding from input stream
     */
    private void useStdin(final LtngDecoderOptions options) {
        addArg("--layoutTemplate");
        addArg("StdInLayout");
        // The timeout is skipped when stdin is used through -c, because that path never reaches
        // this method.
        if (!options.readTimeout.isEmpty()) {
            // we only care for this parameter when reading stdin
            addProperty("producer", "readTimeout", options.readTimeout);
        }

    }

    /**
     * Adds Layout Template and related parameters for interactive decoding
     */
    private void cliInteractiveDecode(final LtngDecoderOptions options) {
        addArg("--layoutTemplate");
        addArg("MessageDecoderLayout");
        addProperty("producer", "name", options.cliInteractiveDecode);
        if (options.useStdin) {
            addProperty("producer", "useStdin", "true");
        }
        if (nonNull(options.hardware)) {
            addProperty("producer", "hardware", options.hardware);
        }
        if (nonNull(options.fileNames)) {
            addProperty("producer", "filename", MultipleFilenameHandler.createFilenameString(options.fileNames));
        }
    }

    /**
     * Displays current version and exits
     */
    private void showVersion(final LtngDecoderOptions options) {
        if (options.showVersion) {
            showVersion();
            exit(ExitCodes.EXIT_CODE_OK);
        }
    }

    /**
     * Profile Handler check and creation
     */
    private void useProfile(final LtngDecoderOptions options) {
        if (!options.profile.isEmpty()) {
            // A named profile that cannot be resolved ends the program with status 1. This is
            // separate from the 2 used for usage errors and the 0 used for help and version.
            final ProfileHandler profileFile = ProfileHandler.getInstance(DecoderProfileType.getInternalNameToUse(options.profile), options.json);
            if (isNull(profileFile)) {
                print("Profile " + options.profile + " not found");
                // Exits the JVM directly instead of going through the program's exit().
                System.exit(1);
            }

        } else {
            // With no profile given, the default decoder profile is loaded. The returned handler
            // is not kept here.
            ProfileHandler.getInstance(DecoderProfileType.DECODER_DEFAULT.getInternalName(), options.json);
        }
    }

    /**
     * Generates profile file and exits
     */
    private void generateProfile(final LtngDecoderOptions options) {
        if (!options.generateProfile.isEmpty()) {
            // Takes the list of one or two names that was already validated before help and
            // version were handled.
            ProfileHandler.generateProfile(DecoderProfileType.getInternalNameToGenerate(options.generateProfile));
            exit(ExitCodes.EXIT_CODE_OK);
        }
    }

    /**
     * Displays a help message and exits
     */
    private void showHelp(final LtngDecoderOptions options) {
        if (options.showHelp) {
            showHelp();
            exit(ExitCodes.EXIT_CODE_OK);
        }
    }

    /**
     * Setup crashdump if specified in command line options, otherwise logging
     */
    private void setCrashdumpOn(final LtngDecoderOptions options) {
        // A crash dump and a log file are exclusive. When a crash dump is given, the log filename
        // is ignored, while the log level is used in both cases.
        if (nonNull(options.crashdump)) {
            setupCrashDumpSystem(options.crashdump, options.logLevel);
        } else {
            setLoggingProperties(options.logFilename, options.logLevel);
        }
    }

    /**
     * If json format not select show used arguments
     *
     * @param args command line arguments
     * @param options command line options
     */
    private void checkIfNoJsonAndShowArg(String[] args, final LtngDecoderOptions options) {
        // The arguments are echoed only outside JSON mode.
        if (!options.json) {
            showArguments(args);
        }
    }

    /**
     * If the arguments cannot be parsed, exit
     *
     * @param args command line arguments
     */
    private void containsArguments(final String[] args) {
        if (!parseArguments(args, false)) {
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
        }
    }

    /**
     * If generate profile flag is present in command line arguments, then number of parameter should be one or two. If
     * not show error and exit
     *
     * @param args command line arguments
     * @param options command line options
     */
    private void checkNumberOfParametersForGenerateProfileFlag(final String[] args, final LtngDecoderOptions options) {
        // Detection looks for the exact token in the raw arguments. The parsed list size alone
        // cannot tell an absent flag from one given with no parameters, since both are empty.
        final List<String> listOfArguments = asList(args);
        final int numberOfParameters = options.generateProfile.size();

        // Accepts exactly one or two parameters. For example, "--generate-profile a b c" gives a
        // size of 3 and exits with status 2.
        if (listOfArguments.contains(GENERATE_PROFILE) && (Objects.equals(numberOfParameters, 0) || numberOfParameters > 2)) {
            showError(WRONG_NUMBER_OF_PARAMETERS_FOR_GENERATE_PROFILE);
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
        }
    }

    /**
     * @return The program name
     */
    @Override
    public String getName() {
        return "ltng-decoder";
    }

    /**
     * @return Program description
     */
    @Override
    public String getShortDescription() {
        return "decodes and prints the output to screen";
    }

    /**
     * @return Program long description
     */
    @Override
    public String getLongDescription() {
        return "";
    }

    /**
     * @return Program usage description
     */
    @Override
    public String[] getSynopsis() {
        return new String[]{
            "ltng-decoder -f filename",
            "ltng-decoder -f \"file*\"",
            "ltng-decoder -a -f filename",
            "cat filename | ltng-decoder -s",
            "ltng-decoder -e -t http://1.1.1.1",
            "ltng-decoder -r 2.2.2.2 -m 1.1.1.1 -t /path/to/translationfiles/directory",
            "ltng-decoder -c S1AP",
            "ltng-decoder -c 'RRC BCCH_DL_SCH_Message'",
            "ltng-decoder -c UpDlMacPeCiDlCchAllocIndS -t \"18 R1A\"",
            "ltng-decoder -c 'NR_RRC BCCH_BCH_Message' -f mib1.log mib2.log",
            "cat filename | ltng-decoder -s -c UpDlMacPeCiDlCchAllocIndS",
            "ltng-decoder -f filename --filter INTERNAL_PROC_RRC_CONN_SETUP,INTERNAL_PER_RADIO_CELL_MEASUREMENT_TDD"};
    }
}
