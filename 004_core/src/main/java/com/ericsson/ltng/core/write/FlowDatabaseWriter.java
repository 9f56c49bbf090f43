/*
 * Stores decoded trace records in a flow database and also acts as an HTTP client of a flow
 * service that registers, uploads and decodes log files. As a pipeline writer, initialize opens a
 * FlowDatabaseConnector, builds the in-memory Log from the configured JSON, marks it processed
 * with 2 and creates its trace collections. The writer thread then drains every data connection
 * through handleOutput, while the Log gathers per-file nodes, UE ids, protocols and message names.
 * terminate waits for that thread, writes the Log back with processed set to 1, drops an empty
 * internal collection and disconnects. As a client, registerLog, cloudStreamDecodeFiles and getLog
 * work outside that writer sequence, using the static service URL and the dev flag, which together
 * choose host and scheme.
 */
package com.ericsson.ltng.core.write;

import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.data.IDataConnection;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.util.FlowDictionary;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.Version;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Post-processing writer that turns each FlowTraceRecord row of its data connections into a JSON
 * trace document and keeps a Log summary in step with what was inserted; its public client methods
 * talk to the flow service over HTTP or HTTPS depending on useDevServer.
 */
@LTResource(name = "Console Writer", description = "Writes data to console", version = "1.0.0", role = ResourceRole.POST_PROCESSOR)
public class FlowDatabaseWriter extends AbstractWriter {

    private static final Logger log = LoggerFactory.getLogger(FlowDatabaseWriter.class);

    // Properties
    @LTProperty(description = "log id", defaultValue = "")
    private String logId = "";

    /**
     * Parsed with Gson in initialize into the Log object that later resolves each record's file
     * name to a file id, so it must be a JSON object describing the log and its files.
     */
    @LTProperty(description = "json log string", defaultValue = "")
    private String jsonLogString = "";

    /**
     * Selects both the database connector mode and the request scheme: true uses plain HTTP
     * against the local service, false uses HTTPS against the production service.
     */
    @LTProperty(description = "use dev server", defaultValue = "false")
    boolean useDevServer;

    /**
     * Applied only to the status poll in sleepAndCheck, as both connect and read timeout; 60000 ms
     * is one minute, and the other requests keep the connection defaults.
     */
    private static final int HTTP_TIMEOUT_MS = 60000;
    private static final String PRODUCTION_FLOW_SERVICE = "https://flow-service.example/";
    private static final String LOCAL_FLOW_SERVICE = "http://localhost:3000/";
    /**
     * Empty until setFlowServiceUrl runs, which happens in the boolean constructor and in
     * initialize; because the field is static, the last instance to set it decides the host for
     * every instance in the JVM.
     */
    private static String flowService = "";
    /**
     * Prefix of the FlowException message wrapped around I/O and TLS setup failures in most
     * requests; cloudStreamFile uses its own HttpPost prefix instead.
     */
    private static final String COULD_NOT_EXECUTE_HTTPGET = "Could not execute HttpGet. ";
    private static final String FLOW_EXCEPTION = "FlowException : {}";
    private static final String FLOW_EXEPTION_2 = "FlowException : ";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String HTTP_REQUEST_SETTINGS = "application/json; utf-8";
    private static final String MESSAGE_STRING = ", Message: ";
    /**
     * Key of the error array in the islogprocessed response; sleepAndCheck reads the first entry's
     * error_msg and log_id from it.
     */
    private static final String ERRORS_STRING = "errors";
    /**
     * Field names shared by the trace documents built in insertTrace and insertInternalTrace and
     * by the completeness checks that read the same keys back.
     */
    private static final String FILE_ID_STRING = "file_id";
    private static final String DECODE_MSG_STRING = "decoded_msg";
    private static final String TIME_STAMP_STRING = "time_stamp";
    private static final String PARENT_FROM_NODE_STRING = "parent_from_node";
    private static final String FROM_NODE_STRING = "from_node";
    private static final String PARENT_TO_NODE_STRING = "parent_to_node";
    private static final String TO_NODE_STRING = "to_node";
    private static final String TRACE_EVENT_STRING = "trace_event";
    private static final String UE_ID_STRING = "ue_id";
    private static final String UE_TRACE_ID_STRING = "ue_trace_id";
    private static final String PROTOCOL_NAME_STRING = "protocol_name";
    private static final String MESSAGE_NAME_STRING = "message_name";
    private static final String TRACE_PARAMETERS_STRING = "trace_parameters";
    /**
     * Each trace parameter carries this flag; the cell id parameter always sets it to true,
     * element parameters take it from the record element.
     */
    private static final String SENSITIVE = "sensitive";
    private static final String VALUE = "value";

    /**
     * Holds the record most recently read in handleOutput and is overwritten on every row, so it
     * is only meaningful inside that loop.
     */
    FlowTraceRecord flowfoxTraceRecord;
    /**
     * Created and connected in initialize and kept open until updateInternalCollection disconnects
     * it in terminate; getLog replaces it with a fresh connector of its own.
     */
    FlowDatabaseConnector flowDatabaseConnector;
    /**
     * Built in initialize and mutated by every inserted trace; terminate serialises it with
     * createLogObject and writes it back under logId, so it must only be read after the writer
     * thread has finished.
     */
    private Log completeLogFile;
    /**
     * Supplies the user path segment of the register, regdec and filestream URLs.
     */
    private final User user = new User();

    /**
     * Leaves the service URL unchanged; initialize sets it from the configured useDevServer
     * property.
     */
    public FlowDatabaseWriter() {

    }

    /**
     * Client-side constructor: fixing the dev flag and the service URL here lets registerLog,
     * cloudStreamDecodeFiles and getLog run without initialize.
     */
    public FlowDatabaseWriter(boolean dev) {
        useDevServer = dev;
        setFlowServiceUrl(useDevServer);
    }

