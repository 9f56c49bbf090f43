/*
 * Holds one registered log entry: its version, signum, processed count, timestamps and a map of
 * LogFile entries keyed by file path. It converts the entry from and to Gson JSON. The JsonObject
 * constructor reads a stored record and builds the file map through filesToHashMap.
 * createLogObject writes the fields back out, with each file serialized by
 * LogFile.createFileObject. The id is read from "_id"."$oid", but createLogObject does not write
 * it.
 */
package com.ericsson.ltng.core.write;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Log {

    private String logId;
    private String ltngVersion;
    private String signum;
    private int processed;
    private long registerTimestamp;
    private long decodedTimestamp;
    private Map<String, LogFile> filesList;

    /**
     * Creates an empty log: the id is "" and the file map is empty, while version and signum stay
     * null and the numbers stay 0. createLogObject writes the null strings as JSON null.
     */
    public Log() {

        logId = "";
        setFilesList(new HashMap<String, LogFile>());

    }

    public Log(JsonObject log) {

        // Every key read here must be present. A missing key makes get return null, and the
        // following getAs call then throws NullPointerException.
        this.logId = log.getAsJsonObject("_id").get("$oid").getAsString();
        this.ltngVersion = log.get("ltng_version").getAsString();
        this.signum = log.get("signum").getAsString();
        this.processed = log.get("processed").getAsInt();
        this.registerTimestamp = log.getAsJsonPrimitive("register_timeStamp").getAsLong();
        // The decode time is not read from the stored record. It starts at 0 until
        // updateDecodedTimestamp or setDecodedTimestamp is called.
        this.decodedTimestamp = 0;

        JsonArray tempArr = log.get("files").getAsJsonArray();
        setFilesList(filesToHashMap(tempArr));

    }

    /**
     * Builds one LogFile per array element, keyed by its "file_path". If two elements share a
     * path, the later one replaces the earlier.
     */
    public Map<String, LogFile> filesToHashMap(JsonArray jA) {

        JsonElement elem;
        JsonObject temp;
        HashMap<String, LogFile> files = new HashMap<String, LogFile>();
        String fileId;
        String filePath;
        String sha256;

        Iterator<JsonElement> iterJA = jA.iterator();
        while (iterJA.hasNext()) {

            elem = iterJA.next();
            // Re-parses the element's text into a JsonObject, which must hold file_id, file_path
            // and sha256.
            temp = new Gson().fromJson(elem.toString(), JsonObject.class);

            fileId = temp.get("file_id").getAsString();
            filePath = temp.get("file_path").getAsString();
            sha256 = temp.get("sha256").getAsString();

            LogFile file = new LogFile(fileId, filePath, sha256);

            files.put(filePath, file);
        }

        return files;
    }

    public String getLtngVersion() {
        return ltngVersion;
    }

    public void setLtngVersion(String ltngVersion) {
        this.ltngVersion = ltngVersion;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logID) {
        this.logId = logID;
    }

    public void setSignum(String signum) {
        this.signum = signum;
    }

    public String getSignum() {
        return signum;
    }

    public Map<String, LogFile> getFilesList() {
        return filesList;
    }

    public void setFilesList(Map<String, LogFile> map) {
        this.filesList = map;
    }

    /**
     * Returns null if no file was stored under exactly that path string.
     */
    public LogFile getFileFromList(String filePath) {
        return this.filesList.get(filePath);
    }

    public int getProcessed() {
        return processed;
    }

    public void setProcessed(int processed) {
        this.processed = processed;
    }

    public long getRegisterTimestamp() {
        return registerTimestamp;
    }

    public void setRegisterTimestamp(long registerTimestamp) {
        this.registerTimestamp = registerTimestamp;
    }

    public long getDecodedTimestamp() {
        return decodedTimestamp;
    }

    public void updateDecodedTimestamp() {
        // Milliseconds since the Unix epoch, taken from the system clock.
        long now = Instant.now().toEpochMilli();
        this.decodedTimestamp = now;
    }

    public void setDecodedTimestamp(long decodedTimestamp) {
        this.decodedTimestamp = decodedTimestamp;
    }

    public JsonObject createLogObject() {

        JsonObject json = new JsonObject();

        json.addProperty("signum", signum);
        json.addProperty("ltng_version", ltngVersion);
        json.addProperty("processed", processed);
        json.addProperty("register_timeStamp", registerTimestamp);
        json.addProperty("decoded_timeStamp", decodedTimestamp);
        // Array order follows HashMap iteration over the file map, so it is not fixed.
        json.add("files", filesToJA(filesList));

        return json;
    }

    public JsonArray filesToJA(Map<String, LogFile> fL) {

        JsonArray resArray = new JsonArray();

        for (Map.Entry<String, LogFile> entry : fL.entrySet()) {
            resArray.add(entry.getValue().createFileObject());
        }

        return resArray;
    }

}
