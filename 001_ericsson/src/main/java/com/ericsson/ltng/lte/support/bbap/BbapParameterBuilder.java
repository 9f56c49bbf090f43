package com.ericsson.ltng.lte.support.bbap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;

/**
 * Represents the BBAP Parameters Builder. This Builder is responsible on
 * reading and storing of specific parameters from the Message and the Lower
 * layers.
 *
 */
public abstract class BbapParameterBuilder extends AbstractAsn1ParameterBuilder {

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ericsson.ltng.lte.support.IParametersBuilder#getAnonParameters(com.
     * ericsson.jango.core.message.ILayer,
     * java.util.List<com.ericsson.ltng.core.util.FlowTraceRecordElement>)
     */
    @Override
    public void getAnonParameters(ILayer protocol, List<FlowTraceRecordElement> flowTraceRecords) {

        // Every lookup below searches this one decoded PDU. The call order sets the order in which
        // records are appended, and a field the PDU does not carry adds nothing.
        Asn1Type pdu = protocol.getField("pdu").getValue(Asn1Type.class);

        // Get the PDUSessionType
        getFieldValue(flowTraceRecords, pdu, "PDUSessionType", "PDUSessionType");

        // Get the qosFlowIdentifier
        getFieldValue(flowTraceRecords, pdu, "qosFlowIdentifier", "qosFlowIdentifier");

        // Get the priorityLevelARP
        getFieldValue(flowTraceRecords, pdu, "priorityLevelARP", "priorityLevelARP");

    }

    /**
     * Handles the Generic value getting from the Grandchild ASN
     *
     * @param flowTraceRecords
     * @param parent
     * @param fieldName
     * @param flowTraceElementName
     */
    protected void getFieldValue(final List<FlowTraceRecordElement> flowTraceRecords, final Asn1Type parent,
            final String fieldName, final String flowTraceElementName) {
        // A field the search does not find adds no record, so the list grows only by fields that
        // are present. Each added record is marked sensitive and its value rendered in decimal.
        final Asn1Type field = ObjectiveSearcher.getField(fieldName, parent);
        if (field != null) {
            final FlowTraceRecordElementSimple record = new FlowTraceRecordElementSimple();
            record.setIsSensitive(true);
            record.setElementName(flowTraceElementName);
            String value = Utils.getValueAsDecString(field);
            record.setElementValue(value);
            flowTraceRecords.add(record);
        }
    }

}
