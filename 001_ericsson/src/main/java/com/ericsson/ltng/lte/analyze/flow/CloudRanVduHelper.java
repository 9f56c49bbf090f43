package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;

/**
 * CloudRanVduHelper is responsible for providing util methods to identify CloudRAN VDU layers
 *
 */
public class CloudRanVduHelper {

    public static final String BBAP = "BBAP";
    public static final String RMAP = "RMAP";

    private static final String[] CLOUDRAN_PROTOCOLS = {"BBAP", "RMAP"};

    private CloudRanVduHelper() {
    }

    /**
     * @param layer Current layer
     * @return true if this is an CloudRAN layer
     */
    public static boolean hasCloudRanLayer(ILayer layer) {
        // Returns true on the first BBAP or RMAP layer found through layer.getLayer.
        for (String protocol : CLOUDRAN_PROTOCOLS) {
            if (layer.getLayer(protocol) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param layer Current layer
     * @return true if this is an BBAP layer
     */
    public static boolean isBbap(ILayer layer) {
        // Exact, case-sensitive match on the layer name.
        return BBAP.equals(layer.getName());
    }

    /**
     * @param layerName layer name
     * @return true if this is an BBAP layer
     */
    public static boolean isBbap(String layerName) {
        return BBAP.equals(layerName);
    }

    /**
     * @param layer Current layer
     * @return true if this is an RMAP layer
     */
    public static boolean isRmap(ILayer layer) {
        return RMAP.equals(layer.getName());
    }

    /**
     * @param layerName layer name
     * @return true if this is an RMAP layer
     */
    public static boolean isRmap(String layerName) {
        return RMAP.equals(layerName);
    }

}
