/*
 * Pulls selected fields out of a decoded ASN.1 message and appends them to a caller's list as
 * flow-trace record elements. getGeneralParameters takes the message from the layer's "pdu" field
 * and runs a fixed series of extractors over it. Each extractor searches the whole tree by field
 * name, using ObjectiveSearcher, and turns each hit into a simple, list or struct element. The
 * class keeps no state, so the only link between calls is the shared output list, which is only
 * ever appended to. Helpers such as getPlmnId, getEUtranEnbId and getEUtranCellId turn raw octets
 * into readable identifiers.
 */
package com.ericsson.ltng.lte.support;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementList;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.ericsson.ltng.lte.analyze.Convert;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;

/**
 * Abstract base for parameter builders. Subclasses inherit the extractors and can call the
 * protected ones for protocol-specific fields.
 */
public abstract class AbstractAsn1ParameterBuilder implements IParametersBuilder {

    /**
     * Serves both as the ASN.1 field name searched for and as the name of the output element or
     * list, so changing it changes both.
     */
    private static final String E_RAB_ID = "e-RAB-ID";

    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        // Assumes the layer has a "pdu" field whose value is an Asn1Type. Every extractor below
        // searches this same root.
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        // The call order fixes the order of entries in the output list. For example, E-RAB
        // elements always come before TEIDs, and causes come after the MME group id.
        getErabId(elements, asn1Type);
        getGtpTeid(elements, asn1Type);
        getMmec(elements, asn1Type);
        getQci(elements, asn1Type);
        getMmeGId(elements, asn1Type);
        getCauses(elements, asn1Type);
        getLogicalChannelIdentity(elements, asn1Type);
        getDrbIdentity(elements, asn1Type);
        getLinkedEPSBearerIdentity(elements, asn1Type);
        getEpsBearerIdentity(elements, asn1Type);
        getLogicalChannelGroup(elements, asn1Type);
        getSrbIdentity(elements, asn1Type);
        getUserPlaneStatus(elements, asn1Type);
        getSgNBUEX2APID(elements, asn1Type);
        getPhysCellId(elements, asn1Type);
        getSsbFrequency(elements, asn1Type);
    }

    /**
     * Get Plmn Identities from asn1Type
     * @param asn1Type ASN.1 message object
     * @param element Struct for Plmn Identity
     */
    public void getServingPlmn(Asn1Type asn1Type, FlowTraceRecordElementStruct element) {
        // Searches only under the given subtree and adds each servingPLMN match to the given
        // struct, not to a flat list. The value is decoded to "MCC-MNC" text by getPlmnId.
        List<Asn1Type> plmnIdentities = ObjectiveSearcher.getFields("servingPLMN", asn1Type);
        for (Asn1Type plmnIdentity : plmnIdentities) {
            FlowTraceRecordElementSimple elementPlmn = new FlowTraceRecordElementSimple();
            elementPlmn.setElementName("servingPLMN");
            // Each match must be an Asn1OctetString, or the cast throws ClassCastException. The
            // octets go through hex before getPlmnId swaps their nibbles.
            elementPlmn.setElementValue(getPlmnId(Convert.bytesToHex(((Asn1OctetString) plmnIdentity).value)));
            element.addElement(elementPlmn);
        }
    }

    /**
     * Get Plmn Identities from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     * @param fieldName identifier for field
     */
    protected void getPlmnIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type, String fieldName) {
        // Same decoding as getServingPlmn, but the field name is passed in and each hit becomes a
        // top-level "plmnIdentity" element.
        List<Asn1Type> plmnIdentities = ObjectiveSearcher.getFields(fieldName, asn1Type);
        for (Asn1Type plmnIdentity : plmnIdentities) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            // Marked sensitive, unlike the servingPLMN entries built in getServingPlmn.
            element.setIsSensitive(true);
            element.setElementName("plmnIdentity");
            element.setElementValue(getPlmnId(Convert.bytesToHex(((Asn1OctetString) plmnIdentity).value)));
            elements.add(element);
        }
    }


    /**
     * plmnIdentity=40 F6 20 (hexa decimal) : 04/F6/02
     * [ MNC MMC ]
     * [ 0 4 ]
     * [ F 6 ]
     * [ 0 2 ]
     */
    /**
     * Concatenate MCC and MNC digits
     * @param plmnIdentity hex string
     * @return Plmn identifier string
     */
    public String getPlmnId(String plmnIdentity) {
        // Input is the hex of the 3-octet PLMN identity, with the two nibbles of each octet
        // swapped. It needs at least 6 characters, or the indexing throws
        // ArrayIndexOutOfBoundsException. Example: "214365" gives "123-564", and "40F620" gives
        // "046-02".
        char[] plmnIdentityValue = plmnIdentity.toCharArray();
      //MCC
        String mcc = String.valueOf(plmnIdentityValue[1]) + plmnIdentityValue[0] + plmnIdentityValue[3];
      //MNC
        String mnc = String.valueOf(plmnIdentityValue[2]);
        // An F filler nibble means a two-digit MNC, so it is dropped. Any other digit becomes the
        // third, trailing MNC digit.
        if ("F".equals(mnc)) {
            mnc = "";
        }
        // The MNC is built from the swapped third octet plus the optional digit. For "40F620" this
        // gives "02" + "" = "02".
        mnc = String.valueOf(plmnIdentityValue[5]) + plmnIdentityValue[4] + mnc;
        return mcc + "-" + mnc;
    }

    /**
     * Concatenate Enb Id digits
     * @param eutranEnbId
     * @return eNB Id string
     */
    public String getEUtranEnbId(byte[] eutranEnbId) {
        // enbId - 20 bits
        int eNBId = (eutranEnbId[0] & 0xff) << 12;
        // Takes all 8 bits of byte 0, all 8 of byte 1 and the high 4 bits of byte 2, so the input
        // needs at least 3 bytes. Example: {0x01, 0x23, 0x45} gives 4096 + 560 + 4 = 4660, which
        // is 0x01234.
        eNBId += (eutranEnbId[1] & 0xff) << 4;
        // The unsigned shift after masking drops the low nibble of byte 2, which is not part of
        // the 20-bit id.
        eNBId += (eutranEnbId[2] & 0xff) >>> 4;
        return String.valueOf(eNBId);
    }

    /**
     * Concatenate Ecell Id digits
     * @param eutranCellIdentity
     * @return Ecell Id string
     */
    public String getEUtranCellId(byte[] eutranCellIdentity) {
        // cellId - 8 bits
        int cellId = (eutranCellIdentity[2] & 0xf) << 4;
        // Joins the low nibble of byte 2 with the high nibble of byte 3, so the input needs at
        // least 4 bytes. Example: bytes 2 and 3 are 0x45 and 0x67, giving (5 << 4) + 6 = 86, which
        // is 0x56.
        cellId += (eutranCellIdentity[3] & 0xff) >>> 4;
        return String.valueOf(cellId);
    }

    /**
     * QoS Class Identifier
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getQci(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Adds one decimal "qCI" element per match anywhere in the tree. No match adds nothing.
        List<Asn1Type> qCIs = ObjectiveSearcher.getFields("qCI", asn1Type);
        for (Asn1Type qCI : qCIs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("qCI");
            String value = Utils.getValueAsDecString(qCI);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Get Mmec
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getMmec(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // MMEC values are written as hex through Utils, unlike QCI's decimal, and are flagged
        // sensitive.
        List<Asn1Type> mMECs = ObjectiveSearcher.getFields("mMEC", asn1Type);
        for (Asn1Type mMEC : mMECs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("mMEC");
            String value = Utils.getValueAsHexString(mMEC);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Get Gtp Teid
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getGtpTeid(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Adds every GTP TEID found, as hex, without the sensitive flag.
        List<Asn1Type> gTPTEIds = ObjectiveSearcher.getFields("gTP-TEID", asn1Type);
        for (Asn1Type gTPTEId : gTPTEIds) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("gTP-TEID");
            String value = Utils.getValueAsHexString(gTPTEId);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Get E-Rab Id
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getErabId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Looks up the admitted list and the plain E-RAB list separately, so a message holding
        // both produces two struct elements.
        Asn1Type eRabs = ObjectiveSearcher.getField("E-RABs-Admitted-List", asn1Type);
        Asn1Type eRabslist = ObjectiveSearcher.getField("E-RAB-List", asn1Type);
        // Falls back to the EAB admitted list only when the normal admitted list is absent. Its
        // struct is still named "E-RABs-Admitted-List".
        if (Objects.isNull(eRabs))
            eRabs = ObjectiveSearcher.getField("EAB-E-RAB-Admitted-List", asn1Type);
        if(Objects.nonNull(eRabs)) {
        	FlowTraceRecordElementStruct element = new FlowTraceRecordElementStruct();
           	// The struct holds one list element named by E_RAB_ID. Its values are the toString
           	// forms of the ids found inside that container only.
           	element.setElementName("E-RABs-Admitted-List");
           	FlowTraceRecordElementList elementList = new FlowTraceRecordElementList();
           	elementList.setElementName(E_RAB_ID);
            List<Asn1Type> eRabIds = ObjectiveSearcher.getFields(E_RAB_ID, eRabs);
            for (Asn1Type id : eRabIds) {
            	elementList.addElementValue(id.toString());
            }
            element.addElement(elementList);
            // The struct is built every time but appended only when the container held at least
            // one id, so an empty admitted list adds nothing.
            if(!eRabIds.isEmpty()) {
            	elements.add(element);
            }
        }
        // Handled the same way as the admitted list but named "E-RAB-List". It does not depend on
        // whether an admitted list was found.
        if(Objects.nonNull(eRabslist)) {
        	FlowTraceRecordElementStruct element = new FlowTraceRecordElementStruct();
           	element.setElementName("E-RAB-List");
           	FlowTraceRecordElementList elementList = new FlowTraceRecordElementList();
           	elementList.setElementName(E_RAB_ID);
            List<Asn1Type> eRabIds = ObjectiveSearcher.getFields(E_RAB_ID, eRabslist);
            for (Asn1Type id : eRabIds) {
            	elementList.addElementValue(id.toString());
            }
            element.addElement(elementList);
            if(!eRabIds.isEmpty()) {
            	elements.add(element);
            }
        }
        // The flat search over the whole message runs only when neither container exists. This
        // keeps ids inside a found container from being reported twice. If a container exists but
        // is empty, no E-RAB id is reported at all.
        if (Objects.isNull(eRabs) && Objects.isNull(eRabslist)) {
        	List<Asn1Type> eRABIds = ObjectiveSearcher.getFields(E_RAB_ID, asn1Type);
            for (Asn1Type eRABId : eRABIds) {
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(E_RAB_ID);
                // Here the value is decimal text from Utils, while the container paths above use
                // the id's toString.
                String value = Utils.getValueAsDecString(eRABId);
                element.setElementValue(value);
                elements.add(element);
            }
        }
    }

    /**
     * Get Mme Group Id
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getMmeGId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Uses getField, so at most one MME group id is reported even if the tree holds more. The
        // output name "MMEGID" differs from the searched field name.
        Asn1Type mmeGroupId = ObjectiveSearcher.getField("mME-Group-ID", asn1Type);
        if (Objects.nonNull(mmeGroupId)) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("MMEGID");
            String value = Utils.getValueAsDecString(mmeGroupId);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Get Macro Enb Id
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getMacroEnbId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Searches a dotted path, the macroENB_ID alternative under eNB-ID. Each hit becomes a
        // sensitive decimal element.
        List<Asn1Type> eNBIds = ObjectiveSearcher.getFields("eNB-ID.macroENB_ID", asn1Type);
        for (Asn1Type eNBId : eNBIds) {
            String value = Utils.getValueAsDecString(eNBId);
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("eNB-ID_macroENB_ID");
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Get Tracking area code from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    protected void getTac(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Every tAC match becomes a sensitive decimal element named "tac".
        List<Asn1Type> tacs = ObjectiveSearcher.getFields("tAC", asn1Type);
        for(Asn1Type tac : tacs) {
            String value = Utils.getValueAsDecString(tac);
            FlowTraceRecordElementSimple elementTac = new FlowTraceRecordElementSimple();
            elementTac.setIsSensitive(true);
            elementTac.setElementName("tac");
            elementTac.setElementValue(value);
            elements.add(elementTac);
        }
    }

    /**
     * Get Transport Layer Address from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getTransportLayerAddress(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Each address is reported as a sensitive "ipAddr" element. Null entries in the search
        // result are skipped.
        List<Asn1Type> transportLayerAddresses = ObjectiveSearcher.getFields("transportLayerAddress", asn1Type);
        for (Asn1Type transportLayerAddress : transportLayerAddresses) {
            if (Objects.nonNull(transportLayerAddress)) {
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setIsSensitive(true);
                element.setElementName("ipAddr");
                // Each match must be an Asn1BitString, or the cast throws ClassCastException. Its
                // backing bytes are used as the raw address.
                byte[] byteArray = ((Asn1BitString) transportLayerAddress).value;
                try {
                    element.setElementValue(InetAddress.getByAddress(byteArray).getHostAddress());
                } catch (UnknownHostException e) {
                    // Any other length, such as 20 bytes, throws UnknownHostException. The element
                    // then falls back to the bit string's own text form rather than failing.
                    element.setElementValue(transportLayerAddress.toString());
                }
                elements.add(element);
            }
        }
    }

    /**
     * Get IMEISV from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getImeisv(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Each match is written as upper-case hex under "Masked-IMEISV(HEX)" and flagged
        // sensitive.
        List<Asn1Type> iMEISVs = ObjectiveSearcher.getFields("Masked-IMEISV", asn1Type);
        for (Asn1Type iMEISV : iMEISVs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("Masked-IMEISV(HEX)");
            // Reads the value's toString as base-2 digits. Any other character throws
            // NumberFormatException. Leading zero bits vanish: "00101111" becomes 47, then "2F".
            String hex = new BigInteger(iMEISV.toString(), 2).toString(16).toUpperCase();
            element.setElementValue(hex);
            elements.add(element);
        }
    }

    /**
     * Get M-T-MSI from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getMtmsi(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Reports each m-TMSI as a sensitive decimal element.
        List<Asn1Type> mTMSIs = ObjectiveSearcher.getFields("m-TMSI", asn1Type);
        for (Asn1Type mTMSI : mTMSIs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("m-TMSI");
            String value = Utils.getValueAsDecString(mTMSI);
            element.setElementValue(value);
            elements.add(element);
        }
    }
    
    /**
     * Get TMSI from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getTmsi(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Same pattern as getMtmsi, but it searches the exact field name "TMSI" and outputs under
        // that name.
        List<Asn1Type> tmsis = ObjectiveSearcher.getFields("TMSI", asn1Type);
        for (Asn1Type tmsi : tmsis) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("TMSI");
            String value = Utils.getValueAsDecString(tmsi);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Get S-T-MSI from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getStmsi(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // The s-TMSI value goes through the same decimal conversion as the other TMSI fields.
        List<Asn1Type> sTMSIs = ObjectiveSearcher.getFields("s-TMSI", asn1Type);
        for (Asn1Type sTMSI : sTMSIs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("s-TMSI");
            String value = Utils.getValueAsDecString(sTMSI);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Get ENBname from asn1Type
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getEnbName(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // The eNB name is copied through its toString unchanged and flagged sensitive.
        List<Asn1Type> enbNames = ObjectiveSearcher.getFields("ENBname", asn1Type);
        for (Asn1Type enbName : enbNames) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("ENBname");
            String value = enbName.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /** 
     * Get all Cause elements 
     * @param elements to store element
     * @param asn1Type ASN.1 message object
     */
    public void getCauses(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // The regex matches any field name ending in "cause" or "Cause", with or without a
        // trailing "s". Results carry the matched node, which is read through getAsn1Type.
        List<ObjectiveSearchResult> causes = ObjectiveSearcher.getFieldsRegex(".*[Cc]ause[s]?", asn1Type);
        for (ObjectiveSearchResult cause : causes) {
            // Sequence and sequence-of matches are containers whose name happens to end in cause.
            // They are skipped so only their leaf or choice children become "cause" elements.
            if (isExcludedCauseAsn1Type(cause.getAsn1Type())) {
                continue;
            }
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("cause");
            // A choice is written as "alternative:value", so both the cause group and its value
            // show. Any other type falls back to its toString.
            if (cause.getAsn1Type() instanceof Asn1Choice) {
                Asn1Choice choice = (Asn1Choice) cause.getAsn1Type();
                element.setElementValue(choice.getElemName() + ":" + choice.getElement().toString());
            } else {
                element.setElementValue(cause.getAsn1Type().toString());
            }
            elements.add(element);
        }
    }

    /**
     * Takes the first match of the given field name and wraps its servingPLMN entries in an "HRL"
     * struct.
     */
    protected void getHandoverRestrictionList(List<FlowTraceRecordElement> elements, Asn1Type asn1Type, String fieldName) {
        Asn1Type hrl = ObjectiveSearcher.getField(fieldName, asn1Type);
        if (Objects.nonNull(hrl)) {
            FlowTraceRecordElementStruct elementHlr = new FlowTraceRecordElementStruct();
            elementHlr.setElementName("HRL");
            // The PLMN search runs on the restriction-list subtree, not the whole message, so
            // PLMNs elsewhere in the message are not included.
            getServingPlmn(hrl, elementHlr);
            // The struct is added whenever the list exists, even when it holds no servingPLMN and
            // so stays empty.
            elements.add(elementHlr);
        }
    }

    /**
     * Reports only the first forbiddenInterRATs match, as its toString text.
     */
    protected void getForbiddenInterRats(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type forbiddenInterRat = ObjectiveSearcher.getField("forbiddenInterRATs", asn1Type);
        if (Objects.nonNull(forbiddenInterRat)) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("forbiddenInterRATs");
            element.setElementValue(forbiddenInterRat.toString());
            elements.add(element);
        }
    }

    /**
     * True for sequence and sequence-of types, the container types getCauses leaves out.
     */
    private boolean isExcludedCauseAsn1Type(Asn1Type asn1Type) {
        return asn1Type instanceof Asn1Seq || asn1Type instanceof Asn1SeqOf;
    }

    /**
     * This and the extractors that follow report each match's toString directly, without the Utils
     * decimal or hex conversion used above. None of them set the sensitive flag.
     */
    protected void getLogicalChannelIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> logicalChannelIdentities = ObjectiveSearcher.getFields("logicalChannelIdentity", asn1Type);
        for (Asn1Type logicalChannelIdentity : logicalChannelIdentities) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("logicalChannelIdentity");
            String value = logicalChannelIdentity.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Searches the underscore spelling "drb_Identity" and outputs under the same name.
     */
    protected void getDrbIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> drbIdentities = ObjectiveSearcher.getFields("drb_Identity", asn1Type);
        for (Asn1Type drbIdentity : drbIdentities) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("drb_Identity");
            String value = drbIdentity.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Reports every linkedEPSBearerIdentity found, in search order.
     */
    protected void getLinkedEPSBearerIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> linkedEPSBearerIdentityies = ObjectiveSearcher.getFields("linkedEPSBearerIdentity", asn1Type);
        for (Asn1Type linkedEPSBearerIdentity : linkedEPSBearerIdentityies) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("linkedEPSBearerIdentity");
            String value = linkedEPSBearerIdentity.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * The hyphenated name "eps-BearerIdentity" must match the decoded field name exactly, and it
     * is a different field from linkedEPSBearerIdentity.
     */
    protected void getEpsBearerIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> epsBearerIdentities = ObjectiveSearcher.getFields("eps-BearerIdentity", asn1Type);
        for (Asn1Type epsBearerIdentity : epsBearerIdentities) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("eps-BearerIdentity");
            String value = epsBearerIdentity.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * One element per logicalChannelGroup match. No match adds nothing.
     */
    protected void getLogicalChannelGroup(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> logicalChannelGroups = ObjectiveSearcher.getFields("logicalChannelGroup", asn1Type);
        for (Asn1Type logicalChannelGroup : logicalChannelGroups) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("logicalChannelGroup");
            String value = logicalChannelGroup.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }
    
    /**
     * Searches the hyphenated name "srb-Identity", unlike the underscore form used for DRBs.
     */
    protected void getSrbIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> srbIdentities = ObjectiveSearcher.getFields("srb-Identity", asn1Type);
        for (Asn1Type srbIdentity : srbIdentities) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("srb-Identity");
            String value = srbIdentity.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }
    
    /**
     * Reports each user_plane_status value as text.
     */
    protected void getUserPlaneStatus(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> userPlaneStatuses = ObjectiveSearcher.getFields("user_plane_status", asn1Type);
        for (Asn1Type userPlaneStatus : userPlaneStatuses) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("user_plane_status");
            String value = userPlaneStatus.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }
    
    /**
     * Every SgNB-UE-X2AP-ID match is reported as its toString text.
     */
    protected void getSgNBUEX2APID(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> sgNBUEX2APIDs = ObjectiveSearcher.getFields("SgNB-UE-X2AP-ID", asn1Type);
        for (Asn1Type sgNBUEX2APID : sgNBUEX2APIDs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("SgNB-UE-X2AP-ID");
            String value = sgNBUEX2APID.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }
    
    /**
     * Each physCellId found anywhere in the message becomes its own element, so neighbour or
     * target cells are listed alongside the serving one.
     */
    protected void getPhysCellId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> physCellIds = ObjectiveSearcher.getFields("physCellId", asn1Type);
        for (Asn1Type physCellId : physCellIds) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("physCellId");
            String value = physCellId.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }
    
    /**
     * Last step of getGeneralParameters. Every ssbFrequency match is added as text.
     */
    protected void getSsbFrequency(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> ssbFrequencies = ObjectiveSearcher.getFields("ssbFrequency", asn1Type);
        for(Asn1Type ssbFrequency : ssbFrequencies) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("ssbFrequency");
            String value = ssbFrequency.toString();
            element.setElementValue(value);
            elements.add(element);
        }
    }

}
