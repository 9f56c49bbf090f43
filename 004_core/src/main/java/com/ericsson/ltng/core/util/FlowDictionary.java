package com.ericsson.ltng.core.util;

import com.ericsson.ltng.core.write.FlowHtmlWriter;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The dictionary contains a large number of protocol definitions, used to add labels to a flow.
 */
public final class FlowDictionary {

    /**
     * No lookup in this class keeps state: every method builds a fresh map on each call, and the
     * map is dropped when the call returns. So nothing is shared between callers, and an edit to
     * an entry affects only the method that holds it. A key that is absent, null, differently
     * cased, padded with spaces or written with leading zeros returns null rather than throwing.
     * This constant is shared by the NAS_RRCUtran, NAS_NR_RRC and BBAP colours. The NAS_RRC colour
     * spells the same six digits out as a literal, so changing the constant alone does not
     * recolour NAS_RRC.
     */
    private final static String LIGHT_BLUE = "AACC4D";

    /**
     * @brief This method returns a string immediately after being called.
     * @param bw string, DL bandwidth id
     * @return string, DL bandwidth
     */
    public static String dlBandwidth4gRrc(final String bw) {
        // Keys are the enumerated names with their "n" prefix, so a bare number such as "6" or
        // "100" returns null. Only these six bandwidths are listed.
        final Map<String, String> dlBandwidth4gRrcHash = new HashMap<String, String>();
        dlBandwidth4gRrcHash.put("n6", "DL-1.4-MHz");
        dlBandwidth4gRrcHash.put("n15", "DL-3-MHz");
        dlBandwidth4gRrcHash.put("n25", "DL-5-MHz");
        dlBandwidth4gRrcHash.put("n50", "DL-10-MHz");
        dlBandwidth4gRrcHash.put("n75", "DL-15-MHz");
        dlBandwidth4gRrcHash.put("n100", "DL-20-MHz");

        return dlBandwidth4gRrcHash.get(bw);
    }

    /**
     * @brief This method returns transmission mode in a string immediately after being called.
     * @param id string, transmission mode Id
     * @return string, transmission mode
     */
    public static String transmissionMode4gRrc(final String id) {
        // Keys are the decimal digits "1" to "7". Anything else, including "0" or "8", returns
        // null.
        final Map<String, String> transmissionMode4gRrcHash = new HashMap<String, String>();
        transmissionMode4gRrcHash.put("1", "p0-SIMO");
        transmissionMode4gRrcHash.put("2", "TX-Div");
        transmissionMode4gRrcHash.put("3", "OL_MIMO");
        transmissionMode4gRrcHash.put("4", "CL-MIMO");
        transmissionMode4gRrcHash.put("5", "MU-MIMO");
        transmissionMode4gRrcHash.put("6", "CL-RANK");
        transmissionMode4gRrcHash.put("7", "p5-SIMO");

        return transmissionMode4gRrcHash.get(id);
    }

    /**
     * @brief This method returns RRC RSRP Lookup values immediately after being called.
     * @param rawVal string, value to be looked up (dec) to display value
     * @return string, value in dBm
     */
    public static String rrcRsrpLookup(final String rawVal) {
        // The offset of 141 maps the raw index onto dBm. Raw 0 gives "-141" and raw 97 gives
        // "-44". The range is not checked, so any int is converted. Integer.parseInt throws
        // NumberFormatException for null, empty or non-numeric text and for values outside the int
        // range. A leading '+' or '-' is accepted. An input near Integer.MIN_VALUE wraps around
        // when 141 is subtracted.
        return String.valueOf(Integer.parseInt(rawVal) - 141);
    }

    /**
     * @brief This method returns RRC RSRQ Lookup values immediately after being called.
     * @param rawVal string, value to be looked up (dec) to display value
     * @return string, value to be displayed (dB)
     */
    public static String rrcRsrqLookup(final String rawVal) {
        // Half-dB steps start at -20: raw 0 gives "-20.0", raw 1 gives "-19.5" and raw 34 gives
        // "-3.0". The result is Double.toString output, so whole numbers keep a trailing ".0" and
        // magnitudes of ten million or more come out in exponent form. Double.parseDouble throws
        // NullPointerException on null and NumberFormatException on empty or non-numeric text. It
        // trims surrounding whitespace and accepts fractions, "NaN" and "Infinity", which pass
        // straight through the formula.
        return String.valueOf(-20.0 + Double.parseDouble(rawVal) * 0.5);
    }

    /**
     * @brief This method returns the information contained in a NAS message immediately after being called.
     * @param id hex string, raw value to be looked up
     * @return string, translated information
     */
    public static String nasMessage(final String id) {
        // Keys are two hex digits with upper-case letters and no "0x" prefix, so "4a" or "0x4A"
        // returns null. A HashMap ignores insertion order, so "5C" standing among the 5x entries
        // has no effect on lookups.
        final Map<String, String> nasMessageHash = new HashMap<String, String>();
        nasMessageHash.put("41", "Attach request");
        nasMessageHash.put("42", "Attach accept");
        nasMessageHash.put("43", "Attach complete");
        nasMessageHash.put("44", "Attach reject");
        nasMessageHash.put("45", "Detach request");
        nasMessageHash.put("46", "Detach accept");
        nasMessageHash.put("48", "Tracking area update request");
        nasMessageHash.put("49", "Tracking area update accept");
        nasMessageHash.put("4A", "Tracking area update complete");
        nasMessageHash.put("4B", "Tracking area update reject");
        nasMessageHash.put("4C", "Service Request");
        nasMessageHash.put("4E", "Service Reject");
        nasMessageHash.put("50", "GUTI reallocation command");
        nasMessageHash.put("51", "GUTI reallocation complete");
        nasMessageHash.put("52", "Authentication request");
        nasMessageHash.put("53", "Authentication response");
        nasMessageHash.put("54", "Authentication reject");
        nasMessageHash.put("5C", "Authentication failure");
        nasMessageHash.put("55", "Identity request");
        nasMessageHash.put("56", "Identity response");
        nasMessageHash.put("5D", "Security mode command");
        nasMessageHash.put("5E", "Security mode complete");
        nasMessageHash.put("5F", "Security mode reject");
        nasMessageHash.put("60", "EMM status");
        nasMessageHash.put("61", "EMM Information");

        return nasMessageHash.get(id);
    }

    /**
     * @brief This method returns the NAS ESM cause immediately after being called.
     * @param id string, raw cause value to be looked up
     * @return string, translated ESM cause
     */
    public static String nasEsm(final String id) {
        // Unlike nasMessage, these keys are decimal text, so cause 8 must be passed as "8", not
        // "08" or "0x08". Values not listed return null, including gaps inside the range such as
        // 39, 48 and 57 to 80.
        final Map<String, String> nasEsmHash = new HashMap<String, String>();
        nasEsmHash.put("8", "Operator Determined Barring");
        nasEsmHash.put("26", "Insufficient resources");
        nasEsmHash.put("27", "Unknown or missing APN");
        nasEsmHash.put("28", "Unknown PDN type");
        nasEsmHash.put("29", "User authentication failed");
        nasEsmHash.put("30", "Activation rejected by Serving GW or PDN GW");
        nasEsmHash.put("31", "Activation rejected, unspecified");
        nasEsmHash.put("32", "Service option not supported");
        nasEsmHash.put("33", "Requested service option not subscribed");
        nasEsmHash.put("34", "Service option temporarily out of order");
        nasEsmHash.put("35", "PTI already in use");
        nasEsmHash.put("36", "Regular deactivation");
        nasEsmHash.put("37", "EPS QoS not accepted");
        nasEsmHash.put("38", "Network failure");
        nasEsmHash.put("40", "Feature not supported");
        nasEsmHash.put("41", "Semantic error in the TFT operation");
        nasEsmHash.put("42", "Syntactical error in the TFT operation");
        nasEsmHash.put("43", "Unknown EPS bearer context");
        nasEsmHash.put("44", "Semantic errors in packet filter(s)");
        nasEsmHash.put("45", "Syntactical errors in packet filter(s)");
        nasEsmHash.put("46", "EPS bearer context without TFT already activated");
        nasEsmHash.put("47", "PTI mismatch");
        nasEsmHash.put("49", "Last PDN disconnection not allowed");
        nasEsmHash.put("50", "PDN type IPv4 only allowed");
        nasEsmHash.put("51", "PDN type IPv6 only allowed");
        nasEsmHash.put("52", "Single address bearers only allowed");
        nasEsmHash.put("53", "ESM information not received");
        nasEsmHash.put("54", "PDN connection does not exist");
        nasEsmHash.put("55", "Multiple PDN connections for a given APN not allowed");
        nasEsmHash.put("56", "Collision with network initiated request");
        nasEsmHash.put("81", "Invalid PTI value");
        nasEsmHash.put("95", "Semantically incorrect message");
        nasEsmHash.put("96", "Invalid mandatory information");
        nasEsmHash.put("97", "Message type non-existent or not implemented");
        nasEsmHash.put("98", "Message type not compatible with the protocol state");
        nasEsmHash.put("99", "Information element non-existent or not implemented");
        nasEsmHash.put("100", "Conditional IE error");
        nasEsmHash.put("101", "Message not compatible with the protocol state");
        nasEsmHash.put("111", "Protocol error, unspecified");
        nasEsmHash.put("112", "APN restriction value incompatible with active EPS bearer context");

        return nasEsmHash.get(id);
    }

