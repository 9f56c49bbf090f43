/*
 * Holds two hash maps: one from node name to node id, and one from integer to integer. Callers
 * fill them entry by entry through addNode, or replace them whole through the setters. The getters
 * return the maps themselves, so changes made through either side are shared. print writes both
 * maps to standard output.
 */
package com.ericsson.ltng.core.write;

import java.util.HashMap;

public class Nodes {

    private HashMap<String, Integer> nodes;
    private HashMap<Integer,Integer> nodeRelations;

    public Nodes() {
        this.nodes = new HashMap<String, Integer>();
        this.nodeRelations = new HashMap<Integer, Integer>();
    }

    /**
     * Adding a name that is already present overwrites its stored id.
     */
    public void addNode(String name, Integer nodeId) {
        nodes.put(name, nodeId);
    }

    public void syncWithDatabase() throws FlowException {

    }

    public void print() {
        System.out.println(nodes.toString());
        System.out.println(nodeRelations.toString());
    }

    /**
     * The map passed in is stored as is, so later changes by the caller show up here.
     */
    public void setNodes(HashMap<String,Integer> nodes) {
        this.nodes = nodes;
    }

    public HashMap<String,Integer> getNodes() {
        return this.nodes;
    }

    public void setNodeRelations(HashMap<Integer,Integer> nodeRelations) {
        this.nodeRelations = nodeRelations;
    }

    public HashMap<Integer,Integer> getNodeRelations() {
        return this.nodeRelations;
    }
}
