/*
 * Prints every data row from the writer's connections to the console as one line, and reports
 * translation and decoder loading as console messages mirrored to the SLF4J log. initialize logs
 * the tool version, optionally lists what the translation caches already hold, then registers this
 * instance with ten translation caches and two decoder providers; terminate removes the same
 * registrations. The runnable from getWriterRunner drains connections while the writer is active,
 * drains once more, then prints statistics and closing text. The json flag suppresses the console
 * copies of INFO/WARN messages, the spaces between values and the whole closing summary.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.jango.protocol.common.event.model.EventFieldFactory;
import com.ericsson.jango.protocol.common.googleprotocolbuffers.GBPListener;
import com.ericsson.jango.protocol.common.googleprotocolbuffers.GPBDecoderProvider;
import com.ericsson.jango.protocol.common.nrpmevent.INrPmEventListener;
import com.ericsson.jango.protocol.common.nrpmevent.NrPmEventDecoderProvider;
import com.ericsson.jango.protocol.common.translation.AdxSignalsCache;
import com.ericsson.jango.protocol.common.translation.BasebandTraceCache;
import com.ericsson.jango.protocol.common.translation.BasebandTraceTranslationListener;
import com.ericsson.jango.protocol.common.translation.BbapTranslationListener;
import com.ericsson.jango.protocol.common.translation.EventSpecificationTranslationListener;
import com.ericsson.jango.protocol.common.translation.GoogleProtocolBuffersSignalsTraceCache;
import com.ericsson.jango.protocol.common.translation.GoogleProtocolBuffersTranslationListener;
import com.ericsson.jango.protocol.common.translation.GpbRacTraceTranslationListener;
import com.ericsson.jango.protocol.common.translation.InterfaceModelTranslationListener;
import com.ericsson.jango.protocol.common.translation.RmapTraceTranslationListener;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.TranslationType;
import com.ericsson.jango.protocol.common.translation.WcdmaEventSpecificationTranslationListener;
import com.ericsson.jango.protocol.common.translation.adxtracespecification.AdxSignalInformation;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.Producer;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.jango.protocol.common.translation.gpbsignaltracetranslation.GpbSignalInformation;
import com.ericsson.jango.protocol.common.translation.ifmodel.IfModel;
import com.ericsson.jango.protocol.common.translation.wcdmaevent.WcdmaEventFieldFactory;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.data.IDataConnection;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.util.Version;
import com.ericsson.translation.shared.TranslationFile;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves all ten listener interfaces, so most callbacks either format a one-line
 * message or do nothing; the empty callbacks print nothing at all.
 */
