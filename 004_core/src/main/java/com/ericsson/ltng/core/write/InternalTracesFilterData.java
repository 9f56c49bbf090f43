/*
 * Collects five sets of strings (protocols, trace events, message names, UE references and UE
 * trace ids) and serializes them into one Gson JsonObject. The sets drop duplicate entries. The
 * order inside each JSON array follows HashSet iteration, so it is not fixed. Message names are
 * stored as "name%protocol" strings and expand into objects on output.
 */
package com.ericsson.ltng.core.write;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;

public class InternalTracesFilterData {

    private HashSet<String> protocols;
    private HashSet<String> traceEvents;
    private HashSet<String> messageNames;
    private HashSet<String> ueRefs;
    private HashSet<String> ueTraceId;

    /**
     * Every set starts empty, so the add* methods and createInternalFilterObject work right after
     * construction.
     */
    public InternalTracesFilterData() {

        setProtocols(new HashSet<String>());
        setTraceEvents(new HashSet<String>());
        setMessageNames(new HashSet<String>());
        setUeRefs(new HashSet<String>());
        setUeTraceId(new HashSet<String>());

    }

    public JsonObject createInternalFilterObject() {

        JsonObject json = new JsonObject();

        json.add("traceEvents", hashSetToJA(traceEvents));
        json.add("protocols", hashSetToJA(protocols));
        // The snake-case key matches the one LogFile writes for its own message names.
        json.add("message_names", messageNamesToJA(messageNames));
        json.add("ueRefs", hashSetToJA(ueRefs));
        json.add("ueTraceId", hashSetToJA(ueTraceId));

        return json;

    }

    public JsonArray hashSetToJA(HashSet<String> set) {

        JsonArray resArray = new JsonArray();

        for (String elem : set) {
            resArray.add(elem);
        }

        return resArray;
    }

    /**
     * Splits each entry on "%". "Attach%RRC" gives {"messagename":"Attach","protocol":"RRC"},
     * "Attach" gives protocol "", and any text after a second "%" is dropped.
     */
    public JsonArray messageNamesToJA(HashSet<String> set) {

        JsonArray resArray = new JsonArray();

        String[] parts;
        for (String elem : set) {

            JsonObject tempObject = new JsonObject();

            parts = elem.split("%");

            // A lone "%" splits into zero parts, because split removes trailing empty strings;
            // that entry becomes an empty object in the array.
            if (parts.length > 0) {
                tempObject.addProperty("messagename", parts[0]);
                if (parts.length > 1) {
                    tempObject.addProperty("protocol", parts[1]);
                } else {
                    tempObject.addProperty("protocol", "");
                }
            }

            resArray.add(tempObject);
        }

        return resArray;
    }

    public HashSet<String> getProtocols() {
        return protocols;
    }

    /**
     * Setters replace the set itself and getters hand out the live set, so changes made outside
     * show up in the JSON.
     */
    public void setProtocols(HashSet<String> protocols) {
        this.protocols = protocols;
    }

    public void addProtocol(String protocol) {
        this.protocols.add(protocol);
    }

    public HashSet<String> getTraceEvents() {
        return traceEvents;
    }

    public void setTraceEvents(HashSet<String> traceEvents) {
        this.traceEvents = traceEvents;
    }

    public void addTraceEvent(String traceEvent) {
        this.traceEvents.add(traceEvent);
    }

    public HashSet<String> getMessageNames() {
        return messageNames;
    }

    public void setMessageNames(HashSet<String> messageNames) {
        this.messageNames = messageNames;
    }

    public void addMessageName(String messageName) {
        this.messageNames.add(messageName);
    }

    public HashSet<String> getUeRefs() {
        return ueRefs;
    }

    public void setUeRefs(HashSet<String> ueRefs) {
        this.ueRefs = ueRefs;
    }

    public void addUeRefs(String ueRef) {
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

}