    /**
     * Prepares the database before the writer thread starts; any FlowException becomes a
     * ConfigurationException, so the writer never starts with half-created collections.
     */
    @Override
    public void initialize() throws ConfigurationException {
        try {
            // The service URL is set again from the configured property, because a no-arg instance
            // has not set it and the static value may come from another instance.
            setFlowServiceUrl(useDevServer);
            print(flowService);
            flowDatabaseConnector = new FlowDatabaseConnector(useDevServer);
            flowDatabaseConnector.connect();

            // completeLogFile has to exist before setProcessed below, which writes the processed
            // value into it as well as returning the update document.
            JsonObject jsonLog = new Gson().fromJson(jsonLogString, JsonObject.class);
            completeLogFile = new Log(jsonLog);

            // Marks the log with processed 2 in both the database and memory while traces are
            // being written; updateLogInDatabase later replaces it with 1.
            flowDatabaseConnector.updateLog(logId, setProcessed(2));
            // Both the external and the internal trace collections are created up front; terminate
            // drops the internal one again if nothing was written to it.
            flowDatabaseConnector.createTraceCollection(logId);
            flowDatabaseConnector.createInternalTraceCollection(logId);
            print(completeLogFile.getLogId());
            log.info("LogId : {}", completeLogFile.getLogId());

        } catch (FlowException e) {
            // Keeps the original exception as cause; super.initialize is then never reached.
            throw new ConfigurationException(e.getMessage(), e);
        }
        // Runs last, only when every database step above succeeded.
        super.initialize();
    }

    /**
     * The runnable keeps draining rows while the writer is active and then makes one more pass
     * after deactivation, so rows that arrived between the last pass and setActive(false) are
     * still inserted.
     */
    @Override
    protected Runnable getWriterRunner() {
        return () -> {
            long startTime, stopTime;
            // Wall-clock milliseconds from thread start to the end of the final drain pass are
            // printed and logged as the handling time.
            startTime = System.currentTimeMillis();

            while (isActive()) {
                handleOutput();
            }
            // Final drain after isActive() turned false; without it the last rows queued before
            // termination would be lost.
            handleOutput();

            stopTime = System.currentTimeMillis();
            print("Handle Ouput took : " + (stopTime - startTime));
            log.info("Handle Ouput took : {}", (stopTime - startTime));
        };
    }

