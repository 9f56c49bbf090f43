/*
 * Command-line entry point for the flow decoder. main builds the program around an options bean,
 * and parse fills that bean from the arguments. parse then turns each set option into either an
 * addProperty call on a named pipeline stage (producer, analyzer, validator, translator or
 * postProcessor) or a layout-template argument via addArg. start runs only after all of these
 * steps, and createCrashDump follows it. Help, version, trace information, profile generation,
 * cloud registration, cloud streaming and every argument error call exit before start is reached.
 * Profile settings are applied through the shared ProfileHandler instances.
 */
package com.ericsson.ltng.cli;

import com.ericsson.ltng.core.profile.FlowProfileType;
import com.ericsson.ltng.core.profile.Parameter;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.read.MultipleFilenameHandler;
import com.ericsson.ltng.core.read.WildcardInputFilenameHandler;
import com.ericsson.ltng.core.usage.LtngUsage;
import com.ericsson.ltng.core.write.FlowDatabaseWriter;
import com.ericsson.ltng.core.write.FlowException;
import com.ericsson.ltng.core.write.FlowRegistrationSourceEnum;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class LtngFlow extends LtngProgram<LtngFlowOptions> {

    /**
     * String value written for properties that switch a feature off, such as sortEnabled or
     * enableStorage.
     */
    private static final String FALSE = "false";
    /**
     * Exact token looked for in the raw arguments, because an empty generateProfile list alone
     * cannot tell whether the flag was given.
     */
    private static final String GENERATE_PROFILE = "--generate-profile";
    private static final String WRONG_NUMBER_OF_PARAMETERS_FOR_GENERATE_PROFILE = "Option \"--generate-profile\" takes one or two parameters.";

    private LtngFlow(final LtngFlowOptions bean) {
        super(bean);
    }

    public static void main(final String[] args) {

        final LtngFlow ltngFlow = new LtngFlow(new LtngFlowOptions());
        ltngFlow.parse(args);
    }

    /**
     * The order of the steps matters: the arguments are parsed first, and the early-exit steps
     * (help, version, traces, profile generation) run before any property is recorded. Profile and
     * data-source setup come before filters and translators, and start is called only after every
     * property and argument has been added.
     */
    private void parse(final String[] args) {

        // parseArguments fills the options bean from args; if it reports failure, exit is called
        // with the invalid-arguments code before any option is read.
        containsArguments(args);

        final LtngFlowOptions options = getBean();

        // Runs right after parsing, so a wrong --generate-profile count is reported even when help
        // or version was also requested.
        checkNumberOfParametersForGenerateProfileFlag(args, options);

        // Logging or crash-dump capture is set up before anything else is printed, so later output
        // and errors go through the chosen configuration.
        setCrashdumpOn(options);

        showArguments(args);

        showHelp(options);
        showVersion(options);
        showInformationAboutTraces(options);
        generateProfile(options);

        isDevelopmentEnvironment(options);

        setCSVOutput(options);
        setCSVOutputWithMessageContent(options);
        addLineNumber(options);
        setNoColor(options);
        setRepeateHeader(options);

        disableParameters(options);
        disableDecodedMessage(options);
        excludeTraceHeader(options);

        addInternalTraces(options);
        printDetailedError(options);
        hideCustomerSpecificVariables(options);
        showFromStartTime(options);
        showUntilStopTime(options);
        disableSort(options);
        displayrncModId(options);

        // addInternalTraces already sets the analyzer's internal property; this step sets it again
        // and also turns sorting off, so internal traces always run unsorted whether or not
        // disableSort was given.
        addInternalTracesAndDisableSort(options);

        useProfile(options);

        // The raw args are passed along because the cloud streaming path forwards the original
        // command line unchanged.
        configureDataSource(args, options);

        addFilter(options);
        addFilterOptions(options);
        includeRegularExpression(options);

        // Unlike the neighbouring steps, this property is set unconditionally from the translators
        // option, with no emptiness check.
        addProperty("translator", "xmlLocation", MultipleFilenameHandler.createFilenameString(options.translators));

        disableLoadFromTranslationStorage(options);
        forceUseOfLoadedTranslators(options);
        set3gppVersion(options);
        useDevTranslationStorage(options);

        setHandoverType(options);
        setEventListToDecode(options);
        setUerefListToDecode(options);

        start();
        createCrashDump();
    }

    private void containsArguments(final String[] args) {

        if (!parseArguments(args, false)) {
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
        }
    }

    private void setCrashdumpOn(final LtngFlowOptions options) {
        // When a crash-dump target is given, it takes the log level in place of the log filename;
        // otherwise both the filename and the level go to the plain logging properties.
        if (Objects.nonNull(options.crashdump)) {
            setupCrashDumpSystem(options.crashdump, options.logLevel);
        } else {
            setLoggingProperties(options.logFilename, options.logLevel);
        }
    }

    private void showHelp(final LtngFlowOptions options) {
        if (options.showHelp) {
            showHelp();
            exit(ExitCodes.EXIT_CODE_OK);
        }

    }

    private void showVersion(final LtngFlowOptions options) {
        if (options.showVersion) {
            showVersion();
            exit(ExitCodes.EXIT_CODE_OK);
        }
    }

    private void showInformationAboutTraces(final LtngFlowOptions options) {
        if (options.tr) {
            getTraceInformation();
            exit(ExitCodes.EXIT_CODE_OK);
        }
    }

    private void generateProfile(final LtngFlowOptions options) {

        // A non-empty list means the flag was given with values; its size was already limited to
        // one or two by checkNumberOfParametersForGenerateProfileFlag.
        if (!options.generateProfile.isEmpty()) {
            ProfileHandler.generateProfile(FlowProfileType.getInternalNameToGenerate(options.generateProfile));
            exit(ExitCodes.EXIT_CODE_OK);
        }
    }

    private void isDevelopmentEnvironment(final LtngFlowOptions options) {
        // The dev server is selected only when the dev and cloud flags are both set; dev alone
        // adds nothing here.
        if (options.dev && options.cloud) {
            addProperty("postProcessor", "useDevServer", "true");
        }
    }

    private void setCSVOutput(final LtngFlowOptions options) {
        if (Objects.nonNull(options.csv)) {
            addProperty("postProcessor", "csv", options.csv);
        }
    }

    private void setCSVOutputWithMessageContent(final LtngFlowOptions options) {
        if (options.includeMessageContent) {
            addProperty("postProcessor", "includeMessageContent", "true");
        }
    }

    private void addLineNumber(final LtngFlowOptions options) {
        if (options.line) {
            addProperty("postProcessor", "line", "true");
        }
    }

    private void setNoColor(final LtngFlowOptions options) {
        if (options.white) {
            addProperty("postProcessor", "white", "true");
        }
    }

    private void setRepeateHeader(final LtngFlowOptions options) {
        if (options.hrep) {
            addProperty("postProcessor", "hrep", "true");
        }
    }

    private void disableParameters(final LtngFlowOptions options) {
        if (options.noparam) {
            addProperty("postProcessor", "noparam", "true");
        }

    }

    private void disableDecodedMessage(final LtngFlowOptions options) {
        if (options.nodec) {
            addProperty("postProcessor", "nodec", "true");
        }
    }

    private void excludeTraceHeader(final LtngFlowOptions options) {
        if (options.cxth) {
            addProperty("postProcessor", "cxth", "true");
        }
    }

    private void addInternalTraces(final LtngFlowOptions options) {
        if (options.internal) {
            addProperty("analyzer", "internal", "true");
        }
    }

    private void printDetailedError(final LtngFlowOptions options) {
        if (options.detailedError) {
            addProperty("postProcessor", "detailedError", "true");
        }
    }

    private void hideCustomerSpecificVariables(final LtngFlowOptions options) {
        // anon is a Boolean object, so comparing against Boolean.TRUE treats null as unset; when
        // set, both the analyzer and the postProcessor are told to anonymise.
        if (Boolean.TRUE.equals(options.anon)) {
            addProperty("analyzer", "anon", "true");
            addProperty("postProcessor", "anon", "true");
        }
    }

    private void showFromStartTime(final LtngFlowOptions options) {
        // start and stop are dereferenced directly, so these option fields must default to
        // non-null strings, with the empty string meaning not given.
        if (!options.start.isEmpty()) {
            addProperty("producer", "start", options.start);
        }
    }

    private void showUntilStopTime(final LtngFlowOptions options) {
        if (!options.stop.isEmpty()) {
            addProperty("producer", "stop", options.stop);
        }
    }

    private void disableSort(final LtngFlowOptions options) {
        if (options.disableSort) {
            addProperty("analyzer", "sortEnabled", FALSE);
        }
    }

    private void displayrncModId(final LtngFlowOptions options) {
        if (options.rncModId) {
            addProperty("postProcessor", "rncModId", "true");
        }
    }

    private void addInternalTracesAndDisableSort(final LtngFlowOptions options) {
        if (options.internal) {
            addProperty("analyzer", "internal", "true");
            addProperty("analyzer", "sortEnabled", FALSE);
        }

    }

    /**
     * The first matching source wins, in this order: stdin, cloud, files, eNodeB, router. For
     * example, -f combined with the cloud flag takes the cloud branch, and handleCloudFlag then
     * streams those files. When none of these sources is set, an error is shown and exit is called
     * with the invalid-arguments code.
     */
    private void configureDataSource(final String[] args, final LtngFlowOptions options) {
        if (options.useStdin) {
            addArg("--layoutTemplate");
            addArg("FlowStdInLayout");

            // The read timeout is recorded only for stdin input; it is ignored for every other
            // source.
            if (!options.readTimeout.isEmpty()) {
                addProperty("producer", "readTimeout", options.readTimeout);
            }
        } else if (options.cloud) {
            handleCloudFlag(args, options);
        } else if (Objects.nonNull(options.fileNames)) {
            addArg("--layoutTemplate");
            addArg("FlowFileLayout");

            addProperty("producer", "filename", MultipleFilenameHandler.createFilenameString(options.fileNames));
        } else if (options.useEnb) {
            addArg("--layoutTemplate");
            addArg("FloweNodeBLayout");

            addProperty("producer", "interfaceName", options.interfaceName);
        } else if (Objects.nonNull(options.router)) {
            addArg("--layoutTemplate");
            addArg("FlowRouterLayout");

            addProperty("producer", "routerAddress", options.router);
            addProperty("producer", "eNodeBList", options.monitor);
            addProperty("producer", "interfaceName", options.interfaceName);
            addProperty("producer", "traceTypes", options.protocol);
        } else {
            showError("Must give either -s, -f, -e or -r as input");
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
        }
    }

    private void checkNumberOfParametersForGenerateProfileFlag(final String[] args, final LtngFlowOptions options) {
        final List<String> listOfArguments = Arrays.asList(args);
        // Counts the values gathered for --generate-profile; for example, "--generate-profile a b
        // c" gives 3 and fails the check below, while a bare "--generate-profile" gives 0 and
        // fails too.
        final int numberOfParameters = options.generateProfile.size();

        if (listOfArguments.contains(GENERATE_PROFILE)) {
            if (Objects.equals(numberOfParameters, 0) || numberOfParameters > 2) {
                showError(WRONG_NUMBER_OF_PARAMETERS_FOR_GENERATE_PROFILE);
                exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
            }

        }
    }

    /**
     * Cloud sub-modes are chosen in this order: register a log, decode a stored log by id, then
     * stream files. If none applies, exit is called with the invalid-arguments code and no message
     * is printed.
     */
    private void handleCloudFlag(final String[] args, final LtngFlowOptions options) {

        if (Objects.nonNull(options.registerLog)) {
            registerLog(options);
        } else if (Objects.nonNull(options.logId)) {
            decodeLogWithLogId(options);
        } else if (Objects.nonNull(options.fileNames)) {
            streamAndDecodeFiles(args, options);
        } else {
            exit(ExitCodes.EXIT_CODE_INVALID_ARGUMENTS);
        }

    }

    /**
     * The registerLog list is joined into one filename string, split back into a list, and
     * wildcard patterns are expanded before the files are registered. On success exit is called
     * with the OK code; on a FlowException the message is printed and exit is called with 1.
     */
    private void registerLog(final LtngFlowOptions options) {

        try {
            final FlowDatabaseWriter flowDbWriter = new FlowDatabaseWriter(options.dev);
            List<String> filenames = MultipleFilenameHandler.getFilenames(MultipleFilenameHandler.createFilenameString(options.registerLog));
            filenames = WildcardInputFilenameHandler.getFilenames(filenames);
            flowDbWriter.registerLog(filenames, getRegistrationSource(options));
            exit(ExitCodes.EXIT_CODE_OK);
        } catch (final FlowException e) {
            print(e.getMessage());
            exit(1);
        }
    }

    /**
     * The first set flag wins, in the order MJE, TGF, JCAT, GTE; with both automatedTgf and
     * automatedJcat set, the result is TGF. When none is set the source is MANUAL.
     */
    private FlowRegistrationSourceEnum getRegistrationSource(final LtngFlowOptions options) {
        if (options.automatedMje) {
            return FlowRegistrationSourceEnum.MJE;
        }
        if (options.automatedTgf) {
            return FlowRegistrationSourceEnum.TGF;
        }
        if (options.automatedJcat) {
            return FlowRegistrationSourceEnum.JCAT;
        }
        if (options.automatedGte) {
            return FlowRegistrationSourceEnum.GTE;
        }
        return FlowRegistrationSourceEnum.MANUAL;
    }

    /**
     * Only the first logId is used. Unlike the other cloud modes, success does not exit here: the
     * stored log's file paths and the log itself become properties, and parse goes on to run the
     * local pipeline with the Flowify layout.
     */
    private void decodeLogWithLogId(final LtngFlowOptions options) {
        LtngUsage.reportAnalyzerName("Flow2Cloud-Decode");
        final String logId = options.logId.get(0);

        try {
            final FlowDatabaseWriter flowDbWriter = new FlowDatabaseWriter(options.dev);
            final JsonObject resultLog = flowDbWriter.getLog(logId);
            final List<String> filesForDecoding = flowDbWriter.getLogFilePathsForDecoding(resultLog);

            // When the stored log yields no files, exit is called with 1 and no message is
            // printed.
            if (filesForDecoding.isEmpty()) {
                exit(1);
            }

            addProperty("producer", "filename", MultipleFilenameHandler.createFilenameString(filesForDecoding));
            addArg("--layoutTemplate");
            addArg("FlowifyLayout");

            addProperty("postProcessor", "logId", String.valueOf(logId));
            // String.valueOf on the JsonObject passes its serialized JSON text to the
            // postProcessor.
            addProperty("postProcessor", "jsonLogString", String.valueOf(resultLog));

        } catch (final FlowException e) {
            print(e.getMessage());
            exit(1);
        }

    }

    /**
     * The expanded file list and the original arguments are handed to cloudStreamDecodeFiles, and
     * exit is then called with the OK code, so start in parse is never reached on this path.
     */
    private void streamAndDecodeFiles(final String[] args, final LtngFlowOptions options) {
        LtngUsage.reportAnalyzerName("Flow2Cloud-Stream");

        try {
            final FlowDatabaseWriter flowDbWriter = new FlowDatabaseWriter(options.dev);
            List<String> filenames = MultipleFilenameHandler.getFilenames(MultipleFilenameHandler.createFilenameString(options.fileNames));
            filenames = WildcardInputFilenameHandler.getFilenames(filenames);
            flowDbWriter.cloudStreamDecodeFiles(filenames, args);
            exit(ExitCodes.EXIT_CODE_OK);
        } catch (final FlowException e) {
            print(e.getMessage());
            exit(1);
        }

    }

    private void addFilter(final LtngFlowOptions options) {
        if (!options.filter.isEmpty()) {
            addProperty("validator", "filterText", options.filter);
        }
    }

    private void addFilterOptions(final LtngFlowOptions options) {
        if (!options.filterOptions.isEmpty()) {
            addProperty("validator", "filterOptions", options.filterOptions);
        }
    }

    private void includeRegularExpression(final LtngFlowOptions options) {
        if (!options.includeExpression.isEmpty()) {
            addProperty("analyzer", "includeExpression", options.includeExpression);
        }
    }

    private void disableLoadFromTranslationStorage(final LtngFlowOptions options) {
        if (options.disableStorage) {
            addProperty("translator", "enableStorage", FALSE);
        }
    }

    private void forceUseOfLoadedTranslators(final LtngFlowOptions options) {
        if (options.override) {
            addProperty("translator", "force", "true");
        }
    }

    private void set3gppVersion(final LtngFlowOptions options) {
        if (!options.version3gpp.isEmpty()) {
            addProperty("producer", "version3gpp", options.version3gpp);
        }
    }

    private void useDevTranslationStorage(final LtngFlowOptions options) {
        if (options.useTest) {
            addProperty("translator", "useDevTranslationStorage", "true");
        }
    }

    /**
     * A named profile is looked up by its internal name; if no instance is found, the message is
     * printed and System.exit(1) ends the JVM. With a named profile, only the get and hide
     * patterns are applied. The individual display and hide flags, and alltrace, act on the
     * default profile only when no profile name is given.
     */
    private void useProfile(final LtngFlowOptions options) {
        if (!options.profile.isEmpty()) {
            final ProfileHandler profileFile = ProfileHandler.getInstance(FlowProfileType.getInternalNameToUse(options.profile));
            if (Objects.isNull(profileFile)) {
                print("Profile " + options.profile + " not found");
                System.exit(1);
            }

            getParametersWithPattern(options);
            hideParametersWithPattern(options);
        } else {
            final ProfileHandler profileFile = ProfileHandler.getInstance(FlowProfileType.FLOW_DEFAULT.getInternalName());

            // Each helper below records the choice twice: as a postProcessor property, and as a
            // setting on the default profile instance fetched above.
            displaybbUeRef(options, profileFile);
            hideRacUeRef(options, profileFile);
            hideUeTraceId(options, profileFile);
            hideCellId(options, profileFile);
            hideContainers(options, profileFile);
            getParametersWithPattern(options);
            hideParametersWithPattern(options);
            includeAllTrace(options, profileFile);
        }
    }

    private void getParametersWithPattern(final LtngFlowOptions options) {
        if (!options.get.isEmpty()) {
            addGetParametersToProfile(options.get);
        }
    }

    private void hideParametersWithPattern(final LtngFlowOptions options) {
        if (!options.hide.isEmpty()) {
            addHideParametersToProfile(options.hide);
        }
    }

    private void displaybbUeRef(final LtngFlowOptions options, final ProfileHandler profileFile) {
        if (options.bbUeRef) {
            addProperty("postProcessor", "bbUeRef", "true");
            profileFile.setBbUeRef(true);
        }
    }

    private void hideRacUeRef(final LtngFlowOptions options, final ProfileHandler profileFile) {
        if (options.hideRacUeRef) {
            addProperty("postProcessor", "racUeRef", FALSE);
            profileFile.setRacUeRef(false);
        }
    }

    private void hideUeTraceId(final LtngFlowOptions options, final ProfileHandler profileFile) {
        if (options.hideUeTraceId) {
            addProperty("postProcessor", "ueTraceId", FALSE);
            profileFile.setueTraceId(false);
        }
    }

    private void hideCellId(final LtngFlowOptions options, final ProfileHandler profileFile) {
        if (options.hideCellId) {
            addProperty("postProcessor", "cellId", FALSE);
            profileFile.setCellId(false);
        }
    }

    private void hideContainers(final LtngFlowOptions options, final ProfileHandler profileFile) {
        if (options.hideContainers) {
            addProperty("postProcessor", "hideContainers", "true");
            profileFile.setHideContainers(true);
        }
    }

    private void includeAllTrace(final LtngFlowOptions options, final ProfileHandler profileFile) {
        // alltrace is a Boolean object, so a null value leaves the profile's all-trace setting
        // untouched.
        if (Boolean.TRUE.equals(options.alltrace)) {
            profileFile.getAllTrace().setActivated(true);
        }
    }

    private void setHandoverType(final LtngFlowOptions options) {
        if (Objects.nonNull(options.handovertype)) {
            addProperty("producer", "handoverType", options.handovertype);
        }
    }

    private void setEventListToDecode(final LtngFlowOptions options) {
        if (Objects.nonNull(options.eventlist)) {
            addProperty("producer", "eventList", options.eventlist);
        }
    }

    private void setUerefListToDecode(final LtngFlowOptions options) {
        if (Objects.nonNull(options.uereflist)) {
            addProperty("producer", "ueRefList", options.uereflist);
        }
    }

    /**
     * Builds a fixed help text of trace commands, grouped under WCDMA and LTE, and prints it;
     * showInformationAboutTraces calls exit after this returns.
     */
    private static void getTraceInformation() {
        final String message = "Trace Information:\n" +
                "  WCDMA:\n" +
                "  - te e bus_send bus_receive RRC_ASN\n" +
                "  - te e bus_send bus_receive NBAP_ASN\n" +
                "  - te e bus_send bus_receive RANAP_ASN\n" +
                "  - te e bus_send bus_receive RNSAP_ASN\n" +
                "  - te e bus_send bus_receive PCAP_ASN\n" +
                "  - te e trace1 UEX_EXCEPTION\n" +
                "  - te e trace1 trace3 IU_IF\n" +
                "  - te e trace4 UE_GENERAL\n" +
                "  LTE:\n" +
                "  - te e bus_send bus_receive Ft_RRC_ASN\n" +
                "  - te e bus_send bus_receive Ft_S1AP_ASN\n" +
                "  - te e bus_send bus_receive Ft_X2AP_ASN\n" +
                "  - te e all LTE_EXCEPTION\n" +
                "  - ue enable -allcell -allUe\n";

        printStaticMessage(message);
    }

    @Override
    public String getLongDescription() {
        return "Ltng-flow webapplication Flow2Cloud - https://webapp.example/";
    }

    @Override
    public String getName() {
        return "ltng-flow";
    }

    @Override
    public String getShortDescription() {
        return "decodes and prints the output in flow format";
    }

    /**
     * Example command lines, one per array entry, covering file, wildcard, eNodeB and router
     * input, event and ueref filters, and the include expression.
     */
    @Override
    public String[] getSynopsis() {
        return new String[] {
                "ltng-flow -f filename",
                "ltng-flow -f \"file*\"",
                "ltng-flow -e -t http://1.1.1.1 (Note: http for G1 and https for G2)",
                "ltng-flow -r 2.2.2.2 -m 1.1.1.1 -t /path/to/translationfiles/directory",
                "ltng-flow -f filename --filter INTERNAL_PROC_RRC_CONN_SETUP,INTERNAL_PER_RADIO_CELL_MEASUREMENT_TDD",
                "ltng-flow -f filename --filter ueref=73",
                "ltng-flow -f filename --include crnti"
        };
    }

    /**
     * The comma list is split, and each token becomes a Parameter added to the common get
     * parameters of the instance returned by ProfileHandler.getInstance(). For example, "a,b" adds
     * two parameters, and "a,,b" yields three tokens, including an empty one in the middle. The
     * caller guarantees the string is non-empty.
     */
    private void addGetParametersToProfile(final String getList) {
        for (final String get : getList.split(",")) {
            final Parameter parameter = new Parameter(get);
            ProfileHandler.getInstance().getCommonParameters().addGetParameter(parameter);
        }
    }

    /**
     * Hide entries are split the same way as get entries, but each is stored as a raw string
     * rather than wrapped in a Parameter.
     */
    private void addHideParametersToProfile(final String hideList) {
        for (final String hideParam : hideList.split(",")) {
            ProfileHandler.getInstance().getCommonParameters().addHideParameter(hideParam);
        }
    }

    /**
     * Prints the message argument given to the standard output (using println).
     *
     * @param message the message to print to the console.
     */
    private static void printStaticMessage(final String message) {
        System.out.println(message);
    }
}
