/*
 * Keeps the protocol stack configurations that layouts build stacks from. initialize loads a
 * ProtocolManager, then parses every copy of two stack configuration files found by Scanner into
 * StackConfig objects, keyed by stack name. getStack builds a new Stack from a stored config and
 * the shared protocol manager. getSelectorNode searches a stack's selector tree for the node of a
 * given protocol. initialize must run first, because until then the protocol manager and both maps
 * are unset or empty.
 */
package com.ericsson.ltng.core.engine;

import com.ericsson.jango.core.protocol.ProtocolManager;
import com.ericsson.jango.core.stack.SelectorNode;
import com.ericsson.jango.core.stack.Stack;
import com.ericsson.jango.core.stack.StackConfig;
import com.ericsson.jango.core.xml.StackConfigBuilder;
import com.ericsson.ltng.core.util.Scanner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JangoManager {
    private static JangoManager instance = null;
    private static final Logger LOG = LoggerFactory.getLogger(JangoManager.class);    
    private Map<String, StackConfig> stackConfigs;
    /**
     * Holds the same keys as stackConfigs, each with an empty description; the LinkedHashMap keeps
     * the order in which stack names were first read, and getProtocolStacks returns this map
     * itself.
     */
    private Map<String, String> stackDescriptions;
    private ProtocolManager protocolManager;
    
    private JangoManager() {
        stackConfigs = new HashMap<String, StackConfig>();
        stackDescriptions = new LinkedHashMap<String, String>();
    }
    
    public static JangoManager getInstance() {
        if (instance == null) {
            instance = new JangoManager();
        }
        return instance;
    }
    
    public void initialize() {
        // The protocol manager is loaded before the builder that parses stack files with it is
        // created.
        protocolManager = new ProtocolManager();
        protocolManager.load();
        StackConfigBuilder stackConfigBuilder = new StackConfigBuilder(protocolManager);

        // read stack configurations
        createStacks("stack.cfg.xml", stackConfigBuilder);
        // Both files use the same builder; a stack whose name was already read replaces the
        // earlier config, while its description entry keeps its first position.
        createStacks("verizon-stack.cfg.xml", stackConfigBuilder);
    }
    
    public Stack getStack(String name) {
        // Each call builds a separate Stack from the stored config.
        return new Stack(stackConfigs.get(name), protocolManager);
    }
    
    public Map<String, String> getProtocolStacks() {
      return stackDescriptions;
    }
    
    public SelectorNode getSelectorNode(String stackName, String protocolName) {
        StackConfig stackConfig = stackConfigs.get(stackName);
        if (stackConfig == null) {
            return null;
        }
        // One visited list is shared by the whole recursive search.
        List<String> visitedProtocols = new ArrayList<String>();
        return getSelectorNodeInternal(protocolName, stackConfig.getSelectors(), visitedProtocols);
    }
    
    public ProtocolManager getProtocolManager() {
        return protocolManager;
    }
    
    private void createStacks(String resourceName, StackConfigBuilder stackConfigBuilder) {
        try {
            Enumeration<URL> stackUrls = Scanner.getInstance().getResources(resourceName);
            while (stackUrls.hasMoreElements()) {
                InputStream stackStream = stackUrls.nextElement().openStream();
                StackConfig config;
                try {
                    config = stackConfigBuilder.create(stackStream);
                } finally {
                    // The stream is closed even when parsing throws.
                    stackStream.close();
                }
                stackConfigs.put(config.getName(), config);
                stackDescriptions.put(config.getName(), "");
            }
        } catch (IOException ioe) {
            // An IOException from any URL stops reading the remaining URLs for this file name;
            // stacks already read are kept.
            LOG.warn("Error creating stack: " + ioe.getMessage());
        }
    }
    
    private SelectorNode getSelectorNodeInternal(String protocolName, List<SelectorNode> selectorNodes, List<String> visitedProtocols) {
        // Depth-first search that tests a node before its children, and its children before later
        // siblings. For example, with selectors [A with child B, C], a search for C visits A, then
        // B, then C and returns C; a later node whose protocol is A would be skipped together with
        // its whole subtree.
        for (SelectorNode selectorNode : selectorNodes) {
            // TODO: this protocol check does not take care of the case when having same two protocols in the same stack. 
            String protocol = selectorNode.getLayerFactory().getName();
            if (visitedProtocols.contains(protocol)) {
                continue;
            }
            
            visitedProtocols.add(protocol);

            if (protocolName.equals(selectorNode.getLayerFactory().getName())) {
                return selectorNode;
            }
            if (selectorNode.getChildren().size() > 0) {
                SelectorNode node = getSelectorNodeInternal(protocolName, selectorNode.getChildren(), visitedProtocols);
                if (node != null) {
                    return node;
                }
            }
        }
        // Null means no node in the tree has the wanted protocol name.
        return null;
    }
}