    /**
     * @brief This method returns the NAS EMM cause immediately after being called.
     * @param id string, raw cause value to be looked up
     * @return string, translated EMM cause
     */
    public static String nasEmm(final String id) {
        // Keys are decimal text, as in nasEsm. Entries 95 to 111 repeat the wording of the same
        // codes in nasEsm. The tables are separate maps, so a wording change has to be made in
        // both.
        final Map<String, String> nasEmmHash = new HashMap<String, String>();
        nasEmmHash.put("2", "IMSI unknown in HSS");
        nasEmmHash.put("3", "Illegal UE");
        nasEmmHash.put("6", "Illegal ME");
        nasEmmHash.put("7", "EPS services not allowed");
        nasEmmHash.put("8", "EPS services and non-EPS services not allowed");
        nasEmmHash.put("9", "UE identity cannot be derived by the network");
        nasEmmHash.put("10", "Implicitly detached");
        nasEmmHash.put("11", "PLMN not allowed");
        nasEmmHash.put("12", "Tracking Area not allowed");
        nasEmmHash.put("13", "Roaming not allowed in this tracking area");
        nasEmmHash.put("14", "EPS services not allowed in this PLMN");
        nasEmmHash.put("15", "No Suitable Cells In tracking area");
        nasEmmHash.put("16", "MSC temporarily not reachable");
        nasEmmHash.put("17", "Network failure");
        nasEmmHash.put("18", "CS domain not available");
        nasEmmHash.put("19", "ESM failure");
        nasEmmHash.put("20", "MAC failure");
        nasEmmHash.put("21", "Synch failure");
        nasEmmHash.put("22", "Congestion");
        nasEmmHash.put("23", "UE security capabilities mismatch");
        nasEmmHash.put("24", "Security mode rejected, unspecified");
        nasEmmHash.put("25", "Not authorized for this CSG");
        nasEmmHash.put("26", "Non-EPS authentication unacceptable");
        nasEmmHash.put("38", "CS fallback call establishment not allowed");
        nasEmmHash.put("39", "CS domain temporarily not available");
        nasEmmHash.put("40", "No EPS bearer context activated");
        nasEmmHash.put("95", "Semantically incorrect message");
        nasEmmHash.put("96", "Invalid mandatory information");
        nasEmmHash.put("97", "Message type non-existent or not implemented");
        nasEmmHash.put("98", "Message type not compatible with the protocol state");
        nasEmmHash.put("99", "Information element non-existent or not implemented");
        nasEmmHash.put("100", "Conditional IE error");
        nasEmmHash.put("101", "Message not compatible with the protocol state");
        nasEmmHash.put("111", "Protocol error, unspecified");

        return nasEmmHash.get(id);
    }

    /**
     * @brief This method returns the attach type immediately after being called.
     * @param id hex string, raw value to be looked up
     * @return string, EMM attach type
     */
    public static String nasAttach(final String id) {
        // Keys 1, 2, 6 and 7 read the same in hex and decimal, so the input base does not change
        // the result here. Keys 0 and 3 to 5 return null.
        final Map<String, String> nasAttachHash = new HashMap<String, String>();
        nasAttachHash.put("1", "EPS-attach");
        nasAttachHash.put("2", "combined-EPS-IMSI-attach");
        nasAttachHash.put("6", "EPS-emergency-attach");
        nasAttachHash.put("7", "reserved");

        return nasAttachHash.get(id);
    }

    /**
     * @brief This method returns the attach result immediately after being called.
     * @param id hex string, raw value to be looked up
     * @return string, EMM attach result
     */
    public static String nasAttachRes(final String id) {
        // Only "1" and "2" are listed, and any other value returns null.
        final Map<String, String> nasAttachResHash = new HashMap<String, String>();
        nasAttachResHash.put("1", "EPS-only");
        nasAttachResHash.put("2", "combined-EPS-IMSI-attach");

        return nasAttachResHash.get(id);
    }

    /**
     * @brief This method returns the UE detach type immediately after being called.
     * @param id string, raw value to be looked up
     * @return string, UE detach type
     */
    public static String nasDetachUe(final String id) {
        // Keys are decimal text. Each switch-off entry is its normal counterpart plus 8: "9" = 8 +
        // 1 gives "Switch-off:EPS-detach", and "11" = 8 + 3 gives "Switch-off:combined-EPS-IMSI".
        // Values 4, 5, 8, 12 and 13 are absent and return null. So does a hex-formatted "A" or "F"
        // for 10 or 15.
        final Map<String, String> nasDetachUeHash = new HashMap<String, String>();
        nasDetachUeHash.put("1", "Normal:EPS-detach");
        nasDetachUeHash.put("2", "Normal:IMSI-detach");
        nasDetachUeHash.put("3", "Normal:combined-EPS-IMSI");
        nasDetachUeHash.put("6", "Normal:reserved");
        nasDetachUeHash.put("7", "Normal:reserved");
        nasDetachUeHash.put("9", "Switch-off:EPS-detach");
        nasDetachUeHash.put("10", "Switch-off:IMSI-detach");
        nasDetachUeHash.put("11", "Switch-off:combined-EPS-IMSI");
        nasDetachUeHash.put("14", "Switch-off:reserved");
        nasDetachUeHash.put("15", "Switch-off:reserved");

        return nasDetachUeHash.get(id);
    }

    /**
     * @brief This method returns the network detach type immediately after being called.
     * @param id hex string, raw value to be looked up
     * @return string, network detach type
     */
    public static String nasDetachNw(final String id) {
        // Only codes 1, 2, 3, 6 and 7 are listed, the same set as the normal half of nasDetachUe.
        // Switch-off codes 9 and above return null here.
        final Map<String, String> nasDetachNwHash = new HashMap<String, String>();
        nasDetachNwHash.put("1", "reattach-required");
        nasDetachNwHash.put("2", "reattach-not-required");
        nasDetachNwHash.put("3", "IMSI-detach");
        nasDetachNwHash.put("6", "reserved");
        nasDetachNwHash.put("7", "reserved");

        return nasDetachNwHash.get(id);
    }

    /**
     * @brief This method returns the identity type immediately after being called.
     * @param id hex string, raw value to be looked up
     * @return string, the identity type
     */
    public static String nasIdentityType(final String id) {
        // Only keys "1" to "4" are listed; "0" and anything above 4 return null.
        final Map<String, String> nasIdentifyTypeHash = new HashMap<String, String>();
        nasIdentifyTypeHash.put("1", "IMSI");
        nasIdentifyTypeHash.put("2", "IMEI");
        nasIdentifyTypeHash.put("3", "IMEISV");
        nasIdentifyTypeHash.put("4", "TMSI");

        return nasIdentifyTypeHash.get(id);
    }

