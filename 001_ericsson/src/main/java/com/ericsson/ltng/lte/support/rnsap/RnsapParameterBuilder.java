/*
 * Abstract base for RNSAP builders that turns a decoded RNSAP PDU into flow-trace record elements.
 * getAnonParameters adds nothing. getGeneralParameters takes the ASN.1 value of the layer's "pdu"
 * field and passes it, with the caller's list, to a fixed run of private extractors. Each
 * extractor looks up one or more field names with ObjectiveSearcher.getField, and when a value is
 * found it appends a FlowTraceRecordElementSimple that pairs a display name with a string form of
 * that value. The list is the only state the extractors share, and the order of the calls sets the
 * order of the appended elements.
 */
package com.ericsson.ltng.lte.support.rnsap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.List;

/**
 * SuperClass builders for RNSAP parameter builder classes. This class implements common RNSAP parameter builder functions.
 */
public abstract class RnsapParameterBuilder extends AbstractAsn1ParameterBuilder {


    /**
     * this method fills anon parameters for RNSAP
     *
     * @param rnsapMsg      current layer
     * @param flowRecordBin flow record bin that will be populated with the parameters
     */
    @Override
    public void getAnonParameters(ILayer rnsapMsg, List<FlowTraceRecordElement> flowRecordBin) {
    }

    /**
     * Instance-level list of the field names under which a connection frame number may appear.
     * handleCfnList walks it in this order, so the order here decides the order of any CFN entries
     * in the bin.
     */
    List<String> cfnList = Arrays.asList("cMConfigurationChangeCFN", "cfn", "cFN", "CFN");


    /**
     * Fills flowRecordBin in place and returns nothing. A field missing from the PDU is skipped
     * without a placeholder, so the bin can end up with anything from zero elements to several
     * dozen. The elements are appended after whatever the list already holds.
     */
    @Override
    public void getGeneralParameters(ILayer rnsapMsg, List<FlowTraceRecordElement> flowRecordBin) {

        // Every extractor below searches this one PDU object; the layer must expose a "pdu" field
        // that holds an ASN.1 value.
        Asn1Type pdu = rnsapMsg.getField("pdu").getValue(Asn1Type.class);


        // Most extractors add at most one element. handleCfnList can add one per matching name in
        // cfnList.
        getMeasId(flowRecordBin, pdu);

        getRlId(flowRecordBin, pdu);

        getTxCodePwrVal(flowRecordBin, pdu);

        getCID(flowRecordBin, pdu);

        getPwrAdjType(flowRecordBin, pdu);

        getDlPwr(flowRecordBin, pdu);

        getDedMeasType(flowRecordBin, pdu);

        getConvertBindID(flowRecordBin, pdu);

        getAddr(flowRecordBin, pdu);

        getCause(flowRecordBin, pdu);

        getReportArea(flowRecordBin, pdu);

        getExtentionVal(flowRecordBin, pdu);

        getCoOrds(flowRecordBin, pdu);

        getLat(flowRecordBin, pdu);

        getlongitude(flowRecordBin, pdu);

        getUncertaintyCode(flowRecordBin, pdu);

        getAccuracyCode(flowRecordBin, pdu);

        getDLsfslotFormats(flowRecordBin, pdu);

        getULsf(flowRecordBin, pdu);

        getTxDivInd(flowRecordBin, pdu);

        getDivMode(flowRecordBin, pdu);

        getTransId(flowRecordBin, pdu);

        getRncId(flowRecordBin, pdu);

        getSrnti(flowRecordBin, pdu);

        getImsi(flowRecordBin, pdu);

        getTgpsi(flowRecordBin, pdu);

        // The CFN names are passed in from the field rather than hard-coded in the method, so the
        // same loop serves every spelling.
        handleCfnList(flowRecordBin, cfnList, pdu);

        getPsc(flowRecordBin, pdu);


    }

