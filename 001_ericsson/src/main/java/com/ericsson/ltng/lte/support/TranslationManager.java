/*
 * Loads translation data into Jango's translation caches when the resource initializes, from each
 * location in the configured list. A location is either an http or https node address, a local
 * directory, or otherwise a product UP identity looked up in translation storage. Each source
 * creates one Versions object. It collects the versions that earlier loads report and passes them
 * as connect versions to later loads of related types, so the order of loads within a source
 * matters. Listeners get callbacks for load attempts, failures and empty results, and warnings
 * also go to standard error. Data read from nodes and from storage containers can also be copied
 * into a save directory.
 */
package com.ericsson.ltng.lte.support;

import com.ericsson.jango.core.util.IoUtil;
import com.ericsson.jango.protocol.common.googleprotocolbuffers.GPBDecoderProvider;
import com.ericsson.jango.protocol.common.nrpmevent.NrPmEventDecoderProvider;
import com.ericsson.jango.protocol.common.translation.Rat;
import com.ericsson.jango.protocol.common.translation.TranslationContainer;
import com.ericsson.jango.protocol.common.translation.TranslationFactory;
import com.ericsson.jango.protocol.common.translation.TranslationStorageConnection;
import com.ericsson.jango.protocol.common.translation.TranslationType;
import com.ericsson.jango.protocol.common.translation.basebandtracespecification.TranslationMap;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.read.MultipleFilenameHandler;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.translation.shared.ProductIdentity;
import com.ericsson.translation.shared.TranslationStorageException;
import com.ericsson.translation.shared.type.ITranslationType;
import com.ericsson.translation.shared.type.TranslationTypeFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@code TranslationManager} class represents a manager for loading translations for Jango from different locations.
 */
@LTResource(description = "Loads translations files into Jango", version = "1.0.0", role = ResourceRole.SUPPORT)
public class TranslationManager extends Resource {

    private static final Logger LOG = LoggerFactory.getLogger(TranslationManager.class);

    /**
     * Both prefixes are matched case-insensitively. They decide whether a location is treated as a
     * node address, and the HTTPS prefix also selects the default port.
     */
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";


    /**
     * These ports are used only when the node URI has no explicit port of its own.
     */
    private static final int PORT_HTTPS = 443;
    private static final int PORT_HTTP = 80;

    /**
     * A file whose name ends with this suffix is wrapped in a GZIPInputStream before parsing; any
     * other file is read as it is.
     */
    private static final String GZIP = ".gz";

    /**
     * The value may name several locations. MultipleFilenameHandler splits them, and initialize
     * classifies each one as a node URL, a directory or a UP identity, in that order of checks.
     */
    @LTProperty(description = "URI for translation files", defaultValue = "")
    private String xmlLocation = "";

    /**
     * This flag is pushed to the storage connection and the WCDMA event cache. It also gates the
     * UP fallback, so when it is false, a location that is neither a URL nor a directory loads
     * nothing.
     */
    @LTProperty(description = "Use translation storage", defaultValue = "true")
    private boolean enableStorage = true;

    /**
     * This flag is handed to the baseband trace cache as its use-default-specification setting.
     */
    @LTProperty(description = "Use default baseband translation when the correct version is not found", defaultValue = "false")
    private boolean force = false;

    /**
     * When non-empty, node downloads and non-GPB storage containers are also written here through
     * saveToFile. Files loaded from a directory are not copied.
     */
    @LTProperty(description = "Save files to directory", defaultValue = "")
    private String saveDirectory = "";

    @LTProperty(description = "Use dev Translation Storage", defaultValue = "false")
    private boolean useDevTranslationStorage;

    @LTProperty(description = "Google Protocol Buffers directory", defaultValue = "")
    private String googleProtocolBuffersDirectory = "";

    /**
     * Each listener is notified synchronously, in registration order, by whichever load path is
     * running.
     */
    private List<ITranslationManagerListener> listeners = new ArrayList<>();