    /**
     * @brief This method returns the EPS update type immediatley after being called.
     * @param id string, raw value to be looked up
     * @return string, the EPS update type
     */
    public static String epsUpdateType(final String id) {
        // Keys 8 to 13 repeat keys 0 to 5 with the "BearerEstReq-" prefix, so adding 8 selects the
        // BearerEstReq form: "10" = 8 + 2. Keys 6, 7, 14 and 15 return null.
        final Map<String, String> epsUpdateTypeHash = new HashMap<String, String>();
        epsUpdateTypeHash.put("0", "TA-updating");
        epsUpdateTypeHash.put("1", "combined-TA-LA-updating");
        epsUpdateTypeHash.put("2", "combined-TA-LA-updating-with-IMSI-attach");
        epsUpdateTypeHash.put("3", "periodic-updating");
        epsUpdateTypeHash.put("4", "unused");
        epsUpdateTypeHash.put("5", "unused");
        epsUpdateTypeHash.put("8", "BearerEstReq-TA-updating");
        epsUpdateTypeHash.put("9", "BearerEstReq-combined-TA-LA-updating");
        epsUpdateTypeHash.put("10", "BearerEstReq-combined-TA-LA-updating-with-IMSI-attach");
        epsUpdateTypeHash.put("11", "BearerEstReq-periodic-updating");
        epsUpdateTypeHash.put("12", "BearerEstReq-unused");
        epsUpdateTypeHash.put("13", "BearerEstReq-unused");

        return epsUpdateTypeHash.get(id);
    }

    /**
     * @brief This method returns the result of the EMM additional update immediately after being called.
     * @param id hex string, raw value to be looked up
     * @return string, result of the EMM additional update
     */
    public static String epsEmmAdditionalUpdateRes(final String id) {
        // Only keys "0" to "3" are listed, and any other value returns null.
        final Map<String, String> epsEmmAdditionalUpdateResHash = new HashMap<String, String>();
        epsEmmAdditionalUpdateResHash.put("0", "no-additional-info");
        epsEmmAdditionalUpdateResHash.put("1", "CS-Fallback-not-preferred");
        epsEmmAdditionalUpdateResHash.put("2", "SMS-only");
        epsEmmAdditionalUpdateResHash.put("3", "reserved");

        return epsEmmAdditionalUpdateResHash.get(id);
    }

    /**
     * @brief This method returns the result of the EPS update immediately after being called.
     * @param id hex string, raw value to be looked up
     * @return string, the EPS update result
     */
    public static String epsUpdateResult(final String id) {
        // Keys 4 and 5 are 0 and 1 plus 4, labelled as the ISR-activated forms: "5" = 4 + 1. Keys
        // 2, 3, 6 and 7 return null.
        final Map<String, String> epsUpdateResultHash = new HashMap<String, String>();
        epsUpdateResultHash.put("0", "TA-updated");
        epsUpdateResultHash.put("1", "combined-TA-LA-updated");
        epsUpdateResultHash.put("4", "TA-updated-and-ISR-activated");
        epsUpdateResultHash.put("5", "combined-TA-LA-updated-and-ISR-activated");

        return epsUpdateResultHash.get(id);
    }

    /**
     * @brief This method returns the extended service request service type immediately after being called.
     * @param id hex string, id to be looked up
     * @return string, the extended service request service type
     */
    public static String extSrvcReqSrvcType(final String id) {
        // Only keys "0" to "2" are listed, and any other value returns null.
        final Map<String, String> extSrvcReqSrvcTypeHash = new HashMap<String, String>();
        extSrvcReqSrvcTypeHash.put("0", "MobOrigCSFB/1xCSFB");
        extSrvcReqSrvcTypeHash.put("1", "MobTermCSFB/1xCSFB");
        extSrvcReqSrvcTypeHash.put("2", "MobOrigCSFB/1xCSFB-Emergency");

        return extSrvcReqSrvcTypeHash.get(id);
    }

    /**
     * @brief This method returns the warning type immediately after being called.
     * @param id string representing warning type raw value
     * @return string warning type label being looked up
     */
    public static String warningType(final String id) {
        // Each odd key is the "-Alert" form of the even key just below it: "3" = 2 + 1 gives
        // "Tsunami-Alert". Keys above 9 return null.
        final Map<String, String> warningTypeHash = new HashMap<String, String>();
        warningTypeHash.put("0", "Earthquake");
        warningTypeHash.put("1", "Earthquake-Alert");
        warningTypeHash.put("2", "Tsunami");
        warningTypeHash.put("3", "Tsunami-Alert");
        warningTypeHash.put("4", "EarthquakeAndTsunami");
        warningTypeHash.put("5", "EarthquakeAndTsunami-Alert");
        warningTypeHash.put("6", "Test");
        warningTypeHash.put("7", "Test-Alert");
        warningTypeHash.put("8", "Other");
        warningTypeHash.put("9", "Other-Alert");

        return warningTypeHash.get(id);
    }

    /**
     * @brief this method returns popup information about the warning immediately after being called.
     * @param id string representing popup type raw value
     * @return string popup type label being looked up
     */
    public static String warningTypePopup(final String id) {
        // "0" maps to a single space, not to an empty string or null. "128" is the only other key,
        // and any other value returns null.
        final Map<String, String> warningTypePopupHash = new HashMap<String, String>();
        warningTypePopupHash.put("0", " ");
        warningTypePopupHash.put("128", "(ActPopup)");

        return warningTypePopupHash.get(id);
    }

    /**
     * @brief This method returns the RIM type of the system information container immediately after being called.
     * @param id string representing the RIM type raw value
     * @return string RIM type label being looked up
     */
    public static String rimTypeSi(final String id) {
        // Only "0" and "1" are listed, and any other value returns null.
        final Map<String, String> rimTypeSiHash = new HashMap<String, String>();
        rimTypeSiHash.put("0", "BCCH");
        rimTypeSiHash.put("1", "PBCCH");

        return rimTypeSiHash.get(id);
    }

