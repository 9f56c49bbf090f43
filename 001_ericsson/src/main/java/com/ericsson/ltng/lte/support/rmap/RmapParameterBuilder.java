package com.ericsson.ltng.lte.support.rmap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;

/**
 * SuperClass for RMAP parameter builder classes. This class implements common RMAP parameter builder functions.
 */
public abstract class RmapParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * this method fills anon parameters for RMAP
     *
     * @param layer         current layer
     * @param flowRecordBin flow record bin that will be populated with the parameters
     */
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> flowRecordBin) {
        // Each field below is added only if it occurs in the PDU, in this fixed order. The alias
        // matches the ASN.1 name, so elements are labelled as in the PDU.
        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        getFieldValue(flowRecordBin, pdu, "PDUSessionType", "PDUSessionType");
        getFieldValue(flowRecordBin, pdu, "qosFlowIdentifier", "qosFlowIdentifier");
        getFieldValue(flowRecordBin, pdu, "priorityLevelARP", "priorityLevelARP");
    }

    /**
     * Extracts the field from pdu and adds it to flowRecordBin.
     *
     * @param flowRecordBin flowRecordBin elements list
     * @param pdu           asn1 parent instance
     * @param fieldName     field name that should be extracted from asn1 instance
     * @param fieldAlias    field name that will be presented
     */
    protected void getFieldValue(List<FlowTraceRecordElement> flowRecordBin, Asn1Type pdu, String fieldName, String fieldAlias) {
        // A field that is not found adds nothing, so the bin may get fewer elements than
        // requested. Every element added here is flagged sensitive and carries the value as a
        // decimal string.
        Asn1Type field = ObjectiveSearcher.getField(fieldName, pdu);

        if (field != null) {
            FlowTraceRecordElementSimple re = new FlowTraceRecordElementSimple();
            re.setIsSensitive(true);
            re.setElementName(fieldAlias);
            String fieldValue = Utils.getValueAsDecString(field);
            re.setElementValue(fieldValue);
            flowRecordBin.add(re);
        }
    }

}
