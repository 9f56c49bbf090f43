/* Stand-in for the flow web service that ltng-flow --cloud talks to (not the real service): a plain HTTP server on loopback with an in-memory flow database. */
package standin;

import com.ericsson.ltng.core.write.FlowDatabaseConnector;
import com.ericsson.ltng.core.write.FlowException;
import com.ericsson.ltng.core.write.LogFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.Document;
import org.bson.types.ObjectId;

/**
 * Answers the requests of {@code FlowDatabaseWriter} at {@code http://localhost:<port>/} (3000 by
 * default, the address {@code --dev} selects), keeping its logs in an in-memory MongoDB server on
 * loopback (port 27017 by default, the program's default flow database, database "flow"):
 * <ul>
 * <li>{@code POST logfileshandler/logindb/} {@code {"sha256List": [...]}}: {@code {"resp": true, "url": ...}} when a
 * decoded log (processed 1) holds files with all these hashes, else {@code {"resp": false}};</li>
 * <li>{@code POST logfileshandler/filestream/<user>/<n>/"<name>"}: stores the body as
 * {@code <folder>/<user>/<time>_<n>_<file name>} and answers that path;</li>
 * <li>{@code POST logfileshandler/regdec/<user>/1/<profile>} {@code {"filePathList": [...], "argumentsList": [...]}}:
 * registers the files as a log and decodes it in a child process, as
 * {@code LtngFlow --cloud --dev --log-id <id> <arguments>}; answers {@code {"isDecoded", "logId", "url"}};</li>
 * <li>{@code GET logfileshandler/islogprocessed/<id>}: {@code {"isdecoded": processed is 1, "errors": [...]}}, an
 * error ({@code log_id}, {@code error_msg}: the child's output) when its decoding ended with the log unprocessed;</li>
 * <li>{@code POST register/<user>/1} {@code {"filePathList": [...], "automated": ...}}: registers the files as a log
 * and answers its URL.</li>
 * </ul>
 * A log is a document of "logs" as {@code FlowDatabaseConnector} reads it: signum (the user), ltng_version (""),
 * processed 0, register_timeStamp, automated (when sent) and files (file_id, file_path, sha256). Its URL is
 * {@code <service>?log=<id>}. Requests are read by hand: the upload path holds double quotes, which the JDK's
 * HTTP server refuses. Tests reach the service on a free port as the program's HTTP proxy
 * ({@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -Dhttp.nonProxyHosts=}).
 * <pre>
 * java -cp "target/classes:target/lib/*" standin.FlowService [port [database port [folder]]]
 * </pre>
 */
public final class FlowService {

    private static final String LOGS = "logs";
    private static final String PROCESSED = "processed";
    private static final String FILES = "files";

    private final ServerSocket serverSocket;
    private final MongoServer database;
    private final MongoClient client;
    private final MongoCollection<Document> logs;
    private final File folder;
    private final String url;
    private final String databaseUrl;
    private final Map<String, String> errors = new ConcurrentHashMap<>();