    /**
     * @brief This method returns the HTML hexadecimal Colour value of a Protocol immediately after being called. This is used at the rendering stage of the tool.
     * @param id FlowProtocol enum which represents the protocol currently being displayed
     * @return String containing the Hexadecimal CSS colour/background-colour value of a Protocol.
     * @see FlowProtocol
     */
    public static String colourHtmlHex(final FlowProtocol id) {
        // Values are six hex digits without "#"; colourHtmlHexCss adds the prefix. CPP, IUB and
        // NAS_NAS have entries in other tables here but not in this one, so they get null. Many
        // protocols share a colour, for example the ten on "DEDEDD", so a colour does not
        // identify a protocol.
        final EnumMap<FlowProtocol, String> emap = new EnumMap<FlowProtocol, String>(FlowProtocol.class);
        emap.put(FlowProtocol.E1AP, "AAAEF8"); // bp blue-lt
        emap.put(FlowProtocol.F1AP, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.NGAP, "62BFD7"); // nw blue
        emap.put(FlowProtocol.NRPPa, "8FDFDF"); // nu cyan-lt
        emap.put(FlowProtocol.RRCUtran, "89BA17"); // rrc-w green
        emap.put(FlowProtocol.RRC, "98C126"); // rrc-l green
        emap.put(FlowProtocol.NR_RRC, "98C126"); // rrc-nr green
        emap.put(FlowProtocol.RANAP, "00A9D4"); // ranap sky
        emap.put(FlowProtocol.S1AP, "62BFD7"); // s1 blue
        emap.put(FlowProtocol.LPPa, "A5EFEF"); // lppa cyan-lt
        emap.put(FlowProtocol.SABP, "62BFD7"); // sabp s1 blue
        emap.put(FlowProtocol.WCDMA_UEHEVENTHISTORY, "98C126"); //uehistory green
        emap.put(FlowProtocol.M3AP, "E5DF2D"); // mme yellow
        emap.put(FlowProtocol.RNSAP, "F08A00"); // rnc amber
        emap.put(FlowProtocol.PCAP, "FABB00"); // rnc amber-lt
        emap.put(FlowProtocol.SPBAG, "F08A00"); // spbag rnc amber
        emap.put(FlowProtocol.X2AP, "ED9E2F"); // amber dk
        emap.put(FlowProtocol.X2AP5G, "EDBF2F"); // amber dk
        emap.put(FlowProtocol.XNAP, "ED7E2F"); // amber dk
        emap.put(FlowProtocol.NAS_RANAP, "89CFE1"); // nas-ranap blue
        emap.put(FlowProtocol.NAS_RRCUtran, LIGHT_BLUE); // nas-rrc-w light blue
        emap.put(FlowProtocol.NAS_S1AP, "89CFE1"); // nas-s1ap blue
        emap.put(FlowProtocol.NAS_RRC, "AACC4D"); // nas-rrc-l light blue
        emap.put(FlowProtocol.NBAP, "7B0663"); // node-B dark pink
        emap.put(FlowProtocol.PROT_3G_UEHEXCEPTION, "FFB0AD"); // UEH Exception LightRed
        emap.put(FlowProtocol.PROT_4G_LTEEXCEPTION, "FFB0AD"); // LTE Exception LightRed
        emap.put(FlowProtocol.PROT_ALCAP, "F08A00"); // alcap rnc amber
        emap.put(FlowProtocol.PROT_SCTP, "00625F"); // sctp dark teal
        emap.put(FlowProtocol.PROT_BBSIGNAL, "777877"); // bb event dark grey
        emap.put(FlowProtocol.PROT_COMMENT, "FFFFEE"); // general comment white-ish
        emap.put(FlowProtocol.PROT_INTERNAL_EVENT, "DEDEDD"); // general traffic event dark white
        emap.put(FlowProtocol.PROT_TRACE_ERROR, "DEDEDD"); // traffic and error dark white
        emap.put(FlowProtocol.PROT_BBTRACE, "DEDEDD"); // bb te white-ish
        emap.put(FlowProtocol.PROT_BBPAYLOAD, "DEDEDD"); // bb te and payload white-ish
        emap.put(FlowProtocol.MAC, "DEDEDD"); // mac white-ish
        emap.put(FlowProtocol.RLC, "DEDEDD"); // rlc white-ish
        emap.put(FlowProtocol.PDCP, "DEDEDD"); // pdcp white-ish
        emap.put(FlowProtocol.PARSE_ERROR, "F1948A"); // parse error lighter red
        emap.put(FlowProtocol.C5cUe, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.C5cMgmt, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.C5cCell, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.C5cSa, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.C5cPa, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.C5cCue, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.C5cOam, "DFB2FF"); // ue violet-lt
        emap.put(FlowProtocol.E6Bearer, "AAAEF8"); // bp blue-lt
        emap.put(FlowProtocol.E6Mgmt, "AAAEF8"); // bp blue-lt
        emap.put(FlowProtocol.NAS_NGAP, "89CFE1"); // nas-ngap blue
        emap.put(FlowProtocol.NAS_NR_RRC, LIGHT_BLUE); // nas-nr-rrc light blue
        emap.put(FlowProtocol.RMAP, "F08A00"); // rmap rnc amber
        emap.put(FlowProtocol.BBAP, LIGHT_BLUE); // bbap light blue
        emap.put(FlowProtocol.MEAS, "DEDEDD"); // measurement white-ish
        emap.put(FlowProtocol.GPEH_MEAS, "DEDEDD"); // GPEH report type white-ish
        emap.put(FlowProtocol.GPEH_RECORDING_DATA, "DEDEDD"); // GPEH report type white-ish
        return emap.get(id);
    }

    /**
     * @brief This method returns the HTML hexadecimal Colour value of a Protocol immediately after being called. This is used at the rendering stage of the tool.
     * @param id FlowProtocol enum which represents the protocol currently being displayed
     * @return String containing the Hexdecimal CSS colour/background-colour value of a Protocol.
     * @see FlowProtocol
     */
    public static String colourHtmlHexCss(final FlowProtocol id) {

        // String concatenation turns a null from colourHtmlHex into "#null", so this method never
        // returns null. The protocols that colourHtmlHex does not list come back as "#null".
        return "#" + colourHtmlHex(id);
    }

    /**
     * @brief This method returns the string shortcode of a protocol immediately after being called.
     * @param id A FlowProtocol enum representing the current protocol being rendered.
     * @return String containing the string short code of the protocol.
     * @see FlowProtocol, protocolTermLabel
     */
    public static String protocolShortCode(final FlowProtocol id) {
        // Short codes are not unique. The seven protocols from PROT_INTERNAL_EVENT through PDCP
        // all map to "te", so a code cannot be turned back into a single protocol. Unlike the
        // colour table, this one covers CPP, IUB and NAS_NAS.
        final EnumMap<FlowProtocol, String> emap = new EnumMap<FlowProtocol, String>(FlowProtocol.class);
        emap.put(FlowProtocol.E1AP, "e1");
        emap.put(FlowProtocol.F1AP, "f1");
        emap.put(FlowProtocol.NGAP, "ng");
        emap.put(FlowProtocol.NRPPa, "nrppa");
        emap.put(FlowProtocol.RRCUtran, "rrw");

        emap.put(FlowProtocol.RANAP, "rnp");
        emap.put(FlowProtocol.NBAP, "nbp");
        emap.put(FlowProtocol.CPP, "cpp");
        emap.put(FlowProtocol.SABP, "sabp");
        emap.put(FlowProtocol.IUB, "iub");
        emap.put(FlowProtocol.SPBAG, "spbag");
        emap.put(FlowProtocol.RNSAP, "rns");
        emap.put(FlowProtocol.WCDMA_UEHEVENTHISTORY, "uehist");
        emap.put(FlowProtocol.PCAP, "pcap");
        emap.put(FlowProtocol.NAS_RANAP, "nra");

        emap.put(FlowProtocol.NAS_RRCUtran, "nw");
        emap.put(FlowProtocol.PROT_3G_UEHEXCEPTION, "ueh");
        emap.put(FlowProtocol.RRC, "rrl");
        emap.put(FlowProtocol.NR_RRC, "nrrrc");
        emap.put(FlowProtocol.S1AP, "s1");
        emap.put(FlowProtocol.LPPa, "lppa");

        emap.put(FlowProtocol.M3AP, "m3");

        emap.put(FlowProtocol.X2AP, "x2");
        emap.put(FlowProtocol.X2AP5G, "x2ap5g");
        emap.put(FlowProtocol.XNAP, "xn");
        emap.put(FlowProtocol.NAS_S1AP, "nsl");

        emap.put(FlowProtocol.NAS_RRC, "nrrl");

        emap.put(FlowProtocol.NAS_NAS, "nn");

        emap.put(FlowProtocol.PROT_4G_LTEEXCEPTION, "ltx");
        emap.put(FlowProtocol.PROT_ALCAP, "alc");
        emap.put(FlowProtocol.PROT_SCTP, "sct");
        emap.put(FlowProtocol.PROT_BBSIGNAL, "bb");
        emap.put(FlowProtocol.PROT_COMMENT, "com");
        emap.put(FlowProtocol.PROT_INTERNAL_EVENT, "te");
        emap.put(FlowProtocol.PROT_TRACE_ERROR, "te");

        emap.put(FlowProtocol.PROT_BBTRACE, "te");
        emap.put(FlowProtocol.PROT_BBPAYLOAD, "te");
        emap.put(FlowProtocol.MAC, "te");
        emap.put(FlowProtocol.RLC, "te");
        emap.put(FlowProtocol.PDCP, "te");
        emap.put(FlowProtocol.PARSE_ERROR, "pe");

        emap.put(FlowProtocol.C5cUe, "c5ue");
        emap.put(FlowProtocol.C5cMgmt, "c5mg");
        emap.put(FlowProtocol.C5cCell, "c5ce");
        emap.put(FlowProtocol.C5cSa, "c5sa");
        emap.put(FlowProtocol.C5cPa, "c5pa");
        emap.put(FlowProtocol.C5cCue, "c5cu");
        emap.put(FlowProtocol.C5cOam, "c5oa");

        emap.put(FlowProtocol.E6Bearer, "e6Be");
        emap.put(FlowProtocol.E6Mgmt, "e6mg");
        emap.put(FlowProtocol.NAS_NGAP, "nng");
        emap.put(FlowProtocol.NAS_NR_RRC, "nnrrrc");
        emap.put(FlowProtocol.RMAP, "rmap");
        emap.put(FlowProtocol.BBAP, "bbap");
        emap.put(FlowProtocol.MEAS, "meas");
        emap.put(FlowProtocol.GPEH_MEAS, "gpehmeas");
        emap.put(FlowProtocol.GPEH_RECORDING_DATA, "gpehrecordingdata");

        return emap.get(id);
    }