    /**
     * Reports the measurement id under "measId". The cast assumes the match is an Asn1Integer.
     */
    private void getMeasId(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {
        Asn1Integer measId = (Asn1Integer) ObjectiveSearcher.getField("measurementID", pdu);

        // Falls back to the capitalised name only when the lower-case lookup found nothing, so at
        // most one measId element is added even if both names are present.
        if (measId == null) {
            measId = (Asn1Integer) ObjectiveSearcher.getField("MeasurementID", pdu);
        }

        if (measId != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("measId");
            re.setElementValue(measId.toString());
            flowRecordBin.add(re);

        }
    }

    private void getRlId(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Integer id = (Asn1Integer) ObjectiveSearcher.getField("rL-ID", pdu);

        if (id != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("rL-ID");
            re.setElementValue(id.toString());
            flowRecordBin.add(re);

        }

    }

    /**
     * Same pattern as getRlId: a single lookup, cast to Asn1Integer, and the value recorded
     * through toString.
     */
    private void getTxCodePwrVal(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Integer txCodePwrVal = (Asn1Integer) ObjectiveSearcher.getField("transmittedCodePowerValue", pdu);

        if (txCodePwrVal != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("txCodePwrVal");
            re.setElementValue(txCodePwrVal.toString());
            flowRecordBin.add(re);

        }
    }

    private void getCID(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Integer cId = (Asn1Integer) ObjectiveSearcher.getField("c-ID", pdu);

        if (cId != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("C-ID");
            re.setElementValue(cId.toString());
            flowRecordBin.add(re);
        }
    }

    private void getPwrAdjType(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        // Enumerated fields such as this one are recorded through the runtime's toString of the
        // enum value, not through a Utils formatter.
        Asn1Enumerated pwrAdjType = (Asn1Enumerated) ObjectiveSearcher.getField("PowerAdjustmentType", pdu);

        if (pwrAdjType != null) {
            String pwrAdjTypeValue = pwrAdjType.toString();

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("PwrAdjType");
            re.setElementValue(pwrAdjTypeValue);
            flowRecordBin.add(re);

        }
    }

    private void getDlPwr(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type dlPwrType = ObjectiveSearcher.getField("DL-Power", pdu);

        // Unlike the casting extractors, this one checks the runtime type name before using the
        // value. A DL-Power that is not an Asn1Integer is skipped instead of recorded.
        if (dlPwrType != null && dlPwrType.getAsn1TypeName().equals("Asn1Integer")) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("DL-Power");
            re.setElementValue(dlPwrType.toString());
            flowRecordBin.add(re);

        }
    }

    private void getDedMeasType(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Enumerated dedMesType = (Asn1Enumerated) ObjectiveSearcher.getField("DedicatedMeasurementType", pdu);

        if (dedMesType != null) {
            String dedMesTypeValue = dedMesType.toString();

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("DedMeasType");
            re.setElementValue(dedMesTypeValue);
            flowRecordBin.add(re);

        }
    }

    /**
     * Records the binding id as a hex string.
     */
    private void getConvertBindID(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type bindingId = ObjectiveSearcher.getField("bindingID", pdu);

        if (bindingId != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            // The only element in this class flagged as sensitive, which sets it apart for the
            // anonymising paths handled elsewhere.
            re.setIsSensitive(true);
            re.setElementName("convertBindID");
            String bindingIdValue = Utils.getValueAsHexString(bindingId);
            re.setElementValue(bindingIdValue);
            flowRecordBin.add(re);

        }
    }


    private void getAddr(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type addrType = ObjectiveSearcher.getField("transportLayerAddress", pdu);

        if (addrType != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("addr");
            re.setElementValue(addrType.toString());
            flowRecordBin.add(re);

        }

    }

    /**
     * For the cause CHOICE, only the name of the selected alternative is recorded, not the value
     * inside it.
     */
    private void getCause(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Choice cause = (Asn1Choice) ObjectiveSearcher.getField("cause", pdu);

        if (cause != null) {

            String causeValue = cause.getElemName();

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("cause");
            re.setElementValue(causeValue);
            flowRecordBin.add(re);

        }
    }

    private void getReportArea(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type reportArea = ObjectiveSearcher.getField("reportArea", pdu);

        if (reportArea != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("reportArea");
            re.setElementValue(reportArea.toString());
            flowRecordBin.add(re);
        }
    }