    /**
     * Used for the connections to the node alone, so other TLS traffic of the process keeps its
     * certificate and host name checks.
     */
    private static SSLSocketFactory enbSocketFactory;
    private static HostnameVerifier enbHostnameVerifier;

    static {
        configureHttps();
    }

    /**
     * The storage and cache settings are applied before any location is loaded, because the load
     * paths below read them. Empty entries are skipped. A URL is never probed as a directory, and
     * a path that exists as a directory is never parsed as a UP identity.
     */
    @Override
    public void initialize() throws ConfigurationException {

        TranslationFactory.getTranslationStorage().setEnabled(enableStorage);
        TranslationFactory.getBasebandTraceCache().setUseDefaultBasebandTraceSpecification(force);
        TranslationFactory.getTranslationStorage().setUseTestTranslationStorage(useDevTranslationStorage);
        TranslationFactory.getTranslationStorage().setSaveDirectory(saveDirectory);
        TranslationFactory.getWcdmaEventSpecificationCache().setEnable(enableStorage);

        List<String> locations = MultipleFilenameHandler.getFilenames(xmlLocation);
        for (String location : locations) {
            if (location.isEmpty()) {
                continue;
            }
            if (isXmlLocationEnb(location)) {
                loadTranslationsFromEnb(location);
            } else if (isXmlLocationDirectory(location)) {
                loadTranslationsFromDirectory(location);
            } else if (enableStorage) {
                loadTranslationsFromTranslationStorageByUp(location);
            }
        }
    }