    /**
     * @brief This method returns the label of a protocol immediately after being called. This is used at the rendering stage of the tool.
     * @param id A FlowProtocol enum representing the current protocol being rendered.
     * @return String containing the string label of the protocol.
     * @see FlowProtocol, protocolLabel
     */
    public static String protocolLabel(final FlowProtocol id) {
        // Labels are shared: "3G NAS" for two protocols, "4G NAS" for two and "5G NAS" for three,
        // so a label does not identify a protocol.
        final EnumMap<FlowProtocol, String> emap = new EnumMap<FlowProtocol, String>(FlowProtocol.class);
        emap.put(FlowProtocol.E1AP, "5G E1AP");
        emap.put(FlowProtocol.F1AP, "5G F1AP");
        emap.put(FlowProtocol.NGAP, "5G NGAP");
        emap.put(FlowProtocol.NRPPa, "5G NRPPa");
        emap.put(FlowProtocol.RRCUtran, "3G RRC");
        emap.put(FlowProtocol.RANAP, "3G RANAP");
        emap.put(FlowProtocol.NBAP, "3G NBAP");
        emap.put(FlowProtocol.IUB, "3G IUB");
        emap.put(FlowProtocol.SABP, "3G SABP");
        emap.put(FlowProtocol.SPBAG, "3G SPBAG");
        emap.put(FlowProtocol.CPP, "3G CPP");
        emap.put(FlowProtocol.WCDMA_UEHEVENTHISTORY, "3G UEHIST");
        emap.put(FlowProtocol.RNSAP, "3G RNSAP");
        emap.put(FlowProtocol.PCAP, "3G PCAP");
        emap.put(FlowProtocol.NAS_RANAP, "3G NAS");
        emap.put(FlowProtocol.NAS_RRCUtran, "3G NAS");
        emap.put(FlowProtocol.PROT_3G_UEHEXCEPTION, "UEH Exception");
        emap.put(FlowProtocol.RRC, "4G RRC");
        emap.put(FlowProtocol.NR_RRC, "5G RRC");
        emap.put(FlowProtocol.S1AP, "4G S1AP");
        emap.put(FlowProtocol.LPPa, "4G LPPa");
        emap.put(FlowProtocol.M3AP, "4G M3AP");
        emap.put(FlowProtocol.X2AP, "4G X2AP");
        emap.put(FlowProtocol.X2AP5G, "5G X2AP");
        emap.put(FlowProtocol.XNAP, "5G XNAP");
        emap.put(FlowProtocol.NAS_S1AP, "4G NAS");

        emap.put(FlowProtocol.NAS_RRC, "4G NAS");
        emap.put(FlowProtocol.PROT_4G_LTEEXCEPTION, "LTE Exception");
        emap.put(FlowProtocol.PROT_ALCAP, "ALCAP");
        emap.put(FlowProtocol.PROT_SCTP, "SCTP");
        emap.put(FlowProtocol.PROT_BBSIGNAL, "Baseband Signal");
        emap.put(FlowProtocol.PROT_COMMENT, "Comment");
        emap.put(FlowProtocol.PROT_INTERNAL_EVENT, "Event");
        emap.put(FlowProtocol.PROT_TRACE_ERROR, "T&E");

        emap.put(FlowProtocol.PROT_BBTRACE, "Baseband T&E");
        emap.put(FlowProtocol.PROT_BBPAYLOAD, "Baseband T&E and Payload");
        emap.put(FlowProtocol.MAC, "Payload: MAC");
        emap.put(FlowProtocol.RLC, "Payload: RLC");
        emap.put(FlowProtocol.PDCP, "Payload: PDCP");
        emap.put(FlowProtocol.PARSE_ERROR, "Error");
        emap.put(FlowProtocol.C5cUe, "C5C-UE");
        emap.put(FlowProtocol.C5cMgmt, "C5C-MGMT");
        emap.put(FlowProtocol.C5cCell, "C5C-CELL");
        emap.put(FlowProtocol.C5cSa, "C5C-SA");
        emap.put(FlowProtocol.C5cPa, "C5C-PA");
        emap.put(FlowProtocol.C5cCue, "C5C-CUE");
        emap.put(FlowProtocol.C5cOam, "C5C-OAM");
        emap.put(FlowProtocol.E6Bearer, "E6-Bearer");
        emap.put(FlowProtocol.E6Mgmt, "E6-MGMT");
        emap.put(FlowProtocol.NAS_NGAP, "5G NAS");
        emap.put(FlowProtocol.NAS_NR_RRC, "5G NAS");
        emap.put(FlowProtocol.NAS_NAS, "5G NAS");
        emap.put(FlowProtocol.RMAP, "5G RMAP");
        emap.put(FlowProtocol.BBAP, "5G BBAP");
        emap.put(FlowProtocol.MEAS, "Measurement Data");
        emap.put(FlowProtocol.GPEH_MEAS, "GPEH MEAS");
        emap.put(FlowProtocol.GPEH_RECORDING_DATA, "GPEH RECORDING DATA");
        return emap.get(id);
    }