    private void getExtentionVal(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type extentionVal = ObjectiveSearcher.getField("extensionValue", pdu);

        // Goes on only when extensionValue is a CHOICE; other types are ignored.
        if (extentionVal != null && extentionVal.getAsn1TypeName().equals("Asn1Choice")) {

            String elementName = ((Asn1Choice) extentionVal).getElemName();

            // Built before the branch but added only in one of the two branches. Any other
            // selected alternative leaves the bin unchanged.
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();

            if (elementName.equals("CellCapabilityContainer-FDD")) {
                // Searches the PDU again by the alternative's name, not inside the CHOICE, and
                // records that field as hex under the short alias "cccFDD".
                Asn1Type extentionElem = ObjectiveSearcher.getField("CellCapabilityContainer-FDD", pdu);
                re.setElementName("cccFDD");
                re.setElementValue(Utils.getValueAsHexString(extentionElem));
                flowRecordBin.add(re);
            } else if (elementName.equals("TnlQos")) {
                Asn1Type extentionElem = ObjectiveSearcher.getField("TnlQos", pdu);
                re.setElementName("TnlQos");
                re.setElementValue(Utils.getValueAsHexString(extentionElem));
                flowRecordBin.add(re);
            }

        }
    }

    private void getCoOrds(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        // Reads latitudeSign, an enumerated value, and records it under the label "CoOrds".
        Asn1Enumerated coOrdsType = (Asn1Enumerated) ObjectiveSearcher.getField("latitudeSign", pdu);

        if (coOrdsType != null) {
            String coOrdsTypeValue = coOrdsType.toString();
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("CoOrds");
            re.setElementValue(coOrdsTypeValue);
            flowRecordBin.add(re);

        }

    }

    private void getLat(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Integer latType = (Asn1Integer) ObjectiveSearcher.getField("latitude", pdu);

        if (latType != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("lat");
            re.setElementValue(latType.toString());
            flowRecordBin.add(re);

        }

    }

    /**
     * Recorded under the short name "long".
     */
    private void getlongitude(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Integer longitude = (Asn1Integer) ObjectiveSearcher.getField("longitude", pdu);

        if (longitude != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("long");
            re.setElementValue(longitude.toString());
            flowRecordBin.add(re);

        }

    }

    private void getUncertaintyCode(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Integer uncertCode = (Asn1Integer) ObjectiveSearcher.getField("uncertaintyCode", pdu);

        if (uncertCode != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("uncertaintyCode");
            re.setElementValue(uncertCode.toString());
            flowRecordBin.add(re);

        }
    }


    private void getAccuracyCode(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Integer accuracyCode = (Asn1Integer) ObjectiveSearcher.getField("accuracyCode", pdu);

        if (accuracyCode != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("accuracyCode");
            re.setElementValue(accuracyCode.toString());
            flowRecordBin.add(re);

        }
    }

    private void getDLsfslotFormats(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        // Despite its name, the slot format is read as an integer and recorded with toString.
        Asn1Integer dLsfslotFormats = (Asn1Integer) ObjectiveSearcher.getField("dl-DPCH-SlotFormat", pdu);

        if (dLsfslotFormats != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("DLsfslotFormats");
            re.setElementValue(dLsfslotFormats.toString());
            flowRecordBin.add(re);

        }

    }

    private void getULsf(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Enumerated ULsf = (Asn1Enumerated) ObjectiveSearcher.getField("minUL-ChannelisationCodeLength", pdu);

        if (ULsf != null) {

            String ULsfValue = ULsf.toString();

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("ULsf");
            re.setElementValue(ULsfValue);
            flowRecordBin.add(re);

        }

    }

    private void getTxDivInd(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Enumerated txDivInd = (Asn1Enumerated) ObjectiveSearcher.getField("transmitDiversityIndicator", pdu);

        if (txDivInd != null) {

            String txDivIndVal = txDivInd.toString();

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("txDivInd");
            re.setElementValue(txDivIndVal);
            flowRecordBin.add(re);

        }
    }

