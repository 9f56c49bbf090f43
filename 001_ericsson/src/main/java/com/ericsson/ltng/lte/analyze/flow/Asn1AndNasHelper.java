package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.protocol.common.cpp.CPPGroupConverter;

import java.net.InetAddress;
import java.util.Objects;

/**
 * Asn1AndNasHelper is responsible for providing util methods to identify asn1 and nas layers
 */
public final class Asn1AndNasHelper {

    /**
     * The layer names are matched exactly and are case-sensitive, e.g. "LPPa" and "NRPPa".
     */
    public static final String E1AP = "E1AP";
    public static final String F1AP = "F1AP";
    public static final String LPPA = "LPPa";
    public static final String M3AP = "M3AP";
    public static final String NBAP = "NBAP";
    public static final String RNSAP = "RNSAP";

    public static final String PCAP = "PCAP";
    public static final String NGAP = "NGAP";
    public static final String NRPPA = "NRPPa";
    public static final String NR_RRC = "NR_RRC";
    public static final String RANAP = "RANAP";
    public static final String RRC = "RRC";
    public static final String RRCUTRAN = "RRCUtran";
    public static final String S1AP = "S1AP";
    public static final String X2AP = "X2AP";
    public static final String XNAP = "XNAP";
    public static final String NAS = "NAS";
    public static final String NAS_5GS = "5GS_NAS";
    public static final String SABP = "SABP";
    public static final String NASUTRAN = "WCDMA_NAS";

    /**
     * This list excludes the NAS names, which isNas and hasAsnOrNasLayer check separately. A new
     * ASN.1 protocol must be added here to be recognised.
     */
    private static final String[] ASN1_PROTOCOLS = {"E1AP", "F1AP", "NGAP", "NRPPa", "NR_RRC", "XNAP", "LPPa",
        "M3AP", "RRC", "S1AP", "X2AP", "NBAP", "PCAP", "RANAP", "RNSAP", "RRCUtran", "SABP"};

    private Asn1AndNasHelper() {

    }

    /**
     * @param message Message from which the origin address has to be fetched from IPV4 layer
     * @return String address from IPV4 layer if the ipv4 layer is not null else from IPV6 layer
     */
    public static String getOriginAddress(IMessage message) {
        // IPv4 is preferred over IPv6. If neither layer is present, the result is an empty string,
        // never null.
        ILayer ipv4Layer = message.getLayer("IPV4");
        if (Objects.nonNull(ipv4Layer)) {
            return ipv4Layer.getField("srcAddress").getValue(InetAddress.class)
                .getHostAddress();
        }

        ILayer ipv6Layer = message.getLayer("IPV6");
        if (Objects.nonNull(ipv6Layer)) {
            return ipv6Layer.getField("srcAddress").getValue(InetAddress.class)
                .getHostAddress();
        }

        return "";
    }

    /**
     * Uses the first field whose name matches. A null fieldName or no match returns null.
     */
    public static CPPGroupConverter.CppTraceType getGroup(ILayer layer, String fieldName) {
        for (IField field : layer.getFields()) {
            if (Objects.nonNull(fieldName) && fieldName.equals(field.getName())) {
                return new CPPGroupConverter().getTraceType(field.getValue(int.class));
            }
        }

        return null;
    }

    /**
     * @param layer Current layer
     * @return true if the asn1 or nas layer is present as child of the current layer
     */
    public static boolean hasAsnOrNasLayer(ILayer layer) {
        // Each name is looked up through layer.getLayer, and the first hit returns true.
        for (String protocol : ASN1_PROTOCOLS) {
            if (Objects.nonNull(layer.getLayer(protocol))) {
                return true;
            }
        }
        return Objects.nonNull(layer.getLayer(NAS))
            || Objects.nonNull(layer.getLayer(NAS_5GS))
            || Objects.nonNull(layer.getLayer(NASUTRAN));
    }

    /**
     * @param layer Current layer
     * @return true if this is an asn1or nas layer
     */
    public static boolean isAsn1orNasLayer(ILayer layer) {
        return isAsn1Layer(layer) || isNas(layer.getName());
    }

    /**
     * @param layer Current layer
     * @return true if this is an asn1 layer
     */
    public static boolean isAsn1Layer(ILayer layer) {
        return isAsn1Layer(layer.getName());
    }

    /**
     * @param layerName Layer Name
     * @return true if this is an asn1 layer
     */
    public static boolean isAsn1Layer(String layerName) {
        // The comparison is exact and case-sensitive. A null layerName returns false.
        for (String protocol : ASN1_PROTOCOLS) {
            if (protocol.equals(layerName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param layerName Layer Name
     * @return true if this is an NAS layer
     */
    public static boolean isNas(String layerName) {
        // A null layerName returns false.
        return NAS.equals(layerName) || NAS_5GS.equals(layerName) || NASUTRAN.equals(layerName);
    }

    /**
     * @param layer Current layer
     * @return true if this is an NAS layer
     */
    public static boolean isNas5GS(ILayer layer) {
        return NAS_5GS.equals(layer.getName());
    }

}