    /**
     * @brief This method returns the G indicator of a protocol immediately after being called.
     * @param id A FlowProtocol enum representing the current protocol being rendered.
     * @return String containing the string G indicator of a protocol.
     * @see FlowProtocol, protocolGIndicator
     */
    public static String protocolGIndicator(final FlowProtocol id) {
        // There are two kinds of empty result. Protocols not tied to a generation map to "", while
        // NAS_NAS and PARSE_ERROR are not listed at all and return null. A caller that
        // concatenates the result sees nothing for the first kind and "null" for the second. MEAS,
        // GPEH_MEAS and GPEH_RECORDING_DATA are counted as "3G" here.
        final EnumMap<FlowProtocol, String> emap = new EnumMap<FlowProtocol, String>(FlowProtocol.class);
        emap.put(FlowProtocol.E1AP, "5G");
        emap.put(FlowProtocol.F1AP, "5G");
        emap.put(FlowProtocol.NGAP, "5G");
        emap.put(FlowProtocol.NRPPa, "5G");
        emap.put(FlowProtocol.RRCUtran, "3G");
        emap.put(FlowProtocol.RANAP, "3G");
        emap.put(FlowProtocol.NBAP, "3G");
        emap.put(FlowProtocol.IUB, "3G");
        emap.put(FlowProtocol.SABP, "3G");
        emap.put(FlowProtocol.SPBAG, "3G");
        emap.put(FlowProtocol.CPP, "3G");
        emap.put(FlowProtocol.WCDMA_UEHEVENTHISTORY, "3G");
        emap.put(FlowProtocol.RNSAP, "3G");
        emap.put(FlowProtocol.NAS_RANAP, "3G");
        emap.put(FlowProtocol.NAS_RRCUtran, "3G");
        emap.put(FlowProtocol.PROT_3G_UEHEXCEPTION, "3G");
        emap.put(FlowProtocol.PCAP, "3G");
        emap.put(FlowProtocol.RRC, "4G");
        emap.put(FlowProtocol.NR_RRC, "5G");
        emap.put(FlowProtocol.S1AP, "4G");
        emap.put(FlowProtocol.LPPa, "4G");
        emap.put(FlowProtocol.M3AP, "4G");
        emap.put(FlowProtocol.X2AP, "4G");
        emap.put(FlowProtocol.X2AP5G, "5G");
        emap.put(FlowProtocol.XNAP, "5G");
        emap.put(FlowProtocol.NAS_S1AP, "4G");
        emap.put(FlowProtocol.NAS_RRC, "4G");
        emap.put(FlowProtocol.PROT_4G_LTEEXCEPTION, "4G");
        emap.put(FlowProtocol.PROT_ALCAP, "");
        emap.put(FlowProtocol.PROT_SCTP, "");
        emap.put(FlowProtocol.PROT_BBSIGNAL, "");
        emap.put(FlowProtocol.PROT_COMMENT, "");
        emap.put(FlowProtocol.PROT_INTERNAL_EVENT, "");
        emap.put(FlowProtocol.PROT_TRACE_ERROR, "");

        emap.put(FlowProtocol.PROT_BBTRACE, "");
        emap.put(FlowProtocol.PROT_BBPAYLOAD, "");
        emap.put(FlowProtocol.MAC, "");
        emap.put(FlowProtocol.RLC, "");
        emap.put(FlowProtocol.PDCP, "");
        emap.put(FlowProtocol.C5cUe, "5G");
        emap.put(FlowProtocol.C5cMgmt, "5G");
        emap.put(FlowProtocol.C5cCell, "5G");
        emap.put(FlowProtocol.C5cSa, "5G");
        emap.put(FlowProtocol.C5cPa, "5G");
        emap.put(FlowProtocol.C5cCue, "5G");
        emap.put(FlowProtocol.C5cOam, "5G");
        emap.put(FlowProtocol.E6Bearer, "5G");
        emap.put(FlowProtocol.E6Mgmt, "5G");
        emap.put(FlowProtocol.NAS_NGAP, "5G");
        emap.put(FlowProtocol.NAS_NR_RRC, "5G");
        emap.put(FlowProtocol.RMAP, "5G");
        emap.put(FlowProtocol.BBAP, "5G");
        emap.put(FlowProtocol.MEAS, "3G");
        emap.put(FlowProtocol.GPEH_MEAS, "3G");
        emap.put(FlowProtocol.GPEH_RECORDING_DATA, "3G");
        return emap.get(id);
    }

    /**
     * @brief This method returns a colorscheme indicator for the HTML display of the parsed information. The method is used in Html rendering.
     * @param id A Protocol currently being rendered.
     * @return FlowHtmlWriter.colourScheme enum which can either represent "light" or "dark".
     * @see FlowHtmlWriter, colourScheme
     */
    public static FlowHtmlWriter.colourScheme protocolHtmlShade(final FlowProtocol id) {
        // The result is CS_LIGHT or CS_DARK, or null for NAS_NAS and PARSE_ERROR, which are not
        // listed. The shade is chosen per protocol, separately from colourHtmlHex. The colour
        // names in the trailing comments repeat that table and do not decide the shade: NBAP's
        // dark pink, for example, is CS_LIGHT.
        final EnumMap<FlowProtocol, FlowHtmlWriter.colourScheme> emap = new EnumMap<>(FlowProtocol.class);
        emap.put(FlowProtocol.E1AP, FlowHtmlWriter.colourScheme.CS_DARK); // bp blue-lt
        emap.put(FlowProtocol.F1AP, FlowHtmlWriter.colourScheme.CS_DARK); // ue violet-lt
        emap.put(FlowProtocol.NGAP, FlowHtmlWriter.colourScheme.CS_DARK); // nw blue
        emap.put(FlowProtocol.NRPPa, FlowHtmlWriter.colourScheme.CS_DARK); // nu cyan-lt
        emap.put(FlowProtocol.RMAP, FlowHtmlWriter.colourScheme.CS_DARK); // rmap rnc amber
        emap.put(FlowProtocol.BBAP, FlowHtmlWriter.colourScheme.CS_DARK); // bbap blue
        emap.put(FlowProtocol.RRCUtran, FlowHtmlWriter.colourScheme.CS_DARK); // rrc-w green
        emap.put(FlowProtocol.RANAP, FlowHtmlWriter.colourScheme.CS_DARK); // ranap sky
        emap.put(FlowProtocol.NBAP, FlowHtmlWriter.colourScheme.CS_LIGHT); // node-b dark pink
        emap.put(FlowProtocol.IUB, FlowHtmlWriter.colourScheme.CS_DARK);
        emap.put(FlowProtocol.CPP, FlowHtmlWriter.colourScheme.CS_LIGHT);
        emap.put(FlowProtocol.WCDMA_UEHEVENTHISTORY, FlowHtmlWriter.colourScheme.CS_LIGHT); // uehistory green
        emap.put(FlowProtocol.SABP, FlowHtmlWriter.colourScheme.CS_LIGHT); // sabp s1 blue
        emap.put(FlowProtocol.RNSAP, FlowHtmlWriter.colourScheme.CS_DARK); // rnc amber
        emap.put(FlowProtocol.SPBAG, FlowHtmlWriter.colourScheme.CS_LIGHT); // spbag rnc amber
        emap.put(FlowProtocol.PCAP, FlowHtmlWriter.colourScheme.CS_DARK); // rnc amber-lt
        emap.put(FlowProtocol.NAS_RANAP, FlowHtmlWriter.colourScheme.CS_LIGHT); // nas-ranap blue
        emap.put(FlowProtocol.NAS_RRCUtran, FlowHtmlWriter.colourScheme.CS_LIGHT); // nas-rrcu blue
        emap.put(FlowProtocol.PROT_3G_UEHEXCEPTION, FlowHtmlWriter.colourScheme.CS_LIGHT); // UEH Exception LightRed
        emap.put(FlowProtocol.RRC, FlowHtmlWriter.colourScheme.CS_DARK); // rrc-l green
        emap.put(FlowProtocol.NR_RRC, FlowHtmlWriter.colourScheme.CS_DARK); // rrc-nr green
        emap.put(FlowProtocol.S1AP, FlowHtmlWriter.colourScheme.CS_DARK); // s1 blue
        emap.put(FlowProtocol.LPPa, FlowHtmlWriter.colourScheme.CS_DARK); // lpp cyan-lt
        emap.put(FlowProtocol.M3AP, FlowHtmlWriter.colourScheme.CS_DARK); // mme yellow
        emap.put(FlowProtocol.X2AP, FlowHtmlWriter.colourScheme.CS_DARK); // amber dk
        emap.put(FlowProtocol.X2AP5G, FlowHtmlWriter.colourScheme.CS_DARK); // amber dk
        emap.put(FlowProtocol.XNAP, FlowHtmlWriter.colourScheme.CS_DARK); // amber dk
        emap.put(FlowProtocol.NAS_S1AP, FlowHtmlWriter.colourScheme.CS_DARK); // nas-s1ap blue
        emap.put(FlowProtocol.NAS_RRC, FlowHtmlWriter.colourScheme.CS_DARK); // nas-rrc-l lt blue
        emap.put(FlowProtocol.PROT_4G_LTEEXCEPTION, FlowHtmlWriter.colourScheme.CS_LIGHT); // LTE Exception LightRed

        emap.put(FlowProtocol.PROT_ALCAP, FlowHtmlWriter.colourScheme.CS_LIGHT); // alcap rnc amber
        emap.put(FlowProtocol.PROT_SCTP, FlowHtmlWriter.colourScheme.CS_LIGHT); // sctp dark teal
        emap.put(FlowProtocol.PROT_BBSIGNAL, FlowHtmlWriter.colourScheme.CS_LIGHT); // bb event dark grey
        emap.put(FlowProtocol.PROT_COMMENT, FlowHtmlWriter.colourScheme.CS_DARK); // general comment white-ish
        emap.put(FlowProtocol.PROT_INTERNAL_EVENT, FlowHtmlWriter.colourScheme.CS_DARK); // general traffic event dark white
        emap.put(FlowProtocol.PROT_TRACE_ERROR, FlowHtmlWriter.colourScheme.CS_DARK); // traffic and error dark white

        emap.put(FlowProtocol.PROT_BBTRACE, FlowHtmlWriter.colourScheme.CS_DARK); // traffic and error dark white
        emap.put(FlowProtocol.PROT_BBPAYLOAD, FlowHtmlWriter.colourScheme.CS_DARK); // traffic and error dark white
        emap.put(FlowProtocol.MAC, FlowHtmlWriter.colourScheme.CS_DARK); // traffic and error dark white
        emap.put(FlowProtocol.RLC, FlowHtmlWriter.colourScheme.CS_DARK); // traffic and error dark white
        emap.put(FlowProtocol.PDCP, FlowHtmlWriter.colourScheme.CS_DARK); // traffic and error dark white
        emap.put(FlowProtocol.C5cUe, FlowHtmlWriter.colourScheme.CS_DARK); // C5C UE
        emap.put(FlowProtocol.C5cMgmt, FlowHtmlWriter.colourScheme.CS_DARK); // C5C Manage
        emap.put(FlowProtocol.C5cCell, FlowHtmlWriter.colourScheme.CS_DARK); // C5C Cell
        emap.put(FlowProtocol.C5cSa, FlowHtmlWriter.colourScheme.CS_DARK); // C5C SA
        emap.put(FlowProtocol.C5cPa, FlowHtmlWriter.colourScheme.CS_DARK); // C5C PA
        emap.put(FlowProtocol.C5cCue, FlowHtmlWriter.colourScheme.CS_DARK); // C5C CUE
        emap.put(FlowProtocol.C5cOam, FlowHtmlWriter.colourScheme.CS_DARK); // C5C OAM
        emap.put(FlowProtocol.E6Bearer, FlowHtmlWriter.colourScheme.CS_DARK); // E6 Bearer
        emap.put(FlowProtocol.E6Mgmt, FlowHtmlWriter.colourScheme.CS_DARK); // E6 Mgmt
        emap.put(FlowProtocol.NAS_NGAP, FlowHtmlWriter.colourScheme.CS_DARK); // NAS-NGAP
        emap.put(FlowProtocol.NAS_NR_RRC, FlowHtmlWriter.colourScheme.CS_DARK); // NAS-NR-RRC
        emap.put(FlowProtocol.MEAS, FlowHtmlWriter.colourScheme.CS_DARK); // MEAS Traffic
        emap.put(FlowProtocol.GPEH_MEAS, FlowHtmlWriter.colourScheme.CS_DARK); // MEAS Traffic
        emap.put(FlowProtocol.GPEH_RECORDING_DATA, FlowHtmlWriter.colourScheme.CS_DARK); // MEAS Traffic

        return emap.get(id);
    }