@LTResource(name = "Console Writer", description = "Writes data to console", version = "1.0.0", role = ResourceRole.POST_PROCESSOR)
public class ConsoleWriter extends AbstractWriter
    implements BasebandTraceTranslationListener, EventSpecificationTranslationListener, GoogleProtocolBuffersTranslationListener, InterfaceModelTranslationListener,
               GBPListener, INrPmEventListener, WcdmaEventSpecificationTranslationListener, BbapTranslationListener, RmapTraceTranslationListener,
               GpbRacTraceTranslationListener {
    private static final Logger log = LoggerFactory.getLogger(ConsoleWriter.class);

    /**
     * Keys into connection data, read by handleLostSequenceNumbers: the first holds printable
     * text, the second a Long count that is only read when the first is also present.
     */
    private static final String LOST_SEQUENCE_NUMBERS = "lostSequenceNumbers";
    private static final String NO_LOST_SEQUENCE_NUMBERS = "noLostSequenceNumbers";
    /**
     * Message fragments carry their own leading or trailing spaces, so callers concatenate them
     * directly with names and versions.
     */
    private static final String TRANSLATION_VERSION = " translation version ";
    private static final String FROM_TRANSLATION_STORAGE = " from Translation Storage";
    private static final String TRANSLATION_TRANSLATION_ID = " translation translationId ";
    private static final String TRYING_TO_LOAD = "Trying to load ";
    private static final String FAILED_TO_LOAD = "Failed to load ";
    private static final String LOADED = " loaded";
    private static final String COMMA_REVISION = ", Revision ";

    /**
     * Prefixed to the version line that initialize prints first.
     */
    @LTProperty(description = "Tool name for version", defaultValue = "LTNG")
    private String toolName;
    /**
     * When true, initialize lists everything already in the caches before it starts listening, so
     * translations loaded earlier still appear in the output.
     */
    @LTProperty(description = "write startup translation information", defaultValue = "true")
    private boolean writeStartupTranslationInformation = true;
    /**
     * In JSON mode only row values go to the console, concatenated without separators; INFO/WARN
     * messages still reach SLF4J.
     */
    @LTProperty(description = "Print no INFO messages in JSON mode", defaultValue = "false")
    private boolean json = false;

    /**
     * Console prefixes; logInfo sends INFO to log.info and any other level to log.warn, while STAT
     * is only used by statisticInfo, which never logs to SLF4J.
     */
    private enum ConsoleLogLevel {
                                  INFO("[INFO]"),
                                  WARN("[WARN]"),
                                  STAT("[STAT]");

        private final String presentedName;

        ConsoleLogLevel(final String presentedName) {
            this.presentedName = presentedName;
        }

        public String getPresentedName() {
            return presentedName;
        }
    };

    /**
     * All console output goes through this stream, so setOutStream can redirect everything.
     */
    private IConsoleStream outStream = new ConsolePrintStream(System.out);

    @Override
    public void initialize() throws ConfigurationException {
        // The parent is initialized before anything is printed or registered.
        super.initialize();
        logInfo(ConsoleLogLevel.INFO, toolName + " version: " + getVersion());
        // The startup listing runs before registration, so items already cached are reported once
        // by the listing and later loads only by the callbacks.
        if (this.writeStartupTranslationInformation) {
            this.writeTranslationInformation();
        }

        // Every registration here has a matching removeListener in terminate; adding a cache here
        // needs the same change there.
        TranslationFactory.getBasebandTraceCache().addListener(this);
        TranslationFactory.getEventSpecificationCache().addListener(this);
        TranslationFactory.getWcdmaEventSpecificationCache().addListener(this);
        TranslationFactory.getGoogleProtocolBuffersWratCache().addListener(this);
        TranslationFactory.getGoogleProtocolBuffersBbapCache().addListener(this);
        TranslationFactory.getGoogleProtocolBuffersRmapCache().addListener(this);
        TranslationFactory.getGoogleProtocolBuffersRacCache().addListener(this);
        TranslationFactory.getInterfaceModelCache().addListener(this);

        TranslationFactory.getGoogleProtocolBuffersSignalsTraceCache().addListener(this);
        TranslationFactory.getAdxTraceCache().addListener(this);

        GPBDecoderProvider.getInstance().addListener(this);
        NrPmEventDecoderProvider.getInstance().addListener(this);
    }

    @Override
    public void terminate() {
        // Unregisters from the same caches and providers as initialize so no callbacks reach a
        // terminated writer.
        super.terminate();
        TranslationFactory.getBasebandTraceCache().removeListener(this);
        TranslationFactory.getEventSpecificationCache().removeListener(this);
        TranslationFactory.getWcdmaEventSpecificationCache().removeListener(this);
        TranslationFactory.getGoogleProtocolBuffersWratCache().removeListener(this);
        TranslationFactory.getGoogleProtocolBuffersBbapCache().removeListener(this);
        TranslationFactory.getGoogleProtocolBuffersRmapCache().removeListener(this);
        TranslationFactory.getGoogleProtocolBuffersRacCache().removeListener(this);
        TranslationFactory.getInterfaceModelCache().removeListener(this);

        TranslationFactory.getGoogleProtocolBuffersSignalsTraceCache().removeListener(this);
        TranslationFactory.getAdxTraceCache().removeListener(this);

        GPBDecoderProvider.getInstance().removeListener(this);
        NrPmEventDecoderProvider.getInstance().removeListener(this);
    }

    /**
     * A translation is about to be loaded from translation storage.
     * @param filename The translation name.
     * @param version The version of the requested translation.
     */
    @Override
    public void loadFromStorage(final String filename, final String version) {
        // Produces "Trying to load <filename> translation version <version> from Translation
        // Storage".
        logInfo(ConsoleLogLevel.INFO, TRYING_TO_LOAD + filename + TRANSLATION_VERSION + version + FROM_TRANSLATION_STORAGE);
    }

    /**
     * Translation loading failed.
     * @param type The type of failed translation.
     * @param version The requested translation version.
     */
    @Override
    public void loadFromStorageFailed(final TranslationType type, final String version) {
        // Load failures from translation storage are printed at INFO level; only decoder failures
        // below use WARN.
        logInfo(ConsoleLogLevel.INFO, FAILED_TO_LOAD + type.getName() + TRANSLATION_VERSION + version + FROM_TRANSLATION_STORAGE);
    }

    /**
     * Translation loading failed.
     * @param type The type of failed translation.
     * @param version The requested translation version.
     * @param reason The reason why loading failed
     */
    @Override
    public void loadFromStorageFailed(final TranslationType type, final String version, final String reason) {
        // Newlines in the reason become spaces so the whole message stays on one console line.
        logInfo(ConsoleLogLevel.INFO, FAILED_TO_LOAD + type.getName() + TRANSLATION_VERSION + version + FROM_TRANSLATION_STORAGE + ". " + reason.replace("\n", " "));
    }

    /**
     * A translation is about to be loaded from translation storage.
     * @param filename The translation name.
     * @param translationFile The requested translation file.
     */
    @Override
    public void loadFromStorage(final String filename, final TranslationFile translationFile) {
        // Revisions take precedence over translation ids; a file with neither prints nothing.
        if (translationFile.hasRevisions()) {
            logInfo(ConsoleLogLevel.INFO, TRYING_TO_LOAD + filename + TRANSLATION_VERSION + translationFile.getRevisions() + FROM_TRANSLATION_STORAGE);
        } else if (translationFile.hasTranslationIds()) {
            logInfo(ConsoleLogLevel.INFO, TRYING_TO_LOAD + filename + TRANSLATION_TRANSLATION_ID + translationFile.getTranslationIds(", ") + FROM_TRANSLATION_STORAGE);
        }
    }

    /**
     * Translation loading failed.
     * @param type The type of failed translation.
     * @param translationFile The requested translation file.
     */
    @Override
    public void loadFromStorageFailed(final TranslationType type, final TranslationFile translationFile) {
        // Same precedence as loadFromStorage: revisions first, then translation ids, otherwise no
        // message.
        if (translationFile.hasRevisions()) {
            logInfo(ConsoleLogLevel.INFO, FAILED_TO_LOAD + type.getName() + TRANSLATION_VERSION + translationFile.getRevisions() + FROM_TRANSLATION_STORAGE);
        } else if (translationFile.hasTranslationIds()) {
            logInfo(ConsoleLogLevel.INFO, FAILED_TO_LOAD + type.getName() + TRANSLATION_TRANSLATION_ID + translationFile.getTranslationIds(", ") + FROM_TRANSLATION_STORAGE);
        }
    }

    /**
     * Translation loading failed.
     * @param type The type of failed translation.
     * @param translationFile The requested translation file.
     * @param reason The reason why loading failed
     */
    @Override
    public void loadFromStorageFailed(final TranslationType type, final TranslationFile translationFile, final String reason) {
        // As above, with the reason appended after ". " and its newlines flattened to spaces.
        if (translationFile.hasRevisions()) {
            logInfo(ConsoleLogLevel.INFO, FAILED_TO_LOAD + type.getName() + TRANSLATION_VERSION + translationFile.getRevisions() + FROM_TRANSLATION_STORAGE + ". "
                + reason.replace("\n", " "));
        } else if (translationFile.hasTranslationIds()) {
            logInfo(ConsoleLogLevel.INFO, FAILED_TO_LOAD + type.getName() + TRANSLATION_TRANSLATION_ID + translationFile.getTranslationIds(", ") + FROM_TRANSLATION_STORAGE
                + ". " + reason.replace("\n", " "));
        }
    }

    @Override
    public void addInterfaceModel(final IfModel ifModel) {
        // Reported under the fixed type IF_MODEL_LRAT, whereas the startup listing uses each
        // model's own getTranslationType.
        formatLoadedVersion(TranslationType.IF_MODEL_LRAT, ifModel.getVersion());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDefaultInterfaceModel(final IfModel ifModel) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearInterfaceModels() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addEventSpecification(final TranslationType type, final EventFieldFactory eventFieldFactory) {
        // The event specification is reported by the given type and the factory's revision.
        formatLoadedVersion(type, eventFieldFactory.getRevision());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDefaultEventSpecification(final TranslationType type, final EventFieldFactory eventFieldFactory) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearEventSpecifications() {

    }

    /**
     * Default implementation does nothing
     */
    @Override
    public void setDefaultWcdmaEventSpecification(final TranslationType type, final WcdmaEventFieldFactory wcdmaEventFieldFactory) {

    }

    @Override
    public void addWcdmaEventSpecification(final TranslationType type, final WcdmaEventFieldFactory wcdmaEventFieldFactory) {
        // Same format as LTE event specifications: type name plus the factory's revision.
        formatLoadedVersion(type, wcdmaEventFieldFactory.getRevision());
    }

    /**
     * Default implementation does nothing
     */
    @Override
    public void clearWcdmaEventSpecifications() {

    }

    /*
     * Methods for BasebandTraceTranslationListener
     */
    /**
     * {@inheritDoc}
     */
    @Override
    public void addBasebandTraceSpecification(final String filename, final long version) {
        // The baseband callback gives a filename instead of a type, so the filename is printed as
        // the name, e.g. ("spec.xml", 12) prints "spec.xml translation version 12 loaded".
        formatLoadedVersion(filename, String.valueOf(version));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDefaultBasebandTraceSpecification(final Producer producer, final TranslationMap traceSpecification) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseDefaultBasebandTraceSpecification(final boolean useDefaultBasebandTraceSpecification) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearBasebandTraceSpecifications() {

    }

    /**
     * Rmap jar callbacks print nothing; Rmap jars appear only in the startup listing, which reads
     * them from the cache.
     */
    @Override
    public void noGpbRmapJarFilesFoundInDirectory(final TranslationType translationType, final String directory) {

    }

    /**
     * Intentionally silent, like the other jar-from-file callbacks for Rmap, Bbap and Rac.
     */
    @Override
    public void addGpbRmapJarFromFile(final TranslationType translationType, final String translationFilePath) {

    }

    /*
     * Methods for BbapTranslationListener
     */
    @Override
    public void noGpbBbapJarFilesFoundInDirectory(final TranslationType translationType, final String directory) {
    }

    /**
     * Bbap jars are only reported by the startup listing.
     */
    @Override
    public void addGpbBbapJarFromFile(final TranslationType translationType, final String translationFilePath) {
    }

    /*
     * Methods for GpbRacTraceTranslationListener
     */
    @Override
    public void noGpbRacJarFilesFoundInDirectory(final TranslationType translationType, final String directory) {

    }

    /**
     * Rac jars are only reported by the startup listing.
     */
    @Override
    public void addGpbRacJarFromFile(final TranslationType translationType, final String translationFilePath) {

    }

    /**
     * Supplies the version printed after toolName in initialize.
     */
    public String getVersion() {
        return Version.getLtngVersion();
    }

    /*
     * Methods for GoogleProtocolBuffersTranslationListener
     */
    @Override
    public void noGoogleProtocolBuffersFilesFoundInDirectory(final TranslationType translationType, final String directory) {
        // Printed as "No <type name> found in directory <directory>".
        formatNoFilesFoundInDirectory(translationType, directory);
    }

    @Override
    public void addGoogleProtocolBuffersFromFile(final TranslationType translationType, final String translationFilePath) {
        // Printed as "<type name> file <path> loaded".
        formatLoadedFilename(translationType, translationFilePath);
    }

    @Override
    public void addGoogleProtocolBuffersFromNode(final com.ericsson.translation.shared.TranslationType translationType) {
        // This callback receives the shared TranslationType, which is reported by its display name
        // rather than getName.
        formatLoadedTranslation(translationType);
    }

    @Override
    public void addGoogleProtocolBuffersFromTranslationStorage(final TranslationType translationType, final long version) {
        // The numeric storage version is converted to text and printed in the usual "translation
        // version ... loaded" form.
        formatLoadedVersion(translationType, String.valueOf(version));
    }

    @Override
    public void addGoogleProtocolBuffersFromTranslationStorage(final TranslationType translationType, final String productNumber, final String revisionState) {
        // Upgrade-package loads are identified by product number and R-state instead of a version.
        formatLoadedUpgradePackage(translationType, productNumber, revisionState);
    }

    /*
     * Methods for GBPListener
     */
    @Override
    public void loadGpbDecoderFromPath(final String filePath) {
        // Announces the decoder file path before loading; loadedGpbDecoder reports the result.
        logInfo(ConsoleLogLevel.INFO, "Loading GPB Decoder file: " + filePath);
    }

    @Override
    public void loadedGpbDecoder(final long protocolId, final long revision, final long version) {
        // Identifies the loaded decoder by protocol id, revision and version together.
        logInfo(ConsoleLogLevel.INFO, "GPB Decoder loaded, ProtocolId " + protocolId + COMMA_REVISION + revision + ", Version " + version);
    }

    @Override
    public void loadFromStorageFailed(final long protocolId, final long revision, final long version, final String message) {
        // The message is built once so the same text goes both to the failure record and to the
        // console.
        final String errorMessage = "Failed to load GPB Decoder ProtocolId " + protocolId + COMMA_REVISION + revision + ", Version " + version + " from Translation Storage"
            + ". " + message.replace("\n", " ");
        // Only GPB decoder failures are recorded in tSSFormatter; the NR PM failure callback below
        // only prints.
        tSSFormatter.addFailedLoadGPBDecoder(errorMessage);
        // Decoder failures are printed at WARN level, unlike translation load failures.
        logInfo(ConsoleLogLevel.WARN, errorMessage);
    }

    @Override
    public void loadedNrPmEventDecoder(final long protocolId, final String revisionState) {
        // NR PM decoders are identified by protocol id and revision state only.
        logInfo(ConsoleLogLevel.INFO, "NR PM Event Decoder loaded, ProtocolId " + protocolId + COMMA_REVISION + revisionState);
    }

    @Override
    public void loadNrPmEventFromStorageFailed(final long protocolId, final String revisionState, final String message) {
        // Printed at WARN with newlines in the message flattened to spaces.
        logInfo(ConsoleLogLevel.WARN,
                "Failed to load NR PM Event Decoder ProtocolId " + protocolId + COMMA_REVISION + revisionState + " from Translation Storage. " + message.replace("\n", " "));
    }

    @Override
    public void loadNrPmEventDecoderFromPath(final String path) {
        // Announces the decoder file path before loading.
        logInfo(ConsoleLogLevel.INFO, "Loading NR PM Event Decoder file: " + path);
    }

    @Override
    protected Runnable getWriterRunner() {
        // Polls the connections repeatedly while the writer is active; the extra drain after the
        // loop picks up rows that arrived just before deactivation.
        return () -> {
            while (isActive()) {
                handleOutput();
            }

            // Do something for last rows
            handleOutput();

            // The summary and closing text are skipped in JSON mode so the output holds only row
            // data.
            if (!json) {
                handleSummary();

                // Printed after the statistics as the last console output of a run.
                outStream.println(getNewsLaterInfo());
            }
        };
    }

    /**
     * Each row becomes one output line built from its column values in column order; rows are
     * consumed with next, so each is printed at most once.
     */
    private void handleOutput() {
        for (final IDataConnection connection : getConnections()) {
            while (connection.next()) {
                final StringBuilder stringBuilder = new StringBuilder();
                for (final String columnName : connection.getColumnNames()) {
                    // The parsingError column is never printed; a true value only increments the
                    // parsing error count.
                    if ("parsingError".equals(columnName)) {
                        if (connection.getBooleanColumnValue(columnName)) {
                            addParsingError();
                        }
                    } else {
                        final String value = connection.getColumnValue(columnName).toString();
                        // Every non-error value, including empty ones, is passed to
                        // updateTraceTime before it is written.
                        updateTraceTime(value);
                        writeOutput(stringBuilder, value);
                    }
                }

                // Rows whose values are all empty, or which only carry parsingError, print nothing
                // and are not counted as events.
                if (stringBuilder.length() > 0) {
                    outStream.println(stringBuilder.toString());
                    addEventCount();
                }
            }
        }
    }

    /**
     * Empty values are dropped. Outside JSON mode each value gets a trailing space, so values "a"
     * and "b" give "a b "; in JSON mode they give "ab".
     */
    private void writeOutput(final StringBuilder stringBuilder, final String value) {
        if (!value.isEmpty()) {
            stringBuilder.append(value);
            if (!json) {
                stringBuilder.append(" ");
            }
        }
    }

    /**
     * Checks every connection; a connection without the text entry contributes nothing, even if it
     * has a count.
     */
    private void handleLostSequenceNumbers() {
        for (final IDataConnection connection : getConnections()) {
            if (connection.containsData(LOST_SEQUENCE_NUMBERS)) {
                statisticInfo(connection.getData(LOST_SEQUENCE_NUMBERS, String.class));
                if (connection.containsData(NO_LOST_SEQUENCE_NUMBERS)) {
                    addLostSequenceNumbers(connection.getData(NO_LOST_SEQUENCE_NUMBERS, Long.class));
                }
            }
        }
    }

    /**
     * Output order is title, processing summary, lost sequence numbers, then each connection's own
     * summary map.
     */
    private void handleSummary() {
        statisticInfo(createSummaryTitle());
        statisticInfo(getProcessingSummary());

        handleLostSequenceNumbers();

        for (final IDataConnection connection : getConnections()) {
            if (connection.containsData("summary")) {
                // Once any connection supplies a summary, detailed statistics stay on, and the
                // hint about extra statistics below is not printed.
                setDetailedStatOn(true);
                // The summary map is read untyped and passed unchanged to createSummaryString.
                final Map<?, ?> summary = connection.getData("summary", Map.class);

                statisticInfo(createSummaryString(summary));
            }
        }

        if (!isDetailedStatOn()) {
            statisticInfo(appendInfoAboutExtraStat());
        }
    }

    // util
    private void formatLoadedTranslation(final com.ericsson.translation.shared.TranslationType translationType) {
        // Uses the shared TranslationType's display name, since that type is reported differently
        // from the local one.
        logInfo(ConsoleLogLevel.INFO, translationType.getDisplayName() + LOADED);
    }

    private void formatLoadedVersion(final TranslationType translationType, final String version) {
        // For example type name "X" and version "5" print "X translation version 5 loaded".
        logInfo(ConsoleLogLevel.INFO, translationType.getName() + TRANSLATION_VERSION + version + LOADED);
    }

    private void formatLoadedVersion(final String name, final String version) {
        // Same format as the type-based overload, for callers that only know a filename.
        logInfo(ConsoleLogLevel.INFO, name + TRANSLATION_VERSION + version + LOADED);
    }

    private void formatLoadedUpgradePackage(final TranslationType translationType, final String productNumber, final String revisionState) {
        // Printed as "<type> with product number <p> and R-state <r> loaded".
        logInfo(ConsoleLogLevel.INFO, translationType.getName() + " with product number " + productNumber + " and R-state " + revisionState + LOADED);
    }

    private void formatLoadedFilename(final TranslationType translationType, final String filename) {
        logInfo(ConsoleLogLevel.INFO, translationType.getName() + " file " + filename + LOADED);
    }

    private void formatNoFilesFoundInDirectory(final TranslationType translationType, final String directory) {
        logInfo(ConsoleLogLevel.INFO, "No " + translationType.getName() + " found in directory " + directory);
    }

    private void formatLoadedJarFilesByUP(final String productNumber) {
        // Always reported under GOOGLE_PROTOCOL_BUFFERS_WRAT; the single argument is printed after
        // the words "product number and R-state".
        logInfo(ConsoleLogLevel.INFO, TranslationType.GOOGLE_PROTOCOL_BUFFERS_WRAT.getName() + " with product number and R-state " + productNumber + LOADED);
    }

    /**
     * Lists cached translations in a fixed order: baseband, GPB signal, ADX, interface models, LTE
     * events, WCDMA events, then jar files by cache.
     */
    private void writeTranslationInformation() {
        writeBasebandTranslationInformation(TranslationFactory.getBasebandTraceCache());
        writeGpbSignalTranslationInformation();
        writeAdxSignalTranslationListInformation();

        // Interface models are reported with their own translation type here.
        for (final IfModel ifModel : TranslationFactory.getInterfaceModelCache().getAvailableInterfaceModels()) {
            formatLoadedVersion(ifModel.getTranslationType(), ifModel.getVersion());
        }

        // Each LTE event version maps to several translation types, and each type is printed with
        // its factory's revision.
        for (final String version : TranslationFactory.getEventSpecificationCache().getAvailableLteEventVersions()) {
            final Map<TranslationType, EventFieldFactory> eventSpecs = TranslationFactory.getEventSpecificationCache().getLteEventSpec(version);
            for (final Map.Entry<TranslationType, EventFieldFactory> entry : eventSpecs.entrySet()) {
                formatLoadedVersion(entry.getKey(), entry.getValue().getRevision());
            }
        }

        // Same per-version, per-type listing for WCDMA event specifications.
        for (final String version : TranslationFactory.getWcdmaEventSpecificationCache().getAvailableWcdmaEventVersions()) {
            final Map<TranslationType, WcdmaEventFieldFactory> eventSpecs = TranslationFactory.getWcdmaEventSpecificationCache().getWcdmaEventSpec(version);
            for (final Map.Entry<TranslationType, WcdmaEventFieldFactory> entry : eventSpecs.entrySet()) {
                formatLoadedVersion(entry.getKey(), entry.getValue().getRevision());
            }
        }

        for (final String jarFile : TranslationFactory.getGoogleProtocolBuffersWratCache().getJarFiles()) {
            formatLoadedFilename(TranslationType.GOOGLE_PROTOCOL_BUFFERS_WRAT, jarFile);
        }

        // WRAT jars loaded by upgrade package are listed separately from those loaded from files.
        for (final String upNumber : TranslationFactory.getGoogleProtocolBuffersWratCache().getJarFilesLoadedByUP()) {
            formatLoadedJarFilesByUP(upNumber);
        }

        for (final String jarFile : TranslationFactory.getGoogleProtocolBuffersBbapCache().getJarFiles()) {
            formatLoadedFilename(TranslationType.GOOGLE_PROTOCOL_BUFFERS_L3SIM_BBAP, jarFile);
        }

        for (final String jarFile : TranslationFactory.getGoogleProtocolBuffersRmapCache().getJarFiles()) {
            formatLoadedFilename(TranslationType.GOOGLE_PROTOCOL_BUFFERS_L3SIM_RMAP, jarFile);
        }

        for (final String jarFile : TranslationFactory.getGoogleProtocolBuffersRacCache().getJarFiles()) {
            formatLoadedFilename(TranslationType.GOOGLE_PROTOCOL_BUFFERS_W_RAC, jarFile);
        }
    }

    /**
     * Versions with no stored specification are skipped, so only entries that resolve print a
     * line.
     */
    private void writeBasebandTranslationInformation(final BasebandTraceCache basebandTraceCache) {
        for (final Long version : basebandTraceCache.getAvailableBasebandTraceSpecificationVersions()) {
            final TranslationMap translation = basebandTraceCache.getBasebandTraceSpecification(version);
            // A null lookup result is skipped silently.
            if (Objects.nonNull(translation)) {
                formatLoadedVersion(translation.getFilename(), String.valueOf(version));
            }
        }
    }

    /**
     * Lists GPB signal specifications by filename and version, skipping versions that resolve to
     * null.
     */
    private void writeGpbSignalTranslationInformation() {
        final GoogleProtocolBuffersSignalsTraceCache cache = TranslationFactory.getGoogleProtocolBuffersSignalsTraceCache();

        for (final Long version : cache.getAvailableGpbSignalSpecificationVersions()) {
            final GpbSignalInformation information = cache.getGpbSignalInformation(version);
            if (Objects.nonNull(information)) {
                formatLoadedVersion(information.getFilename(), String.valueOf(version));
            }
        }
    }

    /**
     * Lists ADX signal specifications by filename and version, skipping versions that resolve to
     * null.
     */
    private void writeAdxSignalTranslationListInformation() {
        final AdxSignalsCache cache = TranslationFactory.getAdxTraceCache();

        for (final Long version : cache.getAvailableAdxSignalSpecificationVersions()) {
            final AdxSignalInformation information = cache.getAdxSignalInformation(version);
            if (Objects.nonNull(information)) {
                formatLoadedVersion(information.getFilename(), String.valueOf(version));
            }
        }
    }

    /**
     * The console copy depends on json; the SLF4J copy never does. For example WARN "x" prints
     * "[WARN] x" and calls log.warn("x").
     */
    private void logInfo(final ConsoleLogLevel logLevel, final String info) {
        if (!json) {
            outStream.println(logLevel.getPresentedName() + " " + info);
        }

        if (ConsoleLogLevel.INFO == logLevel) {
            log.info(info);
        } else {
            log.warn(info);
        }
    }

    /**
     * Splits on LF or CRLF and prefixes non-empty lines with "[STAT] "; empty lines are printed
     * bare to keep spacing. "a\n\nb\n" prints "[STAT] a", a blank line and "[STAT] b", since split
     * drops trailing empty strings.
     */
    private void statisticInfo(final String stat) {
        final String[] statStrings = stat.split("\\r?\\n");

        for (final String string : statStrings) {
            if (!string.isEmpty()) {
                outStream.println(ConsoleLogLevel.STAT.getPresentedName() + " " + string);
            } else {
                outStream.println(string);
            }
        }
    }

    /**
     * Set this before initialize to also capture the version line and startup listing, which are
     * printed there.
     */
    public void setOutStream(final IConsoleStream outStream) {
        this.outStream = outStream;
    }
}