    private void getDivMode(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Enumerated divMode = (Asn1Enumerated) ObjectiveSearcher.getField("DiversityMode", pdu);

        if (divMode != null) {

            String divModeValue = divMode.toString();

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("DivMode");
            re.setElementValue(divModeValue);
            flowRecordBin.add(re);

        }

    }

    private void getTransId(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        // transactionID is a CHOICE whose selected alternative decides the label. For example,
        // selecting "longTransActionId" gives "transIdL", and any other alternative gives
        // "transIdS".
        Asn1Choice transactionId = (Asn1Choice) ObjectiveSearcher.getField("transactionID", pdu);

        if (transactionId != null) {

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();

            if (transactionId.getElemName().equals("longTransActionId")) {
                re.setElementName("transIdL");
            } else {
                re.setElementName("transIdS");
            }

            // Both alternatives are treated as integers, and the element's toString becomes the
            // value.
            Asn1Integer elem = ((Asn1Integer) transactionId.getElement());

            re.setElementValue(elem.toString());
            flowRecordBin.add(re);

        }

    }

    private void getRncId(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type rncId = ObjectiveSearcher.getField("RNC-ID", pdu);

        if (rncId != null) {

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("RNC-ID");
            // RNC-ID and S-RNTI are formatted through Utils as decimal strings, not through
            // toString.
            String fieldValue = Utils.getValueAsDecString(rncId);
            re.setElementValue(fieldValue);
            flowRecordBin.add(re);

        }

    }


    private void getSrnti(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type sRNTI = ObjectiveSearcher.getField("S-RNTI", pdu);

        if (sRNTI != null) {

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("S-RNTI");
            String fieldValue = Utils.getValueAsDecString(sRNTI);
            re.setElementValue(fieldValue);

            flowRecordBin.add(re);

        }
    }

    private void getImsi(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        // The search name includes a parent path segment before the alternative name.
        Asn1Choice imsi = (Asn1Choice) ObjectiveSearcher.getField("PermanentNAS-UE-Identity.imsi", pdu);

        // Records the IMSI only when the CHOICE's selected alternative is "imsi"; any other
        // identity alternative is skipped.
        if (imsi != null && imsi.getElemName().equals("imsi")) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("IMSI");
            re.setElementValue(imsi.getElement().toString());
            flowRecordBin.add(re);

        }
    }

    /**
     * Type name compared against getAsn1TypeName in handleCfnList.
     */
    private static final String INT = "Asn1Integer";

    /**
     * Records only that the gap pattern information is present. The element carries the name
     * "TGPSI" with an empty value and none of the field's content.
     */
    private void getTgpsi(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        Asn1Type tgpsi = ObjectiveSearcher.getField("Transmission-Gap-Pattern-Sequence-Information", pdu);

        if (tgpsi != null) {

            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("TGPSI");
            re.setElementValue("");

            flowRecordBin.add(re);

        }
    }

    private void handleCfnList(List<FlowTraceRecordElement> flowRecordBin, List<String> cfnList, Asn1Type pdu) {
        // Each name is looked up on its own. If two names both resolve to integers, two separate
        // "CFN" elements are added, in cfnList order.
        for (String field : cfnList) {
            Asn1Type cfn = ObjectiveSearcher.getField(field, pdu);

            // The type-name check skips a match that is not an integer, so a structure that
            // happens to share one of these names adds nothing.
            if (cfn != null && cfn.getAsn1TypeName().equals(INT)) {
                FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();

                re.setElementName("CFN");

                String fieldValue = Utils.getValueAsDecString(cfn);
                re.setElementValue(fieldValue);

                flowRecordBin.add(re);

            }
        }
    }

    private void getPsc(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu) {

        // Primary scrambling code, cast to Asn1Integer and recorded under "PSC". It is the last
        // element this method appends.
        Asn1Integer psc = (Asn1Integer) ObjectiveSearcher.getField("primaryScramblingCode", pdu);

        if (psc != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setElementName("PSC");
            re.setElementValue(psc.toString());
            flowRecordBin.add(re);

        }
    }

}
