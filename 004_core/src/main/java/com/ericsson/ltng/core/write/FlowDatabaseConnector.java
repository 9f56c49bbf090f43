package com.ericsson.ltng.core.write;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mongodb.ConnectionString;
import com.mongodb.MongoException;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import java.util.ArrayList;
import java.util.Objects;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;

/**
 * Keeps the flow logs and their traces in the flow database, a document database.
 * <p>
 * The registered logs are documents of the "logs" collection, keyed by their ObjectId. The traces
 * of a log go to a collection named by the log id, its internal traces to "internal_" + log id,
 * and the colour of each protocol to "protocol_settings".
 * <p>
 * The database is given as a connection string by the system property {@value #DATABASE_PROPERTY}
 * ({@value #DEV_DATABASE_PROPERTY} for the dev server), by default {@value #DEFAULT_DATABASE}.
 * The database name is the path of the connection string, "flow" when it has none.
 */
public class FlowDatabaseConnector {

    public static final String DATABASE_PROPERTY = "ltng.flow.database";
    public static final String DEV_DATABASE_PROPERTY = "ltng.flow.database.dev";
    public static final String DEFAULT_DATABASE = "mongodb://localhost:27017/flow";
    private static final String DEFAULT_DATABASE_NAME = "flow";

    private static final String LOGS_COLLECTION = "logs";
    private static final String PROTOCOL_SETTINGS_COLLECTION = "protocol_settings";
    private static final String INTERNAL_COLLECTION_PREFIX = "internal_";
    private static final String ID = "_id";
    private static final String PROTOCOL_NAME = "protocol_name";

    /**
     * Relaxed mode writes an ObjectId as {"$oid": "..."} and a 64-bit integer as a plain number,
     * which is what {@link Log} reads.
     */
    private static final JsonWriterSettings JSON_SETTINGS = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();

    private final String connectionString;
    private MongoClient client;
    private MongoDatabase database;

    /**
     * @param useDevServer true to use the dev database setting, otherwise the production one
     */
    public FlowDatabaseConnector(boolean useDevServer) {
        this.connectionString = System.getProperty(useDevServer ? DEV_DATABASE_PROPERTY : DATABASE_PROPERTY, DEFAULT_DATABASE);
    }

    /**
     * Opens the connection and checks that the database answers.
     */
    public void connect() throws FlowException {
        try {
            ConnectionString address = new ConnectionString(connectionString);
            client = MongoClients.create(address);
            database = client.getDatabase(Objects.requireNonNullElse(address.getDatabase(), DEFAULT_DATABASE_NAME));
            database.runCommand(new Document("ping", 1));
        } catch (MongoException | IllegalArgumentException e) {
            disconnect();
            throw new FlowException("Could not connect to the flow database: " + e.getMessage());
        }
    }

    public void disconnect() {
        if (client != null) {
            client.close();
            client = null;
            database = null;
        }
    }

    /**
     * @return the log with the given id, or an empty object when there is none
     */
    public JsonObject getLog(String logId) throws FlowException {
        try {
            Document log = database.getCollection(LOGS_COLLECTION).find(Filters.eq(ID, toId(logId))).first();
            return log == null ? new JsonObject() : JsonParser.parseString(log.toJson(JSON_SETTINGS)).getAsJsonObject();
        } catch (MongoException e) {
            throw new FlowException("Could not read log " + logId + ": " + e.getMessage());
        }
    }

    /**
     * Sets the given fields of the log; fields not given keep their value.
     */
    public void updateLog(String logId, JsonObject fields) throws FlowException {
        try {
            database.getCollection(LOGS_COLLECTION).updateOne(Filters.eq(ID, toId(logId)), new Document("$set", toDocument(fields)));
        } catch (MongoException e) {
            throw new FlowException("Could not update log " + logId + ": " + e.getMessage());
        }
    }

    /**
     * Creates the collection for the traces of the log, unless it exists.
     */
    public void createTraceCollection(String logId) throws FlowException {
        createCollection(logId);
    }

    /**
     * Creates the collection for the internal traces of the log, unless it exists.
     */
    public void createInternalTraceCollection(String logId) throws FlowException {
        createCollection(INTERNAL_COLLECTION_PREFIX + logId);
    }

    public void insertTrace(String collectionName, JsonObject trace) throws FlowException {
        try {
            database.getCollection(collectionName).insertOne(toDocument(trace));
        } catch (MongoException e) {
            throw new FlowException("Could not insert a trace in " + collectionName + ": " + e.getMessage());
        }
    }

    /**
     * Stores the setting of a protocol, replacing the one stored before for the same protocol_name.
     */
    public void insertProtocolSetting(JsonObject protocolSetting) throws FlowException {
        Document setting = toDocument(protocolSetting);
        try {
            database.getCollection(PROTOCOL_SETTINGS_COLLECTION).replaceOne(Filters.eq(PROTOCOL_NAME, setting.get(PROTOCOL_NAME)), setting,
                    new ReplaceOptions().upsert(true));
        } catch (MongoException e) {
            throw new FlowException("Could not store the protocol setting " + protocolSetting + ": " + e.getMessage());
        }
    }

    /**
     * A collection that does not exist counts as empty.
     */
    public boolean isCollectionEmpty(String collectionName) throws FlowException {
        try {
            return database.getCollection(collectionName).find().first() == null;
        } catch (MongoException e) {
            throw new FlowException("Could not read " + collectionName + ": " + e.getMessage());
        }
    }

    public void dropCollection(String collectionName) throws FlowException {
        try {
            database.getCollection(collectionName).drop();
        } catch (MongoException e) {
            throw new FlowException("Could not drop " + collectionName + ": " + e.getMessage());
        }
    }

    private void createCollection(String collectionName) throws FlowException {
        try {
            if (!database.listCollectionNames().into(new ArrayList<>()).contains(collectionName)) {
                database.createCollection(collectionName);
            }
        } catch (MongoException e) {
            throw new FlowException("Could not create " + collectionName + ": " + e.getMessage());
        }
    }

    /**
     * Log ids are the text of the log's ObjectId; any other text is used as it is.
     */
    private static Object toId(String logId) {
        return ObjectId.isValid(logId) ? new ObjectId(logId) : logId;
    }

    private static Document toDocument(JsonObject json) {
        return Document.parse(json.toString());
    }
}