    /**
     * @brief This method returns an ANSI terminal colour escape code for each protocol.
     * @param id A FlowProtocol enum representing the current protocol being rendered.
     * @return String containing the colour of the protocol.
     * @see FlowProtocol, protocolAnsiColour
     */
    public static String protocolAnsiColour(final FlowProtocol id) {
        // Each value is an ANSI SGR escape made of ESC, "[", a colour number and "m". Codes 30 to
        // 37 are the standard colours and 90 to 97 the bright ones, so 35 is purple and 95 light
        // purple. The trace-and-error and payload protocols map to "", which sends no escape at
        // all, and NAS_NAS is not listed and returns null. No entry resets the colour, so text
        // after a coloured label keeps that colour until a reset is written.
        final EnumMap<FlowProtocol, String> emap = new EnumMap<FlowProtocol, String>(FlowProtocol.class);
        emap.put(FlowProtocol.E1AP, "\u001b[35m"); // Purple
        emap.put(FlowProtocol.F1AP, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.NGAP, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.NRPPa, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.RRCUtran, "\u001b[32m"); // Green
        emap.put(FlowProtocol.RANAP, "\u001b[36m"); // Cyan
        emap.put(FlowProtocol.NBAP, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.CPP, "\u001b[36m"); // Cyan
        emap.put(FlowProtocol.IUB, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.RNSAP, "\u001b[33m"); // Yellow
        emap.put(FlowProtocol.PCAP, "\u001b[93m"); // Light Yellow
        emap.put(FlowProtocol.SABP, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.SPBAG, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.WCDMA_UEHEVENTHISTORY, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.NAS_RANAP, "\u001b[32m"); // Green
        emap.put(FlowProtocol.NAS_RRCUtran, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.PROT_3G_UEHEXCEPTION, "\u001b[31m"); // Red
        emap.put(FlowProtocol.RRC, "\u001b[32m"); // Green
        emap.put(FlowProtocol.NR_RRC, "\u001b[32m"); // Green
        emap.put(FlowProtocol.S1AP, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.LPPa, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.M3AP, "\u001b[33m"); // Yellow
        emap.put(FlowProtocol.X2AP, "\u001b[31m"); // Red
        emap.put(FlowProtocol.X2AP5G, "\u001b[31m"); // Red
        emap.put(FlowProtocol.XNAP, "\u001b[91m"); // Light Red
        emap.put(FlowProtocol.NAS_S1AP, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.NAS_RRC, "\u001b[32m"); // Green
        emap.put(FlowProtocol.PROT_4G_LTEEXCEPTION, "\u001b[31m"); // Red
        emap.put(FlowProtocol.PROT_ALCAP, "\u001b[93m"); // Light Yellow
        emap.put(FlowProtocol.PROT_SCTP, "\u001b[93m"); // Light Yellow
        emap.put(FlowProtocol.PROT_BBSIGNAL, "\u001b[35m"); // Purple
        emap.put(FlowProtocol.PROT_COMMENT, "\u001b[93m"); // Light Yellow
        emap.put(FlowProtocol.PROT_INTERNAL_EVENT, "\u001b[35m"); // Purple
        emap.put(FlowProtocol.PARSE_ERROR, "\u001b[91m"); // Light Red
        emap.put(FlowProtocol.PROT_TRACE_ERROR, "");

        emap.put(FlowProtocol.PROT_BBTRACE, "");
        emap.put(FlowProtocol.PROT_BBPAYLOAD, "");
        emap.put(FlowProtocol.MAC, "");
        emap.put(FlowProtocol.RLC, "");
        emap.put(FlowProtocol.PDCP, "");
        emap.put(FlowProtocol.C5cUe, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.C5cMgmt, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.C5cCell, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.C5cSa, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.C5cPa, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.C5cCue, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.C5cOam, "\u001b[95m"); // Light Purple
        emap.put(FlowProtocol.E6Bearer, "\u001b[35m"); // Purple
        emap.put(FlowProtocol.E6Mgmt, "\u001b[35m"); // Purple
        emap.put(FlowProtocol.NAS_NGAP, "\u001b[94m"); // Light Blue
        emap.put(FlowProtocol.NAS_NR_RRC, "\u001b[32m"); // Green
        emap.put(FlowProtocol.RMAP, "\u001b[33m"); // Yellow
        emap.put(FlowProtocol.BBAP, "\u001b[94m");  // Light Blue
        emap.put(FlowProtocol.MEAS, "\u001b[35m"); // Purple
        emap.put(FlowProtocol.GPEH_MEAS, "\u001b[35m"); // Purple
        emap.put(FlowProtocol.GPEH_RECORDING_DATA, "\u001b[35m"); // Purple

        return emap.get(id);
    }

