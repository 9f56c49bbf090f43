/*
 * Base class for NR-RRC parameter builders: it collects sensitive fields from a decoded ASN.1 PDU
 * into a caller-supplied list, and holds per-UE measurement-event state for subclasses.
 * getAnonParameters reads the layer's "pdu" field once and hands it to a fixed sequence of
 * extractors, all writing into the same list. setUeMap must be called before a subclass asks
 * getMeasurementEvents for its events object, because the field stays null until then.
 */
package com.ericsson.ltng.lte.support.nrrrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.Convert;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.MeasIdMapper;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.ericsson.ltng.lte.support.MeasurementEvents;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract NR-RRC parameter builder.
 */
public abstract class NrRrcParameterBuilder extends AbstractAsn1ParameterBuilder {

    private static final Logger log = LoggerFactory.getLogger(NrRrcParameterBuilder.class);
    /**
     * Number of low-order bits dropped from the converted 5G-S-TMSI part 1 value before masking.
     */
    private static final int UNUSED_FIVE_G_TMSI_BITS = 1;
    /**
     * Mask that keeps only the low 32 bits of the shifted value.
     */
    private static final long FIVE_G_TMSI_BITS = 0xFFFFFFFFL;

    /**
     * Null until setUeMap runs; each call replaces it rather than merging into it.
     */
    private MeasurementEvents m_measurementEvents;

    /**
     * NR-RRC builders add no general parameters here; genParams is left unchanged.
     */
    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> genParams) {
    }

    @Override
    public void getAnonParameters(ILayer layerEvent, List<FlowTraceRecordElement> anonParams) {
        // The layer must carry a "pdu" field holding an ASN.1 value; every extractor below
        // searches within it.
        Asn1Type asn1Type = layerEvent.getField("pdu").getValue(Asn1Type.class);

        // The order of these calls is the order in which their elements appear in anonParams.
        getErabId(anonParams, asn1Type);
        getGtpTeid(anonParams, asn1Type);
        getMmec(anonParams, asn1Type);
        getQci(anonParams, asn1Type);
        getMmeGId(anonParams, asn1Type);
        getFieldValue(anonParams, asn1Type, "shortI-RNTI", "shortI-RNTI");
        getFieldValue(anonParams, asn1Type, "resumeIdentity", "resumeIdentity");
        getCauses(anonParams, asn1Type);
        getLogicalChannelIdentity(anonParams, asn1Type);
        getDrbIdentity(anonParams, asn1Type);
        getLinkedEPSBearerIdentity(anonParams, asn1Type);
        getEpsBearerIdentity(anonParams, asn1Type);
        getLogicalChannelGroup(anonParams, asn1Type);
        getSrbIdentity(anonParams, asn1Type);
        getUserPlaneStatus(anonParams, asn1Type);
        getSgNBUEX2APID(anonParams, asn1Type);
        getPhysCellId(anonParams, asn1Type, "physCellId");
        getSsbFrequency(anonParams, asn1Type);
        getFiveGTmsi(anonParams, asn1Type);
    }

    /**
     * Set up NR-RRC configuration map.
     * 
     * @param ueTraceId
     *            assigned to in-coming message
     * @param ueMap
     *            in-coming configuration
     */
    public void setUeMap(long ueTraceId, Map<Long, MeasIdMapper> ueMap) {
        log.info("Setting up nrrrc configuration map for ue_trace_id {}", ueTraceId);
        m_measurementEvents = new MeasurementEvents(ueTraceId, ueMap);
    }

    protected MeasurementEvents getMeasurementEvents() {
        return m_measurementEvents;
    }

    /**
     * Each field whose name equals context yields one sensitive element, always named "physCellId"
     * even when context is another field such as "eutra-PhysCellId"; no matches adds nothing.
     */
    protected void getPhysCellId(List<FlowTraceRecordElement> anonParams, Asn1Type asn1Type, String context) {
        List<Asn1Type> physCellIds = ObjectiveSearcher.getFields(context, asn1Type);
        FlowTraceRecordElementSimple element;
        String value;
        for (Asn1Type physCellId : physCellIds) {
            element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("physCellId");
            value = physCellId.toString();
            element.setElementValue(value);
            anonParams.add(element);
        }
    }

    protected void getFiveGTmsi(List<FlowTraceRecordElement> anonParams, Asn1Type asn1Type) {
        // The cast assumes the found field is a bit string; any other type throws
        // ClassCastException.
        Asn1BitString ng5GSTmsiPart1 = (Asn1BitString) ObjectiveSearcher.getField("ng_5G_S_TMSI_Part1", asn1Type);
        if (ng5GSTmsiPart1 != null) {
            // The unsigned shift avoids sign extension; for example a converted value of
            // 0x1FFFFFFFF shifts to 0xFFFFFFFF, which the mask keeps, giving 4294967295.
            long value = Convert.toULong(ng5GSTmsiPart1.value) >>> UNUSED_FIVE_G_TMSI_BITS;
            long fiveGTmsi = value & FIVE_G_TMSI_BITS;
            createIntegerElement(fiveGTmsi, anonParams);
        }
    }

    /**
     * Adds one sensitive element named parameterDescription, with the value as a decimal string,
     * only when the parameter field is found.
     */
    protected void getFieldValue(List<FlowTraceRecordElement> anonParams, Asn1Type params, String parameter, String parameterDescription) {
        Asn1Type value = ObjectiveSearcher.getField(parameter, params);
        if (value != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName(parameterDescription);
            String elementValue = Utils.getValueAsDecString(value);
            element.setElementValue(elementValue);
            anonParams.add(element);
        }
    }

    private void createIntegerElement(long value, List<FlowTraceRecordElement> anonParams) {
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setIsSensitive(true);
        element.setElementName("fiveG-TMSI");
        element.setElementValue(Long.toString(value));
        anonParams.add(element);
    }

}
