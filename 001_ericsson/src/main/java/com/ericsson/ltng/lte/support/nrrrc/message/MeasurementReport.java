/*
 * Turns a decoded NR-RRC MeasurementReport into flow-trace elements. getMsgSpecificParameters
 * emits the measId event element, then, for each of the serving and neighbour result lists that is
 * present, the physical cell ids followed by a struct of converted rsrp, rsrq and sinr values.
 * Whether a list is LTE or NR is decided by the presence of a MeasResultEUTRA field, which selects
 * both the cell-id field searched and the rsrp and rsrq conversion formulas. Its anonymised set is
 * narrower than the base class's.
 */
package com.ericsson.ltng.lte.support.nrrrc.message;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.ericsson.ltng.lte.support.nrrrc.NrRrcParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * RRC Measurement report handler.
 */
public class MeasurementReport extends NrRrcParameterBuilder {

    /**
     * Same sequence as the base version minus shortI-RNTI, resumeIdentity, physCellId and
     * fiveG-TMSI.
     */
    @Override
    public void getAnonParameters(ILayer layerEvent, List<FlowTraceRecordElement> anonParams) {
        // Needs the layer's "pdu" field; every extractor below searches within it.
        Asn1Type pdu = layerEvent.getField("pdu").getValue(Asn1Type.class);

        getErabId(anonParams, pdu);
        getGtpTeid(anonParams, pdu);
        getMmec(anonParams, pdu);
        getQci(anonParams, pdu);
        getMmeGId(anonParams, pdu);
        getCauses(anonParams, pdu);
        getLogicalChannelIdentity(anonParams, pdu);
        getDrbIdentity(anonParams, pdu);
        getLinkedEPSBearerIdentity(anonParams, pdu);
        getEpsBearerIdentity(anonParams, pdu);
        getLogicalChannelGroup(anonParams, pdu);
        getSrbIdentity(anonParams, pdu);
        getUserPlaneStatus(anonParams, pdu);
        getSgNBUEX2APID(anonParams, pdu);
        getSsbFrequency(anonParams, pdu);
    }

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layerEvent, boolean anon) {
        // Elements keep insertion order: the measId element first, then serving, then neighbour
        // results.
        List<FlowTraceRecordElement> ftre = new ArrayList<>();
        Asn1Type pdu = layerEvent.getField("pdu").getValue(Asn1Type.class);

        // measId is read with no null check, so the PDU must contain it as an integer; its long
        // value is narrowed to int, and setUeMap must already have run or getMeasurementEvents
        // returns null.
        Asn1Integer measId = (Asn1Integer) ObjectiveSearcher.getField("measId", pdu);
        FlowTraceRecordElementSimple elementMeasId = getMeasurementEvents().createEventParameter((int) measId.value);
        ftre.add(elementMeasId);

        // A missing list is skipped; the name passed becomes the struct's element name.
        Asn1Type measResultServingMOList = ObjectiveSearcher.getField("measResultServingMOList", pdu);
        if (measResultServingMOList != null) {
            addMeasurements(ftre, measResultServingMOList, "ServingMOList");
        }
        Asn1Type measResultNeighCells = ObjectiveSearcher.getField("measResultNeighCells", pdu);
        if (measResultNeighCells != null) {
            addMeasurements(ftre, measResultNeighCells, "NeighCells");
        }
        return ftre;
    }

    /**
     * Physical cell ids go straight into ftre ahead of the struct; the struct is appended only if
     * at least one rsrp, rsrq or sinr field was found, so no empty struct is ever added.
     */
    private void addMeasurements(List<FlowTraceRecordElement> ftre, Asn1Type asn1Type, String name) {

        /* Check if this is measurement field of type 4G or 5G */
        boolean is4GType = ObjectiveSearcher.getField("MeasResultEUTRA", asn1Type) != null;

        // LTE lists expose "eutra-PhysCellId"; NR lists use the two-argument getPhysCellId.
        if (is4GType) {
            getPhysCellId(ftre, asn1Type, "eutra-PhysCellId");
        } else {
            getPhysCellId(ftre, asn1Type);
        }

        // One struct per result list, holding rsrp elements first, then rsrq, then sinr.
        FlowTraceRecordElementStruct structElement = new FlowTraceRecordElementStruct();
        structElement.setElementName(name);
        boolean structContainsElem = false;

        String elementNameRsrp = "rsrp";
        // Each rsrp field found under asn1Type becomes its own element in the same struct.
        List<Asn1Type> paramsRsrp = ObjectiveSearcher.getFields("rsrp", asn1Type);

        if (!paramsRsrp.isEmpty()) {
            if (is4GType) {
                structContainsElem = addLteRsrp(structElement, structContainsElem, elementNameRsrp, paramsRsrp);
            } else {
                structContainsElem = addNrRsrp(structElement, structContainsElem, elementNameRsrp, paramsRsrp);
            }
        }

        String elementNameRsrq = "rsrq";
        List<Asn1Type> paramsRsrq = ObjectiveSearcher.getFields("rsrq", asn1Type);

        if (!paramsRsrq.isEmpty()) {
            if (is4GType) {
                structContainsElem = addLteRsrq(structElement, structContainsElem, paramsRsrq, elementNameRsrq);
            } else {
                structContainsElem = addNrRsrq(structElement, structContainsElem, paramsRsrq, elementNameRsrq);
            }
        }

        String elementNameSinr = "sinr";
        List<Asn1Type> paramsSinr = ObjectiveSearcher.getFields("sinr", asn1Type);

        // sinr uses one formula for both LTE and NR lists.
        if (!paramsSinr.isEmpty()) {
            structContainsElem = addSinr(structElement, structContainsElem, paramsSinr, elementNameSinr);
        }

        if (structContainsElem) {
            ftre.add(structElement);
        }
    }

    /**
     * Add Nr rsrp.
     * 
     * @param structElement FlowTraceRecordElementStruct
     * @param structContainsElem boolean
     * @param elementNameRsrp String
     * @param paramsRsrp List<Asn1Type>
     * @return structContainsElem boolean
     */
    private boolean addNrRsrp(FlowTraceRecordElementStruct structElement, boolean structContainsElem, String elementNameRsrp,
            List<Asn1Type> paramsRsrp) {
        // structContainsElem turns true on the first field; both callers pass only non-empty
        // lists, so the return is always true. Each field must be an Asn1Integer or the cast
        // throws ClassCastException.
        for (Asn1Type field : paramsRsrp) {
            structContainsElem = true;
            FlowTraceRecordElementSimple elementRsrp = new FlowTraceRecordElementSimple();
            elementRsrp.setElementName(elementNameRsrp);
            long newValue = ((Asn1Integer) field).value;
            // Example: a reported 60 becomes -97.
            newValue = newValue - 157;
            elementRsrp.setElementValue(String.valueOf(newValue));
            structElement.addElement(elementRsrp);
        }
        return structContainsElem;
    }

    /**
     * Add Lte rsrp.
     * 
     * @param structElement FlowTraceRecordElementStruct
     * @param structContainsElem boolean
     * @param elementNameRsrp String
     * @param paramsRsrp List<Asn1Type>
     * @return structContainsElem boolean
     */
    private boolean addLteRsrp(FlowTraceRecordElementStruct structElement, boolean structContainsElem, String elementNameRsrp,
            List<Asn1Type> paramsRsrp) {
        // Same flag rule and cast requirement as addNrRsrp.
        for (Asn1Type field : paramsRsrp) {
            structContainsElem = true;
            FlowTraceRecordElementSimple elementRsrp = new FlowTraceRecordElementSimple();
            elementRsrp.setElementName(elementNameRsrp);
            long newValue = ((Asn1Integer) field).value;
            // Positive values are offset by 141, zero and negatives by 140: 50 gives -91, 0 gives
            // -140, -5 gives -145.
            if (newValue > 0) {
                newValue = newValue - 141;
            } else {
                newValue = newValue - 140;
            }
            elementRsrp.setElementValue(String.valueOf(newValue));
            structElement.addElement(elementRsrp);
        }
        return structContainsElem;
    }

    /**
     * Add Nr rsrq.
     * 
     * @param structElement FlowTraceRecordElementStruct
     * @param structContainsElem boolean
     * @param paramsRsrq List<Asn1Type>
     * @param elementNameRsrq String
     * @return structContainsElem boolean
     */
    private boolean addNrRsrq(FlowTraceRecordElementStruct structElement, boolean structContainsElem, List<Asn1Type> paramsRsrq,
            String elementNameRsrq) {
        for (Asn1Type field : paramsRsrq) {
            structContainsElem = true;
            FlowTraceRecordElementSimple elementRsrq = new FlowTraceRecordElementSimple();
            elementRsrq.setElementName(elementNameRsrq);
            long newValue = ((Asn1Integer) field).value;
            // Half-step scale: 40 gives -23.0; String.valueOf on a double always prints a decimal
            // point.
            double resVal = 0.5 * newValue - 43;
            elementRsrq.setElementValue(String.valueOf(resVal));
            structElement.addElement(elementRsrq);
        }
        return structContainsElem;
    }

    /**
     * Add Lte rsrq.
     * 
     * @param structElement FlowTraceRecordElementStruct
     * @param structContainsElem boolean
     * @param paramsRsrq List<Asn1Type>
     * @param elementNameRsrq String
     * @return structContainsElem boolean
     */
    private boolean addLteRsrq(FlowTraceRecordElementStruct structElement, boolean structContainsElem, List<Asn1Type> paramsRsrq,
            String elementNameRsrq) {
        for (Asn1Type field : paramsRsrq) {
            structContainsElem = true;
            FlowTraceRecordElementSimple elementRsrq = new FlowTraceRecordElementSimple();
            elementRsrq.setElementName(elementNameRsrq);
            long newValue = ((Asn1Integer) field).value;
            double resVal = 0;
            // Piecewise mapping with fixed results at -30, 0, 34 and 46 and a different offset in
            // each open range: -10 gives 2 - 0.5 * 53 = -24.5, 20 gives -10.0, 40 gives -0.5.
            if (newValue == -30) {
                resVal = -34;
            } else if (newValue > -30 && newValue < 0) {
                resVal = 2 - 0.5 * (45 - newValue - 2);
            } else if (newValue == 0) {
                resVal = -19.5;
            } else if (newValue > 0 && newValue < 34) {
                resVal = 2 - 0.5 * (45 - newValue - 1);
            } else if (newValue == 34) {
                resVal = -3;
            } else if (newValue > 34 && newValue < 46) {
                resVal = 2 - 0.5 * (45 - newValue);
            } else if (newValue == 46) {
                resVal = 2.5;
            } else {
                // Anything below -30 or above 46 is reported as -255.0.
                resVal = -255;
            }
            elementRsrq.setElementValue(String.valueOf(resVal));
            structElement.addElement(elementRsrq);
        }
        return structContainsElem;
    }

    /**
     * Add Sinr.
     * 
     * @param structElement FlowTraceRecordElementStruct
     * @param structContainsElem boolean
     * @param paramsSinr List<Asn1Type>
     * @param elementNameSinr String
     * @return structContainsElem boolean
     */
    private boolean addSinr(FlowTraceRecordElementStruct structElement, boolean structContainsElem, List<Asn1Type> paramsSinr,
            String elementNameSinr) {
        // Each sinr field must be an Asn1Integer, otherwise the cast throws ClassCastException.
        for (Asn1Type field : paramsSinr) {
            structContainsElem = true;
            FlowTraceRecordElementSimple elementSinr = new FlowTraceRecordElementSimple();
            elementSinr.setElementName(elementNameSinr);
            long newValue = ((Asn1Integer) field).value;
            // Same scale for LTE and NR: 50 gives 2.0, 0 gives -23.0.
            double resVal = 0.5 * newValue - 23;
            elementSinr.setElementValue(String.valueOf(resVal));
            structElement.addElement(elementSinr);
        }
        return structContainsElem;
    }
}
