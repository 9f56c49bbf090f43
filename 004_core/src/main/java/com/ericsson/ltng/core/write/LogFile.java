/*
 * Describes one log file as a File path plus an id, a SHA-256 content hash and sets of names found
 * in it, and turns all of this into a Gson JsonObject. The three-argument constructor, used by Log
 * when reading stored files, creates every collection and the nested InternalTracesFilterData. The
 * one-argument constructor instead hashes the file on disk, leaves the id empty and leaves the
 * collections null. createFileObject writes the hash, path, node and module sets, message names
 * and the nested filter data, so the collections must exist before it is called.
 */
package com.ericsson.ltng.core.write;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class LogFile extends File {

    private static final long serialVersionUID = -7433732519109345044L;
    private String fileId;
    private String sha256;
    private String filePath;
    private HashSet<String> nodes;
    /**
     * Maps a parent node name to the set of module names added under it.
     */
    private HashMap<String, HashSet<String>> internalModules;
    private HashSet<String> protocols;
    private HashSet<String> messageNames;
    private HashSet<String> ueRefs;
    private HashSet<String> ueTraceId;

    private InternalTracesFilterData iTFIlterData;

    public LogFile(String fileId, String filePath, String sha256) {

        // The File superclass gets the same path string, so File methods act on the stored path.
        super(filePath);
        this.filePath = filePath;
        this.fileId = fileId;
        this.sha256 = sha256;

        setNodes(new HashSet<String>());
        setInternalModules(new HashMap<String, HashSet<String>>());
        setProtocols(new HashSet<String>());
        setMessageNames(new HashSet<String>());
        setUeRefs(new HashSet<String>());
        setUeTraceId(new HashSet<String>());

        setiTFIlterData(new InternalTracesFilterData());

    }

    /**
     * Leaves nodes, modules, protocols, message names, references, trace ids and the filter data
     * null. Call the matching set* methods before any add* method or createFileObject.
     */
    public LogFile(String fileName) throws FlowException {

        super(fileName);
        this.filePath = fileName;
        // Hashing reads the whole file, and a missing or unreadable file raises FlowException from
        // this constructor.
        this.sha256 = getSha256(new File(fileName));
        setFileId("");

    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    /**
     * Returns the lowercase hex SHA-256 of the file's bytes (64 characters) via DigestUtils. Any
     * exception becomes a FlowException that names the absolute path, without the original cause
     * attached.
     */
    private static String getSha256(File file) throws FlowException {

        FileInputStream fis = null;
        String sha256Hex = "";
        try {
            fis = new FileInputStream(file);
            sha256Hex = DigestUtils.sha256Hex(fis);
            fis.close();
            return sha256Hex;
        } catch (Exception e) {
            throw new FlowException(
                    "Could not generate a sha256 key for log: " + file.getAbsolutePath());
        } finally {
            // Closing again in finally covers the case where hashing threw before the close in the
            // try block.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public HashSet<String> getNodes() {
        return nodes;
    }

    public void setNodes(HashSet<String> nodes) {
        this.nodes = nodes;
    }

    public void addNode(String node) {
        this.nodes.add(node);
    }

    public HashMap<String, HashSet<String>> getInternalModules() {
        return internalModules;
    }

    public void setInternalModules(HashMap<String, HashSet<String>> internalNodes) {
        this.internalModules = internalNodes;
    }

    /**
     * Creates the set on first use of a parent. Adding ("A","x") then ("A","y") leaves A mapped to
     * {x, y}; repeating ("A","x") changes nothing.
     */
    public void addInternalModule(String parentNode, String node) {
        if (this.internalModules.get(parentNode) == null) {
            HashSet<String> temp = new HashSet<>();
            temp.add(node);
            this.internalModules.put(parentNode, temp);
        } else {
            this.internalModules.get(parentNode).add(node);
        }
    }

    public HashSet<String> getProtocols() {
        return protocols;
    }

    public void setProtocols(HashSet<String> protocols) {
        this.protocols = protocols;
    }

    public void addProtocol(String protocol) {
        this.protocols.add(protocol);
    }

    public HashSet<String> getMessageNames() {
        return messageNames;
    }

    public void setMessageNames(HashSet<String> messageNames) {
        this.messageNames = messageNames;
    }

    public void addMessageName(String value) {
        this.messageNames.add(value);
    }

    public HashSet<String> getUeRefs() {
        return ueRefs;
    }

    public void setUeRefs(HashSet<String> ueRefs) {
        this.ueRefs = ueRefs;
    }

    public void addUeRef(String ueRef) {
        this.ueRefs.add(ueRef);
    }

    public HashSet<String> getUeTraceId() {
        return ueTraceId;
    }

    public void setUeTraceId(HashSet<String> ueTraceId) {
        this.ueTraceId = ueTraceId;
    }

    public void addUeTraceId(String ueTraceId) {
        this.ueTraceId.add(ueTraceId);
    }

    public InternalTracesFilterData getiTFIlterData() {
        return iTFIlterData;
    }

    public void setiTFIlterData(InternalTracesFilterData iTFIlterData) {
        this.iTFIlterData = iTFIlterData;
    }

    public JsonObject createFileObject() {

        JsonObject json = new JsonObject();

        json.addProperty("file_id", fileId);
        json.addProperty("sha256", sha256);
        json.addProperty("file_path", filePath);
        json.add("nodes", hashSetToJA(nodes));
        // Each parent becomes a key whose value is the array of its modules.
        json.add("internal_modules", internalNodesToJO(internalModules));
        json.add("protocols", hashSetToJA(protocols));
        json.add("message_names", messageNamesToJA(messageNames));
        json.add("ueRefs", hashSetToJA(ueRefs));
        json.add("ueTraceId", hashSetToJA(ueTraceId));
        // Nests the filter data's own JSON object under "internalFilterData".
        json.add("internalFilterData", iTFIlterData.createInternalFilterObject());

        return json;
    }

    public JsonArray hashSetToJA(HashSet<String> set) {

        JsonArray resArray = new JsonArray();

        for (String elem : set) {
            resArray.add(elem);
        }

        return resArray;
    }

    public JsonObject internalNodesToJO(HashMap<String, HashSet<String>> map) {

        JsonObject resObject = new JsonObject();

        for (Map.Entry<String, HashSet<String>> entry : map.entrySet()) {
            resObject.add(entry.getKey(), hashSetToJA(entry.getValue()));
        }

        return resObject;
    }

    /**
     * Every entry must contain "%" with text after it. "Attach%RRC" gives messagename Attach and
     * protocol RRC, while "Attach" makes parts[1] throw ArrayIndexOutOfBoundsException.
     */
    public JsonArray messageNamesToJA(HashSet<String> set) {

        JsonArray resArray = new JsonArray();

        String[] parts;
        for (String elem : set) {

            JsonObject tempObject = new JsonObject();

            parts = elem.split("%");

            tempObject.addProperty("messagename", parts[0]);
            tempObject.addProperty("protocol", parts[1]);

            resArray.add(tempObject);
        }

        return resArray;
    }

}