    /**
     * @brief This method returns the terminal label of a protocol immediately after being called.
     * @param id A FlowProtocol enum representing the current protocol being rendered.
     * @return String containing the label of the protocol.
     * @see FlowProtocol, protocolTermLabel, protocolShortCode
     */
    public static String protocolTermLabel(final FlowProtocol id) {
        // Each label carries its own trailing spaces. Most are eight characters, as "(E1AP)  " and
        // "(NRPPa) " are. Some are shorter ("(IUB) " is six) and some longer ("(X2AP5G)  " is ten,
        // "(GPEH_RECORDING_DATA) " twenty-two), so columns after the label line up only among the
        // eight-character ones. NAS_NGAP and NAS_NR_RRC share "(NAS5GMM) ", while NAS_NAS has
        // "(NAS5GSM) ".
        final EnumMap<FlowProtocol, String> emap = new EnumMap<FlowProtocol, String>(FlowProtocol.class);
        emap.put(FlowProtocol.E1AP, "(E1AP)  ");
        emap.put(FlowProtocol.F1AP, "(F1AP)  ");
        emap.put(FlowProtocol.NGAP, "(NGAP)  ");
        emap.put(FlowProtocol.NRPPa, "(NRPPa) ");
        emap.put(FlowProtocol.RRCUtran, "(RRC3G) ");
        emap.put(FlowProtocol.RANAP, "(RANAP) ");
        emap.put(FlowProtocol.NBAP, "(NBAP)  ");
        emap.put(FlowProtocol.IUB, "(IUB) ");
        emap.put(FlowProtocol.SABP, "(SABP) ");
        emap.put(FlowProtocol.SPBAG, "(SPBAG) ");
        emap.put(FlowProtocol.CPP, "(CPP)  ");
        emap.put(FlowProtocol.RNSAP, "(RNSAP) ");
        emap.put(FlowProtocol.WCDMA_UEHEVENTHISTORY, "(UEHIST) ");
        emap.put(FlowProtocol.PCAP, "(PCAP)  ");
        emap.put(FlowProtocol.NAS_RANAP, "(NAS3G) ");
        emap.put(FlowProtocol.NAS_RRCUtran, "(NAS3G) ");
        emap.put(FlowProtocol.PROT_3G_UEHEXCEPTION, "(UEHXC) ");
        emap.put(FlowProtocol.RRC, "(RRC4G) ");
        emap.put(FlowProtocol.NR_RRC, "(RRC5G) ");
        emap.put(FlowProtocol.S1AP, "(S1AP)  ");
        emap.put(FlowProtocol.LPPa, "(LPPa)  ");
        emap.put(FlowProtocol.M3AP, "(M3AP)  ");
        emap.put(FlowProtocol.X2AP, "(X2AP)  ");
        emap.put(FlowProtocol.X2AP5G, "(X2AP5G)  ");
        emap.put(FlowProtocol.XNAP, "(XNAP)  ");
        emap.put(FlowProtocol.NAS_S1AP, "(NAS4G) ");
        emap.put(FlowProtocol.NAS_RRC, "(NAS4G) ");
        emap.put(FlowProtocol.PROT_4G_LTEEXCEPTION, "(LTEXC) ");
        emap.put(FlowProtocol.PROT_ALCAP, "(ALCAP) ");
        emap.put(FlowProtocol.PROT_SCTP, "(SCTP)  ");
        emap.put(FlowProtocol.PROT_BBSIGNAL, "(BB_SI) ");
        emap.put(FlowProtocol.PROT_COMMENT, "(COMNT) ");
        emap.put(FlowProtocol.PROT_INTERNAL_EVENT, "(EVENT) ");
        emap.put(FlowProtocol.PROT_TRACE_ERROR, "(T&E)   ");

        emap.put(FlowProtocol.PROT_BBTRACE, "(BB_TE) ");
        emap.put(FlowProtocol.PROT_BBPAYLOAD, "(BB_PA) ");
        emap.put(FlowProtocol.MAC, "(MAC) ");
        emap.put(FlowProtocol.RLC, "(RLC) ");
        emap.put(FlowProtocol.PDCP, "(PDCP) ");
        emap.put(FlowProtocol.PARSE_ERROR, "(ERROR) ");
        emap.put(FlowProtocol.C5cUe, "(C5cUe) ");
        emap.put(FlowProtocol.C5cMgmt, "(C5cMg) ");
        emap.put(FlowProtocol.C5cCell, "(C5cCe) ");
        emap.put(FlowProtocol.C5cSa, "(C5cSa) ");
        emap.put(FlowProtocol.C5cPa, "(C5cPa) ");
        emap.put(FlowProtocol.C5cCue, "(C5cCue) ");
        emap.put(FlowProtocol.C5cOam, "(C5cOam) ");
        emap.put(FlowProtocol.E6Bearer, "(E6Be) ");
        emap.put(FlowProtocol.E6Mgmt, "(E6Mg) ");
        emap.put(FlowProtocol.NAS_NGAP, "(NAS5GMM) ");
        emap.put(FlowProtocol.NAS_NAS, "(NAS5GSM) ");
        emap.put(FlowProtocol.NAS_NR_RRC, "(NAS5GMM) ");
        emap.put(FlowProtocol.RMAP, "(RMAP) ");
        emap.put(FlowProtocol.BBAP, "(BBAP) ");
        emap.put(FlowProtocol.MEAS, "(MEAS) ");
        emap.put(FlowProtocol.GPEH_MEAS, "(GPEH_MEAS) ");
        emap.put(FlowProtocol.GPEH_RECORDING_DATA, "(GPEH_RECORDING_DATA) ");

        return emap.get(id);
    }

    /**
     * @brief This method returns the labels used as headers for node columns for the flow.
     * @param id A FlowNodeType enum whose label is required.
     * @return String containing the label of the NodeType .
     * @see FlowNodeType, nodeLabel
     */
    public static String nodeLabel(final FlowNodeType id) {
        // Each label matches the constant's name. NULL maps to a string of length zero rather than
        // to null, while constants not listed return null.
        final EnumMap<FlowNodeType, String> emap = new EnumMap<FlowNodeType, String>(FlowNodeType.class);
        emap.put(FlowNodeType.UE, "UE");
        emap.put(FlowNodeType.NB, "NB");
        emap.put(FlowNodeType.ENB, "ENB");
        emap.put(FlowNodeType.TENB, "TENB");
        emap.put(FlowNodeType.TGNB, "TGNB");
        emap.put(FlowNodeType.RNC, "RNC");
        emap.put(FlowNodeType.TRNC, "TRNC");
        emap.put(FlowNodeType.CN, "CN");
        emap.put(FlowNodeType.PP, "PP");
        emap.put(FlowNodeType.RP, "RP");
        emap.put(FlowNodeType.RC, "RC");
        emap.put(FlowNodeType.BB, "BB");
        emap.put(FlowNodeType.RM, "RM");
        emap.put(FlowNodeType.NULL, "");

        return emap.get(id);
    }

    /**
     * @brief This method returns the label of a particular event immediately after being called.
     * @param id A FlowSpecialEvent enum representing an event.
     * @return String containing the label of the event.
     * @see FlowSpecialEvent, specialEventLabel
     */
    public static String specialEventLabel(final FlowSpecialEvent id) {
        // EVENT_NULL is mapped explicitly to a null value, which EnumMap permits. Its result
        // therefore cannot be told apart from that of an event with no entry.
        final EnumMap<FlowSpecialEvent, String> emap = new EnumMap<FlowSpecialEvent, String>(FlowSpecialEvent.class);
        emap.put(FlowSpecialEvent.EVENT_RRC_CONNECTION_REQUEST, "RRC Connection Request");
        emap.put(FlowSpecialEvent.EVENT_RRC_CONNECTION_RELEASE, "RRC Connection Release");
        emap.put(FlowSpecialEvent.EVENT_S1_HANDOVER, "S1AP Handover");
        emap.put(FlowSpecialEvent.EVENT_X2_HANDOVER, "X2AP Release/Handover");
        emap.put(FlowSpecialEvent.EVENT_IU_RELEASE, "IU Release");
        emap.put(FlowSpecialEvent.EVENT_NULL, null);

        return emap.get(id);
    }

}