    /**
     * Registration is synchronized on this instance, matching removeListener.
     */
    public void addListener(final ITranslationManagerListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeListener(final ITranslationManagerListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * The location is interpreted as a product UP identity.
     */
    private void loadTranslationsFromTranslationStorageByUp(final String location) {
        // The location must parse as a ProductIdentity. If parsing fails, only a stderr error is
        // printed, no listener is called, and just this location is abandoned.
        ProductIdentity productIdentity;
        String rstate;
        String productNumber;
        try {
            productIdentity = new ProductIdentity(location);
            rstate = productIdentity.getRstate();
            productNumber = productIdentity.getProductNumber();
        } catch (IllegalArgumentException iae) {
            System.err.println("[error] Failed to parse translation flag syntax: " + location);
            return;
        }

        final TranslationStorageConnection storage = TranslationFactory.getTranslationStorage();
        boolean translationLoaded = false;
        // One Versions object is shared by all containers of the UP, so a container sees the
        // versions that earlier containers of the same UP produced.
        Versions versions = new Versions();
        try {
            List<TranslationContainer> containers = storage.getTranslationByUp(productIdentity);
            for (TranslationContainer container : containers) {
                // The call is placed before the || so that it always runs; with the operands
                // swapped, short-circuiting would skip every container after the first one that
                // loaded.
                translationLoaded = loadTranslationFromTranslationStorageByUp(container, productIdentity, versions)
                                || translationLoaded;
            }
            // This also fires when storage returns an empty container list.
            if (!translationLoaded) {
                System.err.println("[warning] No UP found in Translation Storage with name: " + location);
                for (final ITranslationManagerListener listener : listeners) {
                    listener.noUpFound(productNumber, rstate);
                }
            }
        } catch (final TranslationStorageException e) {
            // Newlines in the storage message are flattened so that the warning stays on one line.
            System.err.println("[warning] Could not load UP " + location + " from Translation Storage. " + e.getMessage().replaceAll("\n", " "));
            for (final ITranslationManagerListener listener : listeners) {
                listener.loadFromStorageByUpFailed(productIdentity.getProductNumber(), productIdentity.getRstate(), e.getMessage());
            }
        }
    }

    /**
     * Returns true only if this container's translation was accepted; an IOException is reported
     * to listeners and yields false.
     */
    private boolean loadTranslationFromTranslationStorageByUp(TranslationContainer container, ProductIdentity productIdentity, Versions versions) {
        boolean translationLoaded = false;
        final TranslationType translationType = container.getType();
        try {
            for (final ITranslationManagerListener listener : listeners) {
                listener.loadFromStorageByUp(translationType, productIdentity.getProductNumber(), productIdentity.getRstate());
            }

            List<String> connectedVersions = versions.get(translationType);
            // WRAT GPB jars are not parsed from the container bytes. The WRAT GPB cache fetches
            // them by product identity itself, its boolean becomes the result, and no versions are
            // recorded.
            if (container.getTranslationFile().getType() == com.ericsson.translation.shared.TranslationType.GPB_WRAT_JAR) {
                translationLoaded = TranslationFactory.getGoogleProtocolBuffersWratCache().loadFromTranslationStorage(productIdentity, connectedVersions);
            } else {

                final String filename = container.getTranslationFile().getFile().getName();
                byte[] data = container.getData();

                final InputStream inputStream = new ByteArrayInputStream(data);
                // The versions returned here are recorded under the container's type, so later
                // containers of related types receive them as connect versions.
                final List<String> loadedVersions = TranslationFactory.loadTranslation(translationType, filename, inputStream, connectedVersions);
                versions.add(translationType, loadedVersions);
                translationLoaded = true;

                if (saveDirectory.length() > 0) {
                    saveToFile(data, filename);
                }
            }
        } catch (final IOException e) {
            System.err.println("[warning] Failed to load translation from Translation Storage: " + translationType.getName());
            for (final ITranslationManagerListener listener : listeners) {
                listener.loadFromStorageByUpFailed(translationType, productIdentity.getProductNumber(), productIdentity.getRstate());
            }
        }
        return translationLoaded;
    }

    /**
     * Load all files that exist and can be loaded from the directory.
     */
    private void loadTranslationsFromDirectory(final String location) throws ConfigurationException {
        // listFiles returns null when the path is not a readable directory, so that case and an
        // empty directory give the same warning.
        final File dir = new File(location);
        final File[] files = dir.listFiles();

        if (files == null || files.length == 0) {
            noTranslationsInDirectory(dir);
            return;
        }

        // Group the recognized translation files by type.
        final Map<com.ericsson.translation.shared.TranslationType, List<File>> translations = new HashMap<>();
        for (File file : files) {
            if (file.isFile()) {
                try {
                    // A null type means the file is not a recognized translation and is silently
                    // skipped. An IOException while identifying a file prints a stack trace and
                    // skips only that file.
                    final ITranslationType translationType = TranslationTypeFactory.getTranslationType(file);
                    if (translationType != null) {
                        List<File> translationFiles = translations.get(translationType.getType());
                        if (translationFiles == null) {
                            translationFiles = new ArrayList<>();
                            translations.put(translationType.getType(), translationFiles);
                        }
                        translationFiles.add(file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (translations.isEmpty()) {
            noTranslationsInDirectory(dir);
            return;
        }

        // One Versions object spans the whole directory, so versions from files loaded earlier
        // feed the files of later types.
        final Versions versions = new Versions();
        for (com.ericsson.translation.shared.TranslationType type : com.ericsson.translation.shared.TranslationType.values()) {
            List<File> translationFiles = translations.get(type);
            if (translationFiles != null) {
                for (final File file : translationFiles) {
                    final TranslationType ltngTranslationType = TranslationType.getLtngTranslationType(type, file);
                    try {
                        for (final ITranslationManagerListener listener : listeners) {
                            listener.loadFromFile(ltngTranslationType, file.getAbsolutePath());
                        }

                        // Give old versions to get newer
                        List<String> connectVersions = versions.get(ltngTranslationType, file.getName());

                        // WRAT GPB jars are routed to one of four caches by the Jango type derived
                        // from the file; none of these loads records versions.
                        if (type == com.ericsson.translation.shared.TranslationType.GPB_WRAT_JAR) {
                            if (ltngTranslationType == TranslationType.GOOGLE_PROTOCOL_BUFFERS_L3SIM_BBAP) {
                                TranslationFactory.getGoogleProtocolBuffersBbapCache().loadFromFile(file, connectVersions);
                            } else if (ltngTranslationType == TranslationType.GOOGLE_PROTOCOL_BUFFERS_L3SIM_RMAP) {
                                TranslationFactory.getGoogleProtocolBuffersRmapCache().loadFromFile(file, connectVersions);
                            } else if (ltngTranslationType == TranslationType.GOOGLE_PROTOCOL_BUFFERS_W_RAC) {
                                TranslationFactory.getGoogleProtocolBuffersRacCache().loadFromFile(file, connectVersions);
                            } else {
                                TranslationFactory.getGoogleProtocolBuffersWratCache().loadFromFile(file, connectVersions);
                            }
                        } else if (type == com.ericsson.translation.shared.TranslationType.GPB_5G_JAR) {
                            // Both 5G GPB jars and event jars go to singleton decoder providers;
                            // they neither use nor record versions.
                            GPBDecoderProvider.getInstance().loadDecoderFromFile(file);
                        } else if (type == com.ericsson.translation.shared.TranslationType.GPB_EVENT_JAR) {
                            NrPmEventDecoderProvider.getInstance().loadDecoderFromFile(file);
                        } else if (type == com.ericsson.translation.shared.TranslationType.BASEBAND) {
                            // For baseband files, the first returned version is parsed as a long
                            // and used to fetch the specification that was just loaded. Its
                            // mergedinterfacemodel metadata, if non-blank, becomes the key for
                            // these versions.
                            List<String> loadedVersions = loadFileTranslation(ltngTranslationType, file, connectVersions);
                            if (!loadedVersions.isEmpty()) {
                                TranslationMap translationMap = TranslationFactory.getBasebandTraceCache().getBasebandTraceSpecification(Long.parseLong(loadedVersions.get(0)));
                                String ifModelName = translationMap.getMetadata("mergedinterfacemodel");
                                if (ifModelName != null && !ifModelName.trim().isEmpty()) {
                                    versions.add(ltngTranslationType, loadedVersions, ifModelName);
                                } else {
                                    versions.add(ltngTranslationType, loadedVersions);
                                }
                            }
                        } else if (type == com.ericsson.translation.shared.TranslationType.EVENT && ltngTranslationType == TranslationType.WCDMA_EVENT) {
                            // The WCDMA event cache is disabled first, and the file is loaded with
                            // a single empty-string version instead of the connect versions. Its
                            // versions are not recorded.
                            TranslationFactory.getWcdmaEventSpecificationCache().setEnable(false);
                            loadFileTranslationWcdma(TranslationType.WCDMA_EVENT, file, Arrays.asList(""));
                        } else {
                            List<String> loadedVersions = loadFileTranslation(ltngTranslationType, file, connectVersions);
                            versions.add(ltngTranslationType, loadedVersions);
                        }

                    } catch (final FileNotFoundException fnfe) {
                        System.err.println("[warning] File not found " + file.getAbsolutePath());
                    } catch (final IllegalStateException ise) {
                        System.err.println("[warning] Could not find any translation data in file " + file.getAbsolutePath());
                        for (final ITranslationManagerListener listener : listeners) {
                            listener.loadFromFileNoTranslationData(ltngTranslationType, file.getAbsolutePath());
                        }
                    } catch (final IOException ioe) {
                        System.err.println("[warning] Failed to read translation data from file: " + file.getAbsolutePath());
                        for (final ITranslationManagerListener listener : listeners) {
                            listener.loadFromFileFailed(ltngTranslationType, file.getAbsolutePath());
                        }
                    }
                }
            }
        }

    }

    private void noTranslationsInDirectory(File dir) {
        System.err.println("[warning] Translation directory " + dir.getAbsolutePath() + " does not contain any translation files ");
        for (ITranslationManagerListener listener : listeners) {
            listener.loadFromFileNoTranslationsInDirectory(dir.toString());
        }
    }

    /**
     * When the GZIPInputStream constructor throws, for example on a bad header, the assignment
     * never happens. The variable still holds the FileInputStream, so the finally block closes it.
     */
    private List<String> loadFileTranslation(final TranslationType type, final File file, final List<String> versions) throws IOException, FileNotFoundException {
        InputStream stream = null;
        try {
            if (file.getName().endsWith(GZIP)) {
                // Gzip compressed file
                stream = new FileInputStream(file);
                stream = new GZIPInputStream(stream);
                return TranslationFactory.loadTranslation(type, file.getName(), stream, versions);
            } else {
                // Uncompressed file
                stream = new FileInputStream(file);
                return TranslationFactory.loadTranslation(type, file.getName(), stream, versions);
            }
        } finally {
            IoUtil.closeQuietly(new Closeable[] {stream});
        }
    }

    /**
     * The default port comes from the location's scheme. Each LRAT or WRAT type notifies listeners
     * before its paths are checked, even when it has none, and both the standard and the G2 path
     * are tried when present.
     */
    private void loadTranslationsFromEnb(final String location) throws ConfigurationException {
        boolean translationLoaded = false;
        Versions versions = new Versions();
        int port = PORT_HTTP;
        if (location.toLowerCase().startsWith(HTTPS)) {
            port = PORT_HTTPS;
        }

        for (final TranslationType translationType : TranslationType.values()) {
            if (translationType.getRat() == Rat.LRAT || translationType.getRat() == Rat.WRAT) {
                for (final ITranslationManagerListener listener : listeners) {
                    listener.loadFromEnb(translationType, location);
                }
                if (translationType.hasEnodeBPath()) {
                    // The fetch is kept on the left of the || so that it runs even after an
                    // earlier path has succeeded.
                    translationLoaded = loadTranslationFromEnb(location, translationType.getENodeBPath(), port, versions, translationType) || translationLoaded;
                }
                if (translationType.hasEnodeBPathG2()) {
                    translationLoaded = loadTranslationFromEnb(location, translationType.getENodeBPathG2(), port, versions, translationType) || translationLoaded;
                }
            }
        }

        // Failures of single paths are only logged at debug level. Listeners hear about the node
        // only when no path at all loaded.
        if (!translationLoaded) {
            System.err.println("[warning] Translations could not be loaded from " + location);
            for (final ITranslationManagerListener listener : listeners) {
                listener.loadFromEnbFailed(location);
            }
        }
    }

    /**
     * Only a malformed URI escapes, as a ConfigurationException that stops initialize. Every other
     * failure is logged at debug level and returns false, because many paths are probed and some
     * are expected to be missing.
     */
    private boolean loadTranslationFromEnb(final String location, final String eNodeBPath, int port, Versions versions, TranslationType translationType) throws ConfigurationException {

        boolean translationLoaded = false;
        try {

            List<String> connectVersions = versions.get(translationType, translationType.getFilename());

            if (translationType == TranslationType.GOOGLE_PROTOCOL_BUFFERS_WRAT) {
                // The WRAT GPB cache fetches the full URL itself; its result is returned directly,
                // and no versions are recorded and nothing is saved.
                return TranslationFactory.getGoogleProtocolBuffersWratCache().loadFromNode(location + eNodeBPath, connectVersions);
            } else {
                // The whole response is buffered in memory so that the same bytes can be parsed
                // and then written to the save directory.
                InputStream enbStream = getInputStreamFromEnb(location + eNodeBPath, port);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                try {
                    int b;
                    while ((b = enbStream.read()) != -1) {
                        byteStream.write(b);
                    }
                } finally {
                    // The node stream is closed even when reading fails partway through.
                    IoUtil.closeQuietly(new Closeable[] {enbStream});
                }

                byte[] data = byteStream.toByteArray();
                InputStream translationStream = new ByteArrayInputStream(data);

                // Baseband types go through the same merged-interface-model keying as baseband
                // files loaded from a directory.
                if (translationType.isBasebandTranslation()) {
                    List<String> loadedVersions = TranslationFactory.loadTranslation(translationType, translationType.getFilename(), translationStream, connectVersions);
                    if (!loadedVersions.isEmpty()) {
                        TranslationMap translationMap = TranslationFactory.getBasebandTraceCache().getBasebandTraceSpecification(Long.parseLong(loadedVersions.get(0)));
                        String ifModelName = translationMap.getMetadata("mergedinterfacemodel");
                        if (ifModelName != null && !ifModelName.trim().isEmpty()) {
                            versions.add(translationType, loadedVersions, ifModelName);
                        } else {
                            versions.add(translationType, loadedVersions);
                        }
                    }
                } else {
                    List<String> loadedVersions = TranslationFactory.loadTranslation(translationType, translationType.getFilename(), translationStream, connectVersions);
                    versions.add(translationType, loadedVersions);
                }

                if (saveDirectory.length() > 0) {
                    saveToFile(data, translationType.getFilename());
                }

                // The flag is set only after parsing and the optional save have both completed
                // without an exception.
                translationLoaded = true;
            }
        } catch (IOException ioe) {
            LOG.debug("Could not load translation file from node", ioe);
        } catch (URISyntaxException use) {
            LOG.debug("Could not load translation file from node", use);
            throw new ConfigurationException(use);
        } catch (Exception e) {
            LOG.debug("Could not load translation file from node", e);
        }

        return translationLoaded;
    }

    private InputStream getInputStreamFromEnb(String uriName, int port) throws IOException, URISyntaxException {

        URI uri = new URI(uriName);
        URI newUri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort() == -1 ? port : uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());

        URLConnection connection = newUri.toURL().openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(enbSocketFactory);
            ((HttpsURLConnection) connection).setHostnameVerifier(enbHostnameVerifier);
        }
        // Opening the stream performs the request; an HTTP error status or an unreachable host
        // surfaces here as an IOException.
        return connection.getInputStream();
    }

    /**
     * Existing files are never overwritten. If lte.xml exists, the data goes to lte(1).xml, then
     * lte(2).xml, and so on; the directory is created on first use.
     */
    private void saveToFile(byte[] data, String filename) throws IOException, FileNotFoundException {
        File directory = new File(saveDirectory);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                throw new IOException("Failed to create directories: " + saveDirectory);
            }
        }
        String absoluteFilename = directory.getAbsolutePath() + File.separator + filename;

        int count = 0;
        File file = new File(absoluteFilename);
        while (file.exists()) {
            count++;
            // Names without ".xml" get the counter appended so the loop always ends
            if (absoluteFilename.contains(".xml")) {
                file = new File(absoluteFilename.replace(".xml", "(" + count + ").xml"));
            } else {
                file = new File(absoluteFilename + "(" + count + ")");
            }
        }

        // The data is written in one call, and the stream is closed in the finally block even if
        // the write fails.
        final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bos.write(data, 0, data.length);
        } finally {
            bos.close();
        }
    }

    private boolean isXmlLocationDirectory(final String location) {
        // The path is checked on the local file system at call time, so a path that does not exist
        // yet is not treated as a directory.
        return new File(location).isDirectory();
    }

    private boolean isXmlLocationEnb(final String location) {
        return location.toLowerCase().startsWith(HTTP)
                        || location.toLowerCase().startsWith(HTTPS);
    }

    private static void configureHttps() {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
        }
        };

        // Keep the all-trusting trust manager for the node connections
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            enbSocketFactory = sc.getSocketFactory();
        } catch (GeneralSecurityException e) {
        }

        // Create all-trusting host name verifier
        HostnameVerifier allHostsValid = new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };

        // Keep the all-trusting host verifier for the node connections
        enbHostnameVerifier = allHostsValid;
    }

    /**
     * The file is read as it is, without the gzip check that loadFileTranslation applies, and the
     * stream is closed quietly.
     */
    private List<String> loadFileTranslationWcdma(final TranslationType type, final File file, final List<String> versions) throws IOException, FileNotFoundException {
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            return TranslationFactory.loadTranslation(type, file.getName(), stream, versions);
        } finally {
            IoUtil.closeQuietly(new Closeable[] {stream});
        }
    }

}