    /**
     * Terminate the writer.
     * <p>
     * Deactivates the writer, blocks until the working thread is terminated (interrupting it after two minutes)
     * and then updates the log in the database.
     */
    @Override
    public void terminate() {
        // Deactivating first makes the runner's while loop end, so join below can return once the
        // final pass completes.
        setActive(false);

        // setup timeout for thread join
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Fires only if join has not returned within the delay, because the timer is
                // cancelled right after a normal join.
                getWriterThread().interrupt();
            }
        };

        Timer timer = new Timer();
        // 2 * 60 * 1000 = 120000 ms, so the writer thread is interrupted after two minutes of
        // waiting.
        timer.schedule(timerTask, 2 * 60 * 1000);

        try {
            // block until writer thread is done
            getWriterThread().join();
            // Cancelling here stops the pending interrupt and ends the timer thread after a normal
            // finish.
            timer.cancel();
            // The Log is written only after the writer thread has stopped mutating it;
            // updateInternalCollection disconnects the connector, so it has to be the last
            // database step.
            updateLogInDatabase();
            updateInternalCollection();
            // Prints the service URL with the log id as query parameter, where the stored log can
            // be viewed.
            print(flowService + "?log=" + completeLogFile.getLogId());
            log.info("{}?log={}", flowService, completeLogFile.getLogId());
        } catch (InterruptedException e) {
            // When this thread is interrupted while waiting, the flag is restored and the log
            // update and collection cleanup are skipped.
            Thread.currentThread().interrupt();
            print(FLOW_EXEPTION_2 + e.getMessage());
            log.error(FLOW_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Registers file/s at the flow service
     *
     * @param fileNamesList list of file names that will be registered for decoding
     * @param flowRegistrationSource source of the registration, sent along unless it is manual
     * @throws FlowException if the request fails
     */
    public void registerLog(List<String> fileNamesList, FlowRegistrationSourceEnum flowRegistrationSource)
            throws FlowException {
        // File names are sent verbatim, in list order, as JSON strings.
        JsonArray filePathList = new JsonArray();

        // An empty list sends no request and throws nothing; only a message is printed and logged.
        if (!fileNamesList.isEmpty()) {
            for (String fileName : fileNamesList) {
                JsonPrimitive elementNewFilePath = new JsonPrimitive(fileName);
                filePathList.add(elementNewFilePath);
            }

            try {
                URL url = new URL(flowService + "register/" + user.getUser() + "/1");
                HttpURLConnection connection = chooseConnection(url);

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                // Chunked streaming lets the body be written without a known length, in 1024-byte
                // chunks.
                connection.setChunkedStreamingMode(1024);
                connection.setRequestMethod("POST");
                connection.setRequestProperty(CONTENT_TYPE, HTTP_REQUEST_SETTINGS);

                JsonObject streamJson = new JsonObject();
                streamJson.add("filePathList", filePathList);
                // A manual registration sends only filePathList, e.g.
                // {"filePathList":["a.log","b.log"]}; any other source adds an automated property
                // holding the enum's string form.
                if (flowRegistrationSource != FlowRegistrationSourceEnum.MANUAL) {
                    streamJson.addProperty("automated", flowRegistrationSource.toString());
                }

                // Closing the stream ends the request body before getResponseCode sends the
                // request and reads the status.
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = streamJson.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                int response = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, is treated as a failure
                // and the error stream becomes part of the exception message.
                if (response != 200) {
                    InputStream bodyStream = connection.getErrorStream();
                    String body;
                    try (Scanner scanner = new Scanner(bodyStream)) {
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the whole body as one token.
                        body = scanner.useDelimiter("\\A").next();
                    }
                    throw new FlowException("Register failed on server side. Response: " + response + MESSAGE_STRING + body);
                } else {
                    InputStream bodyStream = connection.getInputStream();
                    try (Scanner scanner = new Scanner(bodyStream)) {
                        String body = scanner.useDelimiter("\\A").next();
                        print("Flow2cloud sequence diagram : " + body);
                        log.info("Flow2cloud sequence diagram : {}", body);
                    }
                }
                // Reached only on the 200 path, after the response body was read.
                connection.disconnect();
            } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
                // Only the message of the cause is kept; the cause itself is not attached.
                throw new FlowException(COULD_NOT_EXECUTE_HTTPGET + e.getMessage());
            }
        } else {
            print("There are no files");
            log.error("There are no files");
        }
    }

    /**
     * Builds a LogFile per name, asks the service whether a log with the same SHA-256 list exists,
     * and stops there if it does, since logInDatabase already printed its URL. Otherwise it
     * validates the profile, uploads each file, posts the server paths with the filtered
     * command-line arguments to regdec, and polls until the service reports the log decoded.
     */
    public void cloudStreamDecodeFiles(List<String> fileNames, String[] args) throws FlowException {
        List<LogFile> files = createFiles(fileNames);
        JsonArray filesJsonArray = new JsonArray();
        // Removal list is "--cloud", "-f" and every file name; argumentsFilterToJson also drops
        // "--file" and the values after either file option.
        List<String> argumentsToRemove = removeArguments(fileNames);
        // Hashes are sent in the order of fileNames, as produced by getSha256JA.
        boolean logExist = logInDatabase(getSha256JA(files));

        if (!logExist) {
            // Validated before any upload, so a profile that is not a bundled resource fails
            // before files are streamed.
            String profileName = getProfileNameForStream();

            // Zero-based upload index: the first file is sent as request 0, the second as 1, and
            // so on.
            int reqNumb = 0;

            for (LogFile file : files) {
                // The server's new path for each file is collected in the same order as the input
                // files.
                String newFilePath = cloudStreamFile(file.getAbsolutePath(), reqNumb);
                JsonPrimitive elementNewFilePath = new JsonPrimitive(newFilePath);
                filesJsonArray.add(elementNewFilePath);
                reqNumb++;
            }

            JsonObject bodyRespJson = new JsonObject();
            try {
                // Last segment is the profile name without .json, e.g. a profile abc.json posts to
                // logfileshandler/regdec/<user>/1/abc.
                URL url = new URL(flowService + "logfileshandler/regdec/" + user.getUser() + "/1/" + profileName);
                HttpURLConnection connection = chooseConnection(url);

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setChunkedStreamingMode(1024);
                connection.setRequestMethod("POST");
                connection.setRequestProperty(CONTENT_TYPE, HTTP_REQUEST_SETTINGS);

                JsonObject streamJson = new JsonObject();
                streamJson.add("filePathList", filesJsonArray);
                // The forwarded arguments drop "--cloud", "-f"/"--file" with their values and the
                // file names themselves, so the service receives only the remaining options.
                streamJson.add("argumentsList", argumentsFilterToJson(args, argumentsToRemove));

                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = streamJson.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                int response = connection.getResponseCode();
                if (response != 200) {
                    InputStream bodyStream = connection.getErrorStream();
                    String body;
                    try (Scanner scanner = new Scanner(bodyStream)) {
                        body = scanner.useDelimiter("\\A").next();
                    }
                    throw new FlowException("Decoding failed on server side. Response: " + response + MESSAGE_STRING + body);
                } else {
                    InputStream bodyStream = connection.getInputStream();
                    try (Scanner scanner = new Scanner(bodyStream)) {
                        String body = scanner.useDelimiter("\\A").next();

                        // Parsed only on status 200; failures have already thrown, so the fields
                        // below are read from a successful response.
                        bodyRespJson = new Gson().fromJson(body, JsonObject.class);
                    }
                }
                connection.disconnect();

                // The JsonElement's JSON text is parsed, so a JSON true gives "true" and true,
                // while the string "true" gives "\"true\"" with quotes and parses to false.
                boolean isDecoded = Boolean.parseBoolean(bodyRespJson.get("isDecoded").toString());
                // newLogId is the id used for polling, and logUrl is printed once decoding has
                // finished.
                String newLogId = bodyRespJson.get("logId").getAsString();
                String logUrl = bodyRespJson.get("url").getAsString();

                print("");
                log.info("");
                print("Started decoding log ...");
                log.info("Started decoding log ...");
                print("");
                log.info("");

                // Each sleepAndCheck waits 15 seconds before asking; the loop ends when the
                // service reports decoded, or exits with the FlowException raised for a reported
                // decoding error.
                if (!isDecoded) {
                    while (!sleepAndCheck(newLogId)) {
                        // Waiting for decoding to be completed
                    }
                }

                print("Flow2cloud sequence diagram : " + logUrl);
                log.info("Flow2cloud sequence diagram : {}", logUrl);

            } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
                throw new FlowException(COULD_NOT_EXECUTE_HTTPGET + e.getMessage());
            }
        }
    }

    /**
     * Returns the paths of all files of the log
     *
     * @param logJson log json object
     * @return list of file paths
     */
    public List<String> getLogFilePathsForDecoding(JsonObject logJson) {
        // An empty JSON object gives an empty list; otherwise a files array is required, e.g.
        // {"files":[{"file_path":"/a"},{"file_path":"/b"}]} yields ["/a","/b"].
        List<String> fileNamePaths = new ArrayList<>();

        if (!logJson.entrySet().isEmpty()) {
            JsonArray filesArray = logJson.get("files").getAsJsonArray();

            for (JsonElement file : filesArray) {
                fileNamePaths.add(file.getAsJsonObject().get("file_path").getAsString());
            }
        }

        return fileNamePaths;
    }

    /**
     * Returns log from database
     *
     * @param logId id of the log
     * @return the log
     * @throws FlowException if the database access fails
     */
    public JsonObject getLog(String logId) throws FlowException {
        // Opens its own connection for a single lookup and disconnects before returning, so no
        // prior initialize is needed; the connector is stored in the same field the writer uses.
        flowDatabaseConnector = new FlowDatabaseConnector(useDevServer);
        flowDatabaseConnector.connect();

        JsonObject resultLog = flowDatabaseConnector.getLog(logId);

        flowDatabaseConnector.disconnect();

        return resultLog;
    }

    /**
     * Chooses a type of connection: http for the dev server, https otherwise
     *
     * @param url url of the host
     * @return opened connection
     */
    private HttpURLConnection chooseConnection(URL url) throws KeyManagementException, NoSuchAlgorithmException, IOException {
        HttpURLConnection connection;
        // The cast in createHttpsConnection holds only when the URL is https, which is the case
        // when the service URL was set with the same false dev flag.
        if (useDevServer) {
            connection = createHttpConnection(url);
        } else {
            connection = createHttpsConnection(url);
        }
        return connection;
    }

    /**
     * Creates a https connection
     *
     * @param url url of the host
     * @return opened connection
     */
    private HttpsURLConnection createHttpsConnection(URL url) throws KeyManagementException, NoSuchAlgorithmException, IOException {
        // openConnection creates the connection object without connecting; the TLS handshake
        // happens on the first I/O or status request.
        return (HttpsURLConnection) url.openConnection();
    }

    /**
     * Creates http connection
     *
     * @param url url of the host
     * @return opened connection
     * @throws IOException exception
     */
    private HttpURLConnection createHttpConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Returns the name of the chosen profile without the .json extension. The profile has to be a default profile.
     *
     * @return profile name
     * @throws FlowException if the profile is not a default profile
     */
    private String getProfileNameForStream() throws FlowException {
        // A profile counts as default when a resource of that name is found relative to
        // ProfileHandler's class; null from getResource means the file is not bundled.
        String profileName = ProfileHandler.getProfileName();

        URL res = ProfileHandler.class.getResource(profileName);

        if (Objects.isNull(res)) {
            log.error("{} is not a default profile. Please choose one of the default profiles.", profileName);
            throw new FlowException(profileName + " is not a default profile. Please choose one of the default profiles.");
        }

        // Removes every occurrence of ".json", e.g. abc.json becomes abc for the regdec URL.
        return profileName.replace(".json", "");
    }

    /**
     * Waits a quarter of a minute and then asks the service whether the log is decoded
     *
     * @param logId id of the log
     * @return true if the log is decoded
     * @throws FlowException if the request fails or decoding failed
     */
    private boolean sleepAndCheck(String logId) throws FlowException {
        long nanosecPerSec = 1000000000L;
        long startTime = System.nanoTime();
        // 0.25 minutes * 60 * 1e9 ns per second = 1.5e10 ns, so each call spins for 15 seconds
        // before sending the request.
        float numbMinutes = (float) 0.25;

        while ((System.nanoTime() - startTime) < numbMinutes * 60 * nanosecPerSec) {
            // Waiting for another check
        }

        try {
            URL url = new URL(flowService + "logfileshandler/islogprocessed/" + logId);
            HttpURLConnection connection = chooseConnection(url);

            // One minute each for connecting and for reading the response.
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            connection.setRequestMethod("GET");

            int response = connection.getResponseCode();
            if (response != 200) {
                throw new FlowException("Error while checking if log is decoded. " + response + " : " + connection.getResponseMessage());
            } else {
                boolean isDecoded;
                InputStream bodyStream = connection.getInputStream();
                try (Scanner scanner = new Scanner(bodyStream)) {
                    String body = scanner.useDelimiter("\\A").next();
                    JsonObject bodyResp = new Gson().fromJson(body, JsonObject.class);

                    // This response uses the lowercase key isdecoded, unlike regdec's isDecoded;
                    // parsing goes through the element's JSON text as in cloudStreamDecodeFiles.
                    isDecoded = Boolean.parseBoolean(bodyResp.get("isdecoded").toString());
                    // The errors array has to be present even when the log is fine.
                    JsonArray error = bodyResp.get(ERRORS_STRING).getAsJsonArray();

                    // An exception is raised only when the log is not decoded and errors are
                    // reported; not decoded with an empty array returns false, so the caller polls
                    // again.
                    if (!isDecoded && error.size() != 0) {
                        String errorMsg = bodyResp.get(ERRORS_STRING).getAsJsonArray().get(0).getAsJsonObject().get("error_msg").getAsString();
                        String errorLogId = bodyResp.get(ERRORS_STRING).getAsJsonArray().get(0).getAsJsonObject().get("log_id").getAsString();

                        throw new FlowException("Decoding error. Not able to decode log with logId : " + errorLogId + ". Error message : [\n" + errorMsg + "]");
                    }
                }
                connection.disconnect();
                return isDecoded;
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new FlowException(COULD_NOT_EXECUTE_HTTPGET + e.getMessage());
        }

    }

    /**
     * Keeps the order of fileNames; constructing a LogFile can throw FlowException, which aborts
     * the whole call before any request.
     */
    private List<LogFile> createFiles(List<String> fileNames) throws FlowException {
        List<LogFile> files = new ArrayList<>();

        for (String fileName : fileNames) {
            files.add(new LogFile(fileName));
        }

        return files;
    }

    /**
     * One hash per file, in list order, as the sha256List body for logInDatabase.
     */
    private JsonArray getSha256JA(List<LogFile> files) {
        Iterator<LogFile> i = files.iterator();
        JsonArray sha256List = new JsonArray();

        while (i.hasNext()) {
            LogFile logFile = i.next();
            String sha256 = logFile.getSha256();

            sha256List.add(sha256);
        }

        return sha256List;
    }

    /**
     * With args ["--cloud","-f","a.log","b.log","-v"] and fileNames ["a.log","b.log"], "--cloud"
     * is removed by equality, "-f" consumes a.log and b.log, and the result is ["-v"].
     */
    private JsonArray argumentsFilterToJson(String[] allArgs, List<String> fileNamesArguments) {
        JsonArray resultJson = new JsonArray();

        for (int i = 0; i < allArgs.length; i++) {
            String arg = allArgs[i];
            // -f and --file are left out with their values as given (up to the next option), which
            // may be wildcards or a quoted list. Other arguments are removed by exact string
            // equality, and the kept ones stay in their original order.
            if ("-f".equals(arg) || "--file".equals(arg)) {
                // Stops at the first following argument starting with "-", which is then handled
                // by the next loop pass.
                while (i + 1 < allArgs.length && !allArgs[i + 1].startsWith("-")) {
                    i++;
                }
            } else if (!fileNamesArguments.contains(arg)) {
                JsonPrimitive element = new JsonPrimitive(arg);
                resultJson.add(element);
            }
        }

        return resultJson;
    }

    /**
     * Creates a list of items which needs to be removed from the list of arguments
     *
     * @param fileNames list of file names
     * @return list of arguments that need to be removed before sending the arguments
     */
    private List<String> removeArguments(List<String> fileNames) {
        // "--file" is not listed; it is handled by the option check in argumentsFilterToJson.
        List<String> argumentsToRemove = new ArrayList<>();

        argumentsToRemove.add("--cloud");
        argumentsToRemove.add("-f");
        argumentsToRemove.addAll(fileNames);

        return argumentsToRemove;
    }

    /**
     * Checks if the log is in the database
     *
     * @param sha256List list of sha256 signatures of all files that should be checked if they are in database or not
     * @return true if log is already in the database, false otherwise
     * @throws FlowException if the request fails
     */
    private boolean logInDatabase(JsonArray sha256List) throws FlowException {
        // Posts {"sha256List":[...]} and reads a boolean resp; when resp is true the response's
        // url is printed as the already stored diagram.
        try {
            URL url = new URL(flowService + "logfileshandler/logindb/");
            HttpURLConnection connection = chooseConnection(url);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setChunkedStreamingMode(1024);
            connection.setRequestMethod("POST");
            connection.setRequestProperty(CONTENT_TYPE, HTTP_REQUEST_SETTINGS);

            JsonObject streamJson = new JsonObject();
            streamJson.add("sha256List", sha256List);

            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = streamJson.toString().getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            int response = connection.getResponseCode();
            if (response != 200) {
                throw new FlowException("Error while checking if log exists in DataBase. " + response + " : " + connection.getResponseMessage());
            } else {
                boolean isInDB;

                InputStream bodyStream = connection.getInputStream();
                try (Scanner scanner = new Scanner(bodyStream)) {
                    String body = scanner.useDelimiter("\\A").next();
                    JsonObject bodyResp = new Gson().fromJson(body, JsonObject.class);

                    // Same JSON-text parse as for isDecoded: only a JSON true gives true.
                    isInDB = Boolean.parseBoolean(bodyResp.get("resp").toString());
                    if (isInDB) {
                        // The JsonElement is printed directly, so a string url appears with its
                        // surrounding quotes.
                        print("\n\nFlow2cloud sequence diagram : " + bodyResp.get("url"));
                        log.info("\n\nFlow2cloud sequence diagram : {}", bodyResp.get("url"));
                    }
                }
                connection.disconnect();
                return isInDB;
            }

        } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
            throw new FlowException(COULD_NOT_EXECUTE_HTTPGET + e.getMessage());
        }
    }

    /**
     * Streams the file to the flow service to be decoded
     *
     * @param fileName absolute name of the file to be streamed
     * @param reqNumb  request number
     * @return new path of the file on the server
     * @throws FlowException if streaming fails
     */
    private String cloudStreamFile(String fileName, int reqNumb) throws FlowException {
        // Request path ends with the upload index and the quoted file name in which only spaces
        // are replaced by %20, e.g. request 0 of /data/my log.bin ends in /0/"/data/my%20log.bin".
        String lineEnd = "\r\n";
        String boundary = "*****";
        int maxBufferSize = 1024;

        // The file stream is closed on every exit, including the thrown exceptions below.
        try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
            URL url = new URL(flowService + "logfileshandler/filestream/" + user.getUser() + "/" + reqNumb + "/" + "\"" + fileName.replace(" ", "%20") + "\"");
            HttpURLConnection connection = chooseConnection(url);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setChunkedStreamingMode(1024);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // The content type names a multipart boundary; the disposition line built below is
            // printed and logged.
            connection.setRequestProperty(CONTENT_TYPE, "multipart/form-data;boundary=" + boundary);

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            String connstr = "Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + fileName + "\"" + lineEnd;

            print("Constr : " + connstr);
            log.info("Constr : {}", connstr);

            // streamFile copies the file's bytes to the connection stream in chunks of at most
            // 1024 bytes.
            streamFile(fileInputStream, outputStream, maxBufferSize);

            print("\n\nStreaming of file " + fileName + " is done");

            int serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();
            print("Server Response Code : " + serverResponseCode);
            log.info("Server Response Code : {}", serverResponseCode);
            print("Server Response Message : " + serverResponseMessage);
            log.info("Server Response Message : {}", serverResponseMessage);

            String body;
            if (serverResponseCode != 200) {
                // Status 500 becomes an IOException carrying the URL, which the catch below
                // rewraps as "Could not execute HttpPost. <url>"; other non-200 codes throw with
                // the error body.
                if (serverResponseCode == 500) {
                    connection.disconnect();
                    throw new IOException(url.toString());
                } else {
                    InputStream bodyStream = connection.getErrorStream();
                    try (Scanner scanner = new Scanner(bodyStream)) {
                        body = scanner.useDelimiter("\\A").next();
                    }
                    throw new FlowException("Streaming failed on server side, Message: " + body);
                }
            } else {
                InputStream bodyStream = connection.getInputStream();
                try (Scanner scanner = new Scanner(bodyStream)) {
                    body = scanner.useDelimiter("\\A").next();
                    print("File's new path : " + body);
                    log.info("File's new path : {}", body);
                }
                connection.disconnect();
                // The response body is the file's path on the server, which cloudStreamDecodeFiles
                // forwards to regdec.
                return body;
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new FlowException("Could not execute HttpPost. " + e.getMessage());
        }
    }

    /**
     * Streams file
     *
     * @throws FlowException if writing fails
     */
    private void streamFile(FileInputStream fileInputStream, DataOutputStream outputStream, int maxBufferSize) throws IOException, FlowException {
        // available() gives the byte count used both as the progress total and to size the buffer,
        // at most maxBufferSize; an empty file gives a zero-length buffer, a read of 0 bytes and
        // no write, so printProgress is never called with total 0.
        int bytesAvailable = fileInputStream.available();
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];
        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        print("Amount bytes to send : " + bytesAvailable);
        log.info("Amount bytes to send : {}", bytesAvailable);
        long startTime = System.currentTimeMillis();
        int total = bytesAvailable;

        try {
            // For 2500 bytes: 1024 is written and progress shows 1024/2500, then 1024 more shows
            // 2048/2500, then 452 shows 2500/2500; the next read asks for 0 bytes, returns 0 and
            // ends the loop.
            while (bytesRead > 0) {
                outputStreamWrite(outputStream, bufferSize, buffer);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                // current is total minus the bytes still available before the last read, i.e. the
                // bytes already written.
                printProgress(startTime, total, total - bytesAvailable);
            }
        } catch (Exception e) {
            throw new FlowException("error : " + e.getMessage());
        }
    }

    /**
     * Only OutOfMemoryError is converted to FlowException; an IOException from the write passes
     * through to streamFile.
     */
    private void outputStreamWrite(DataOutputStream outputStream, int bufferSize, byte[] buffer) throws FlowException, IOException {
        try {
            outputStream.write(buffer, 0, bufferSize);
        } catch (OutOfMemoryError e) {
            throw new FlowException("Out of memory : " + e.getMessage());
        }
    }

    /**
     * Generates progress bar in a command line
     *
     * @param startTime initial time before streaming starts
     * @param total     total number of bytes to be sent
     * @param current   number of bytes sent so far
     */
    private static void printProgress(long startTime, long total, long current) {
        // ETA is remaining bytes times elapsed ms divided by bytes sent, e.g. total 2500, current
        // 1024, 2000 ms elapsed gives 1476 * 2000 / 1024 = 2882 ms, shown as 00:00:02.
        long eta = current == 0 ? 0 : (total - current) * (System.currentTimeMillis() - startTime) / current;

        String etaHms = current == 0 ? "N/A" : String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(eta), TimeUnit.MILLISECONDS.toMinutes(eta) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(eta) % TimeUnit.MINUTES.toSeconds(1));

        StringBuilder string = new StringBuilder(140);
        // Integer percent, e.g. 1024 * 100 / 2500 = 40; it is padded to three characters with 2 -
        // (int) log10(percent) spaces, so 40 gets one space and 100 none.
        int percent = (int) (current * 100 / total);
        // The bar has percent '=' signs, a '>' and 100 - percent spaces; the trailing padding is
        // the difference in digit counts of total and current, so "current/total" keeps its
        // position as current grows.
        string.append('\r').append(String.join("", Collections.nCopies(percent == 0 ? 2 : 2 - (int) Math.log10(percent), " "))).append(String.format(" %d%% [", percent)).append(String.join("", Collections.nCopies(percent, "=")))
                .append('>').append(String.join("", Collections.nCopies(100 - percent, " "))).append(']').append(String.join("", Collections.nCopies(current == 0 ? (int) Math.log10(total) : (int) Math.log10(total) - (int) Math.log10(current), " ")))
                .append(String.format(" %d/%d, ETA: %s", current, total, etaHms));

        // Printed without a newline so the leading carriage return makes each call overwrite the
        // previous bar.
        printStatic(string.toString());
    }

    /**
     * Updates log in database
     */
    private void updateLogInDatabase() {
        // The version, processed 1 and decoded timestamp are set in memory before the whole Log
        // object replaces the database entry under the configured logId; a failure is only printed
        // and logged.
        try {
            updateLtngVersion();

            completeLogFile.setProcessed(1);
            completeLogFile.updateDecodedTimestamp();

            JsonObject updatedLog = completeLogFile.createLogObject();
            flowDatabaseConnector.updateLog(logId, updatedLog);
        } catch (FlowException e) {
            print(FLOW_EXEPTION_2 + e.getMessage());
            log.error(FLOW_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Removes internal collection from database if there were no saved document
     */
    private void updateInternalCollection() {
        // The name must match the collection insertInternalTrace writes to; an empty collection is
        // dropped, and disconnect closes the connection opened in initialize.
        try {
            String collectionName = "internal_" + logId;
            if (flowDatabaseConnector.isCollectionEmpty(collectionName)) {
                flowDatabaseConnector.dropCollection(collectionName);
            }
            flowDatabaseConnector.disconnect();
        } catch (FlowException e) {
            print(FLOW_EXEPTION_2 + e.getMessage());
            log.error(FLOW_EXCEPTION, e.getMessage());

        }
    }

    /**
     * Inserts all records from the data connections into the database
     */
    private void handleOutput() {
        // Each connection is drained completely with next() before the next one is read; every
        // row's flowTraceRecord column is routed by isExternal to the trace or the internal
        // collection.
        for (IDataConnection connection : getConnections()) {
            while (connection.next()) {
                flowfoxTraceRecord = (FlowTraceRecord) connection.getColumnValue("flowTraceRecord");
                try {
                    if (flowfoxTraceRecord.isExternal()) {
                        insertTrace(flowfoxTraceRecord);
                    } else {
                        insertInternalTrace(flowfoxTraceRecord);
                    }
                } catch (FlowException e) {
                    print(e.getMessage());
                    log.error(FLOW_EXCEPTION, e.getMessage());
                }
            }
        }
    }

    /**
     * Inserts trace in the log database
     *
     * @param ftr record data that needs to be inserted in the database
     * @throws FlowException if mandatory data is missing or the database access fails
     */
    private void insertTrace(FlowTraceRecord ftr) throws FlowException {
        // Log fileId
        String filePath = ftr.getFileName();
        // The record's file name must be known to the Log, since the file id and all summary
        // updates below come from that entry.
        String fileId = completeLogFile.getFileFromList(filePath).getFileId();

        String decodedMessage = ftr.getRecordDataLines();

        long timeStamp = ftr.getMeta().getUnformattedTime();

        long ueId = ftr.getMeta().getUeRef();
        long ueTraceId = ftr.getMeta().getUeTraceId();
        // Sixteen upper-case hex digits with a 0x prefix, e.g. 255 gives 0x00000000000000FF; a
        // negative value is shown as its two's complement, so -1 gives 0xFFFFFFFFFFFFFFFF.
        String hexUeTraceId = "0x" + String.format("%016X", ueTraceId);

        String cellId = ftr.getMeta().getCellId();

        // Missing nodes and protocol become empty strings; an empty from node or protocol later
        // fails isTraceComplete.
        String fromNode = Objects.isNull(ftr.getMeta().getFromNode()) ? "" : ftr.getMeta().getFromNode().toString();
        String toNode = Objects.isNull(ftr.getMeta().getToNode()) ? "" : ftr.getMeta().getToNode().toString();

        String protocolName = Objects.isNull(ftr.getMeta().getProtocol()) ? "" : ftr.getMeta().getProtocol().toString();
        String messageName = ftr.getMeta().getMessageName();

        // Create trace object
        JsonObject trace = new JsonObject();
        JsonObject protocolSetting = new JsonObject();
        JsonArray traceParametersList = new JsonArray();

        // The cell id, when present, is the first parameter and is always flagged sensitive; an
        // empty cell id adds no parameter.
        if (!cellId.isEmpty()) {
            JsonObject cellIdParameter = new JsonObject();
            cellIdParameter.addProperty("name", "cell_id");
            cellIdParameter.addProperty(SENSITIVE, true);
            cellIdParameter.addProperty(VALUE, cellId);

            traceParametersList.add(cellIdParameter);
        }

        // Each element becomes {name, sensitive, value}, with value being the text produced by
        // formatValues.
        for (FlowTraceRecordElement ftrElement : ftr.getElementData()) {
            JsonObject traceParameter = new JsonObject();

            traceParameter.addProperty("name", ftrElement.getElementName());
            traceParameter.addProperty(SENSITIVE, ftrElement.isSensitive());

            StringBuilder elementBuilder = new StringBuilder();
            ftrElement.formatValues(elementBuilder);
            traceParameter.addProperty(VALUE, elementBuilder.toString());

            traceParametersList.add(traceParameter);
        }

        trace.addProperty(FILE_ID_STRING, fileId);
        trace.addProperty(DECODE_MSG_STRING, decodedMessage);
        trace.addProperty(TIME_STAMP_STRING, timeStamp);
        trace.addProperty(FROM_NODE_STRING, fromNode);
        trace.addProperty(TO_NODE_STRING, toNode);
        trace.addProperty(UE_ID_STRING, String.valueOf(ueId));
        trace.addProperty(UE_TRACE_ID_STRING, hexUeTraceId);
        trace.addProperty(PROTOCOL_NAME_STRING, protocolName);
        trace.addProperty(MESSAGE_NAME_STRING, messageName);
        trace.add(TRACE_PARAMETERS_STRING, traceParametersList);

        // File summaries are updated before the completeness check, so a trace rejected below
        // still contributes its nodes, ids and protocol; message names are stored as
        // name%protocol, e.g. M and P give M%P.
        completeLogFile.getFileFromList(filePath).addNode(fromNode);
        completeLogFile.getFileFromList(filePath).addNode(toNode);
        completeLogFile.getFileFromList(filePath).addUeRef(String.valueOf(ueId));
        completeLogFile.getFileFromList(filePath).addUeTraceId(hexUeTraceId);
        completeLogFile.getFileFromList(filePath).addProtocol(protocolName);
        completeLogFile.getFileFromList(filePath).addMessageName(messageName + "%" + protocolName);

        protocolSetting.addProperty(PROTOCOL_NAME_STRING, protocolName);
        // A protocol setting with its colour is inserted for every trace, also before the
        // completeness check.
        protocolSetting.addProperty("color", FlowDictionary.colourHtmlHexCss(ftr.getMeta().getProtocol()));

        flowDatabaseConnector.insertProtocolSetting(protocolSetting);

        // Only complete traces go into the collection named by logId; an incomplete one is logged
        // and thrown to handleOutput.
        if (isTraceComplete(trace)) {
            flowDatabaseConnector.insertTrace(logId, trace);
        } else {
            log.error("Could not insert a trace. Mandatory data is missing.\n {}", trace);
            throw new FlowException("Could not insert a trace. Mandatory data is missing.\n" + trace);
        }
    }

    /**
     * Inserts internal trace in the log database
     *
     * @param ftr record data that needs to be inserted in the database
     * @throws FlowException if mandatory data is missing or the database access fails
     */
    private void insertInternalTrace(FlowTraceRecord ftr) throws FlowException {
        // Log fileId
        String filePath = ftr.getFileName();
        String fileId = completeLogFile.getFileFromList(filePath).getFileId();

        String decodedMessage = ftr.getRecordDataLines();
        // Raw internal data is kept as the fallback for decoded_msg when the record has no decoded
        // lines.
        String message = ftr.getTraceRecordInternalData();

        long timeStamp = ftr.getMeta().getUnformattedTime();

        long ueId = ftr.getMeta().getUeRef();
        long ueTraceId = ftr.getMeta().getUeTraceId();
        String hexUeTraceId = "0x" + String.format("%016X", ueTraceId);

        String cellId = ftr.getMeta().getCellId();

        String fromNode = Objects.isNull(ftr.getMeta().getFromNode()) ? "" : ftr.getMeta().getFromNode().toString();
        String toNode = Objects.isNull(ftr.getMeta().getToNode()) ? "" : ftr.getMeta().getToNode().toString();

        String protocolName = Objects.isNull(ftr.getMeta().getProtocol()) ? "" : ftr.getMeta().getProtocol().toString();

        // When the record has no protocol, the internal GPB protocol name is used instead.
        if ("".equals(protocolName)) {
            protocolName = ftr.getMeta().getInternalGPBProtocol();
        }

        String messageName = ftr.getMeta().getMessageName();

        String internalFromModule = ftr.getMeta().getInternalFromModule();
        String internalToModule = ftr.getMeta().getInternalToModule();
        String traceEvent = ftr.getMeta().getTraceEvent();

        // Create trace object
        JsonObject internalTrace = new JsonObject();
        JsonArray traceParametersList = new JsonArray();

        if (!cellId.isEmpty()) {
            JsonObject cellIdParameter = new JsonObject();
            cellIdParameter.addProperty("name", "cell_id");
            cellIdParameter.addProperty(SENSITIVE, true);
            cellIdParameter.addProperty(VALUE, cellId);

            traceParametersList.add(cellIdParameter);
        }

        for (FlowTraceRecordElement ftrElement : ftr.getElementData()) {
            JsonObject traceParameter = new JsonObject();

            traceParameter.addProperty("name", ftrElement.getElementName());
            traceParameter.addProperty(SENSITIVE, ftrElement.isSensitive());

            StringBuilder elementBuilder = new StringBuilder();
            ftrElement.formatValues(elementBuilder);
            traceParameter.addProperty(VALUE, elementBuilder.toString());

            traceParametersList.add(traceParameter);
        }

        internalTrace.addProperty(FILE_ID_STRING, fileId);

        if (!decodedMessage.isEmpty()) {
            internalTrace.addProperty(DECODE_MSG_STRING, decodedMessage);
        } else {
            internalTrace.addProperty(DECODE_MSG_STRING, message);
        }

        internalTrace.addProperty(TIME_STAMP_STRING, timeStamp);
        // Node names go into the parent_ fields while from_node and to_node hold the internal
        // modules, so completeness checks the from module here.
        internalTrace.addProperty(PARENT_FROM_NODE_STRING, fromNode);
        internalTrace.addProperty(FROM_NODE_STRING, internalFromModule);
        internalTrace.addProperty(PARENT_TO_NODE_STRING, toNode);
        internalTrace.addProperty(TO_NODE_STRING, internalToModule);
        internalTrace.addProperty(TRACE_EVENT_STRING, traceEvent);
        internalTrace.addProperty(UE_ID_STRING, String.valueOf(ueId));
        internalTrace.addProperty(UE_TRACE_ID_STRING, hexUeTraceId);
        internalTrace.addProperty(PROTOCOL_NAME_STRING, protocolName);
        internalTrace.addProperty(MESSAGE_NAME_STRING, messageName);
        internalTrace.add(TRACE_PARAMETERS_STRING, traceParametersList);

        // Each module is registered under its node only when that node is non-empty.
        if (!fromNode.isEmpty()) {
            completeLogFile.getFileFromList(filePath).addInternalModule(fromNode, internalFromModule);
        }
        if (!toNode.isEmpty()) {
            completeLogFile.getFileFromList(filePath).addInternalModule(toNode, internalToModule);
        }
        // The from node is added unconditionally, the to node only when non-empty.
        completeLogFile.getFileFromList(filePath).addNode(fromNode);

        if (!toNode.isEmpty()) {
            completeLogFile.getFileFromList(filePath).addNode(toNode);
        }

        // Event, UE ids, protocol and message names go to the file's internal filter data instead
        // of the file-level lists used for external traces.
        completeLogFile.getFileFromList(filePath).getiTFIlterData().addTraceEvent(traceEvent);
        completeLogFile.getFileFromList(filePath).getiTFIlterData().addUeRefs(String.valueOf(ueId));
        completeLogFile.getFileFromList(filePath).getiTFIlterData().addUeTraceId(hexUeTraceId);
        completeLogFile.getFileFromList(filePath).getiTFIlterData().addProtocol(protocolName);
        completeLogFile.getFileFromList(filePath).getiTFIlterData().addMessageName(messageName + "%" + protocolName);

        // Internal traces go to the internal_<logId> collection that terminate drops when it stays
        // empty.
        if (isInternalTraceComplete(internalTrace)) {
            flowDatabaseConnector.insertTrace("internal_" + logId, internalTrace);
        } else {
            log.error("Could not insert a trace. Mandatory data is missing.\n {}", internalTrace);
            throw new FlowException("Could not insert an internal trace. Mandatory data is missing.\n" + internalTrace);
        }
    }

    /**
     * Builds the {"processed": value} update and stores the same value in completeLogFile, so it
     * requires completeLogFile to be set.
     */
    private JsonObject setProcessed(int value) {
        JsonObject res = new JsonObject();
        res.addProperty("processed", value);
        completeLogFile.setProcessed(value);
        return res;
    }

    /**
     * Sets log version
     */
    private void updateLtngVersion() {
        // Stored in memory only; updateLogInDatabase writes it along with the rest of the Log.
        completeLogFile.setLtngVersion(Version.getLtngVersion());
    }

    /**
     * Checks is the trace complete
     *
     * @param trace trace data
     * @return true if file_id, protocol_name, message_name and from_node are not empty, otherwise false
     */
    private boolean isTraceComplete(JsonObject trace) {
        // Checked in order file id, protocol, message name, from node; the first empty value gives
        // false.
        return !trace.get(FILE_ID_STRING).getAsString().isEmpty() && !trace.get(PROTOCOL_NAME_STRING).getAsString().isEmpty() && !trace.get(MESSAGE_NAME_STRING).getAsString().isEmpty()
                && !trace.get(FROM_NODE_STRING).getAsString().isEmpty();
    }

    /**
     * Checks is the internal trace complete
     *
     * @param trace trace data
     * @return true if file_id and from_node are not empty, otherwise false
     */
    private boolean isInternalTraceComplete(JsonObject trace) {
        // Here from_node holds the internal from module, so a record without one is rejected even
        // when its node is set.
        return !trace.get(FILE_ID_STRING).getAsString().isEmpty() && !trace.get(FROM_NODE_STRING).getAsString().isEmpty();
    }

    /**
     * Sets flow service URL
     *
     * @param dev true if dev server chosen, otherwise false
     */
    private static void setFlowServiceUrl(boolean dev) {
        // Static, so the choice applies to every instance until the next call.
        if (dev) {
            flowService = LOCAL_FLOW_SERVICE;
        } else {
            flowService = PRODUCTION_FLOW_SERVICE;
        }
    }

    /**
     * Full line with newline, used for all status output.
     */
    private void print(String message) {
        System.out.println(message);

    }

    /**
     * No newline, so a carriage-return progress line can overwrite itself.
     */
    private static void printStatic(String message) {
        System.out.print(message);
    }
}
