package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowNodeType;

/**
 * Helper class to provide Utility methods for checking whether a layer contains
 * GPB or 5G trace information.
 *
 */
public class GPBHelper {

    public static final String RC = FlowNodeType.RC.getFlowNodeType();
    public static final String RP = FlowNodeType.RP.getFlowNodeType();
    public static final String PP = FlowNodeType.PP.getFlowNodeType();
    private static final String[] GPB_NODES = {RC, RP, PP};

    private GPBHelper() {
    }
    /**
     * Check whether a TRI or CTF layer carries GPB data (protocol id and message data).
     *
     * @param layer
     * @return boolean
     */
    public static boolean isGPBTrace(ILayer layer) {
        if ("TRI".equals(layer.getName()) || "CTF".equals(layer.getName())) {
            IField traceTypeField = layer.getField(0);
            // A TRI/CTF layer counts as GPB only when its first field has both prot_id and
            // msg_data.
            if (traceTypeField.getField("prot_id") != null && traceTypeField.getField("msg_data") != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check for 5G trace by checking the node type.
     *
     * @param layer
     * @return boolean
     */
    public static boolean is5G(ILayer layer) {
        if ("TRI".equals(layer.getName()) || "CTF".equals(layer.getName())) {
            IField traceTypeField = layer.getField(0);
            String[] firstSplit = traceTypeField.getName().split(":");
            // The node is the third "_"-separated token of the part before ':' in the first
            // field's name. A name with fewer tokens, or with no ':', throws here. A match against
            // RC, RP or PP marks the layer as 5G.
            String node = firstSplit[0].split("_")[2];
            for (String GPBnode : GPB_NODES) {
                if (GPBnode.equals(node)) {
                    return true;
                }
            }
        }
        return false;
    }
}
