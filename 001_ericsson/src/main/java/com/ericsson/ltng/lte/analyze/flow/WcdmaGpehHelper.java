/*
 * Names the two GPEH layer kinds, WCDMAEvent and MEASUREMENTDATA, and tests layers against them.
 * hasWcdmaGpehLayer asks the layer for either name. The String overloads compare with the constant
 * first, so a null name gives false.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.ILayer;

import java.util.List;

public class WcdmaGpehHelper {

    public static final String WCDMAEVENT = "WCDMAEvent";
    public static final String MEASUREMENTDATA = "MEASUREMENTDATA";
    private static final String[] WCDMAGPEH_PROTOCOLS = { WCDMAEVENT, MEASUREMENTDATA };

    private WcdmaGpehHelper() {
    }

    public static boolean hasWcdmaGpehLayer(final ILayer layer) {
        for (String protocol : WCDMAGPEH_PROTOCOLS) {
            if (layer.getLayer(protocol) != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWCDMAEvent(final ILayer layer) {
        return WCDMAEVENT.equals(layer.getName());
    }

    public static boolean isWCDMAEvent(final String layerName) {
        return WCDMAEVENT.equals(layerName);
    }

    /**
     * True only when this layer is itself a WCDMAEvent and one of its direct sublayers is named
     * MEASUREMENTDATA; deeper sublayers are not searched.
     */
    public static boolean isMeasurementData(final ILayer layer) {
        if (WCDMAEVENT.equals(layer.getName())) {
            List<ILayer> subs = layer.getSubLayers();
            if (!subs.isEmpty()) {
                for (ILayer lr : subs) {
                    if (lr.getName().equals(MEASUREMENTDATA)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMeasurementData(final String layerName) {
        return MEASUREMENTDATA.equals(layerName);
    }
}