    private FlowService(final int port, final int databasePort, final File folder) throws IOException {
        this.folder = folder;
        database = new MongoServer(new MemoryBackend());
        database.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), databasePort));
        databaseUrl = "mongodb://127.0.0.1:" + database.getLocalAddress().getPort() + "/flow";
        client = MongoClients.create(databaseUrl);
        logs = client.getDatabase("flow").getCollection(LOGS);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        url = "http://localhost:" + serverSocket.getLocalPort() + "/";
    }

    public static void main(final String[] args) throws IOException {
        final FlowService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000, args.length > 1 ? Integer.parseInt(args[1]) : 27017,
                new File(args.length > 2 ? args[2] : "flow-files"));
        System.out.println("Flow service at " + service.url + ", flow database " + service.databaseUrl + ", files in "
                + service.folder.getAbsolutePath());
    }

    /**
     * Starts the service; port 0 takes a free port.
     */
    public static FlowService start(final int port, final int databasePort, final File folder) throws IOException {
        final FlowService service = new FlowService(port, databasePort, folder);
        new Thread(service::acceptRequests, "flow-service").start();
        return service;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * @return the connection string of the flow database
     */
    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public void stop() throws IOException {
        serverSocket.close();
        client.close();
        database.shutdownNow();
    }

    private void acceptRequests() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                serve(socket);
            } catch (IOException | RuntimeException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads one request (body with Content-Length or chunked), answers it and closes the connection.
     */
    private void serve(final Socket socket) throws IOException {
        final InputStream in = new BufferedInputStream(socket.getInputStream());
        final String[] requestLine = readLine(in).split(" ");
        boolean chunked = false;
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            final String name = header.toLowerCase(Locale.ROOT);
            if (name.startsWith("transfer-encoding:") && name.contains("chunked")) {
                chunked = true;
            } else if (name.startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(header.indexOf(':') + 1).trim());
            }
        }
        final byte[] body = chunked ? readChunked(in) : in.readNBytes(length);
        // A program that reaches the service through its HTTP proxy setting sends the whole URL.
        final String target = requestLine[1].replaceFirst("^http://[^/]*", "");
        final String path = URLDecoder.decode(target.replace("+", "%2B"), StandardCharsets.UTF_8);

        int status = 200;
        String answer;
        try {
            answer = answer(requestLine[0], path, body);
            if (answer == null) {
                status = 404;
                answer = "No such request: " + requestLine[0] + " " + path;
            }
        } catch (FlowException | RuntimeException e) {
            status = 400;
            answer = String.valueOf(e.getMessage());
        }
        final byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        final OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.flush();
    }

    /**
     * @return the answer to the request, or null for a request the service does not know
     */
    private String answer(final String method, final String path, final byte[] body) throws FlowException, IOException {
        final String[] parts = path.split("/", 6);
        if ("GET".equals(method) && path.startsWith("/logfileshandler/islogprocessed/")) {
            return isLogProcessed(parts[3]);
        }
        if (!"POST".equals(method)) {
            return null;
        }
        if (path.startsWith("/logfileshandler/filestream/") && parts.length == 6) {
            return storeFile(parts[3], parts[4], parts[5], body);
        }
        if (path.startsWith("/register/") && parts.length >= 3) {
            final JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            final JsonElement automated = request.get("automated");
            return url + "?log=" + register(parts[2], request.getAsJsonArray("filePathList"), automated == null ? null : automated.getAsString());
        }
        if (path.startsWith("/logfileshandler/regdec/") && parts.length >= 4) {
            final JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            final String logId = register(parts[3], request.getAsJsonArray("filePathList"), null);
            decode(logId, request.getAsJsonArray("argumentsList"));
            final JsonObject answer = new JsonObject();
            answer.addProperty("isDecoded", isProcessed(logId));
            answer.addProperty("logId", logId);
            answer.addProperty("url", url + "?log=" + logId);
            return answer.toString();
        }
        if (path.equals("/logfileshandler/logindb/")) {
            final JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            final List<String> hashes = new ArrayList<>();
            request.getAsJsonArray("sha256List").forEach(hash -> hashes.add(hash.getAsString()));
            final Document log = logs.find(Filters.and(Filters.eq(PROCESSED, 1), Filters.all(FILES + ".sha256", hashes))).first();
            final JsonObject answer = new JsonObject();
            answer.addProperty("resp", log != null);
            if (log != null) {
                answer.addProperty("url", url + "?log=" + log.getObjectId("_id").toHexString());
            }
            return answer.toString();
        }
        return null;
    }

    private String storeFile(final String user, final String number, final String quotedName, final byte[] content) throws IOException {
        final String name = new File(quotedName.replace("\"", "")).getName();
        final File file = new File(new File(folder, user), System.currentTimeMillis() + "_" + number + "_" + name);
        Files.createDirectories(file.getParentFile().toPath());
        Files.write(file.toPath(), content);
        return file.getAbsolutePath();
    }

    /**
     * Stores a new log of the given files, each hashed as the program does.
     *
     * @return the id of the log
     */
    private String register(final String user, final JsonArray filePaths, final String automated) throws FlowException {
        final List<Document> files = new ArrayList<>();
        for (JsonElement filePath : filePaths) {
            final String path = filePath.getAsString();
            files.add(new Document("file_id", new ObjectId().toHexString()).append("file_path", path).append("sha256", new LogFile(path).getSha256()));
        }
        final Document log = new Document("signum", user).append("ltng_version", "").append(PROCESSED, 0)
                .append("register_timeStamp", System.currentTimeMillis()).append(FILES, files);
        if (automated != null) {
            log.append("automated", automated);
        }
        logs.insertOne(log);
        return log.getObjectId("_id").toHexString();
    }

    /**
     * Runs ltng-flow on the log in a child process; its output goes to {@code <folder>/<log id>.out}, and
     * becomes the log's error when the log is not processed after it.
     */
    private void decode(final String logId, final JsonArray arguments) throws IOException {
        final List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-D" + FlowDatabaseConnector.DEV_DATABASE_PROPERTY + "=" + databaseUrl, "-cp", System.getProperty("java.class.path"),
                "com.ericsson.ltng.cli.LtngFlow", "--cloud", "--log-id", logId));
        arguments.forEach(argument -> command.add(argument.getAsString()));
        if (!command.contains("--dev")) {
            command.add("--dev");
        }
        Files.createDirectories(folder.toPath());
        final File output = new File(folder, logId + ".out");
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        new Thread(() -> {
            try {
                process.waitFor();
                if (!isProcessed(logId)) {
                    errors.put(logId, Files.readString(output.toPath()));
                }
            } catch (InterruptedException | IOException e) {
                errors.put(logId, String.valueOf(e));
            }
        }, "decode-" + logId).start();
    }

    private String isLogProcessed(final String logId) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("isdecoded", isProcessed(logId));
        final JsonArray logErrors = new JsonArray();
        if (errors.containsKey(logId)) {
            final JsonObject error = new JsonObject();
            error.addProperty("log_id", logId);
            error.addProperty("error_msg", errors.get(logId));
            logErrors.add(error);
        }
        answer.add("errors", logErrors);
        return answer.toString();
    }

    private boolean isProcessed(final String logId) {
        final Document log = ObjectId.isValid(logId) ? logs.find(Filters.eq("_id", new ObjectId(logId))).first() : null;
        return log != null && log.get(PROCESSED) instanceof Number processed && processed.intValue() == 1;
    }

    private static String readLine(final InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readChunked(final InputStream in) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int size = nextChunkSize(in); size > 0; size = nextChunkSize(in)) {
            body.write(in.readNBytes(size));
            readLine(in);
        }
        for (String trailer = readLine(in); !trailer.isEmpty(); trailer = readLine(in)) {
            // trailers are not used
        }
        return body.toByteArray();
    }

    private static int nextChunkSize(final InputStream in) throws IOException {
        return Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
    }
}
