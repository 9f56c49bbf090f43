/*
 * Holds one protocol's profile settings: parameters common to all its messages plus per-message
 * parameter lists. After deserialization, build() must run before any lookup. It indexes each
 * message either by exact name or, when the name contains the wildcard, by a compiled pattern.
 * Lookups then combine the general parameters with those of every message whose entry matches.
 */
package com.ericsson.ltng.core.profile;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtocolData {
    @Expose
    private String name = "";
    @Expose
    private final Set<Parameter> generalParameters = new LinkedHashSet<>();
    @Expose
    private final List<Message> messages = new ArrayList<>();

    /**
     * Filled only by build(); before that, isMessageVisible treats the protocol as listing no
     * messages and shows every message.
     */
    private final Map<String, Message> messageMap = new HashMap<>();
    /**
     * Insertion order is kept, so pattern matches come back in profile order.
     */
    private final Map<Pattern, Message> patternMessageMap = new LinkedHashMap<>();


    public String getName() {
        return name;
    }

    public Set<Parameter> getGeneralParameters() {
        return generalParameters;
    }

    public boolean isMessageVisible(String messageName) {
        // An empty message list makes every message visible; otherwise the name must equal a
        // listed name or fully match a pattern.
        return  (messageMap.isEmpty() && patternMessageMap.isEmpty()) || messageMap.containsKey(messageName) || matchesPattern(messageName);
    }

    /**
     * Example: general {a}, message "X*" with {b}, message "X1" with {c}; for "X1" this returns
     * {a, b, c} in that order.
     */
    public Set<Parameter> getAllMessageParameters(String messageName) {
        List<Message> foundMessages = getMessages(messageName);
        Set<Parameter> allParameters = new LinkedHashSet<>();

        allParameters.addAll(generalParameters);
        for (Message message : foundMessages) {
            allParameters.addAll(message.getParameters());
        }

        return allParameters;
    }

    public void build() {
        for (Parameter parameter : generalParameters) {
            parameter.build();
        }

        for (Message message : messages) {
            message.build();
            // A repeated exact name replaces the earlier entry, while repeated patterns are kept
            // as separate keys.
            if (ProfileWildcards.hasWildcards(message.getName())) {
                Pattern messagePattern = ProfileWildcards.createPattern(message.getName());
                patternMessageMap.put(messagePattern, message);
            }else {
                messageMap.put(message.getName(), message);
            }
        }
    }

    private List<Message> getMessages(String messageName) {
        List<Message> foundMessages = new ArrayList<>();

        foundMessages.addAll(getMessagesMatchingPattern(messageName));
        Message message = messageMap.get(messageName);
        if (message != null) {
            foundMessages.add(message);
        }
        return foundMessages;
    }

    private boolean matchesPattern(String messageName) {
        for (Map.Entry<Pattern, Message> messagePattern : patternMessageMap.entrySet()) {
            Matcher messageMatcher = messagePattern.getKey().matcher(messageName);
            // matches() needs the whole name to match, so the pattern "i.*a" rejects "xia".
            if (messageMatcher.matches()) {
                return true;
            }
        }
        return false;
    }

    private List<Message> getMessagesMatchingPattern(String messageName) {
        List<Message> foundMessages = new ArrayList<>();

        for (Map.Entry<Pattern, Message> messagePattern : patternMessageMap.entrySet()) {
            Matcher messageMatcher = messagePattern.getKey().matcher(messageName);
            if (messageMatcher.matches()) {
                foundMessages.add(messagePattern.getValue());
            }
        }
        return foundMessages;
    }
}
