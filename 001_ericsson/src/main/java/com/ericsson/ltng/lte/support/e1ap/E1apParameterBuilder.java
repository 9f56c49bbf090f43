/*
 * Collects E1AP fields from a decoded PDU into flow trace records and marks every record as
 * sensitive. getAnonParameters takes the pdu field of the layer and runs a fixed series of
 * lookups. Each helper searches the PDU for one ASN.1 field name and appends a record only when
 * the field is found. The list therefore grows in call order, and absent fields add nothing.
 * Subclasses such as GenericMsgParameterBuilder supply getMsgSpecificParameters.
 */
package com.ericsson.ltng.lte.support.e1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;

/**
 * Represents the E1AP Parameters Builder. This Builder is responsible on
 * reading and storing of specific parameters from the Message and the Lower
 * layers.
 *
 */
public abstract class E1apParameterBuilder extends AbstractAsn1ParameterBuilder {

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

        // Requires the layer to carry a field named pdu. Every later lookup searches within this
        // value.
        Asn1Type pdu = protocol.getField("pdu").getValue(Asn1Type.class);

        // Get the GNB-CU-CP-UE-E1AP-ID
        getGnbCuCpUeE1apId(flowTraceRecords, pdu);

        // Get the GNB-CU-UP-UE-E1AP-ID
        getGnbCuUpUeE1apId(flowTraceRecords, pdu);

        // Get the GNB-CU-CP-Name
        getFieldValue(flowTraceRecords, pdu, "GNB-CU-CP-Name", "gnbCuCpName");

        // Get the GNB-CU-UP-Name
        getFieldValue(flowTraceRecords, pdu, "GNB-CU-UP-Name", "gnbCuUpName");

        // Get the GTP-TEID
        getFieldValueHex(flowTraceRecords, pdu, "gTP-TEID", "gTP-TEID");

        // Get the S-NSSAI SST
        getFieldValueHex(flowTraceRecords, pdu, "sST", "sST");

        // Get the S-NSSAI SD
        getFieldValueHex(flowTraceRecords, pdu, "sD", "sD");

    }

    /**
     * Get GnbCuUpUeE1apId
     *
     * @param flowTraceRecords
     * @param pdu
     */
    protected void getGnbCuUpUeE1apId(final List<FlowTraceRecordElement> flowTraceRecords,
            final Asn1Type pdu) {
        // The cast requires the found field to be an Asn1Integer, and a field of another type
        // under this name throws ClassCastException. A missing field gives null and no record.
        final Asn1Integer gNBCUUPUEE1APID = (Asn1Integer) ObjectiveSearcher.getField("GNB-CU-UP-UE-E1AP-ID", pdu);

        if (gNBCUUPUEE1APID != null) {
            FlowTraceRecordElementSimple gnbCuUpUeE1apId = new FlowTraceRecordElementSimple();
            gnbCuUpUeE1apId.setIsSensitive(true);
            gnbCuUpUeE1apId.setElementName("gnbCuUpUeE1apId");
            // The value is written as a decimal string, unlike the hex helper used for the TEID
            // and slice fields.
            String value = Utils.getValueAsDecString(gNBCUUPUEE1APID);
            gnbCuUpUeE1apId.setElementValue(value);
            flowTraceRecords.add(gnbCuUpUeE1apId);
        }
    }

    /**
     * Get GnbCuCpUeE1apId
     *
     * @param flowTraceRecords
     * @param pdu
     */
    protected void getGnbCuCpUeE1apId(final List<FlowTraceRecordElement> flowTraceRecords,
            final Asn1Type pdu) {
        // Follows the same pattern as the CU-UP lookup under the CP identifier name. It is called
        // first, so its record comes before the CU-UP one.
        final Asn1Integer gNBCUCPUEE1APID = (Asn1Integer) ObjectiveSearcher.getField("GNB-CU-CP-UE-E1AP-ID", pdu);

        if (gNBCUCPUEE1APID != null) {
            FlowTraceRecordElementSimple gnbCuCpUeE1apId = new FlowTraceRecordElementSimple();
            gnbCuCpUeE1apId.setIsSensitive(true);
            gnbCuCpUeE1apId.setElementName("gnbCuCpUeE1apId");
            String value = Utils.getValueAsDecString(gNBCUCPUEE1APID);
            gnbCuCpUeE1apId.setElementValue(value);
            flowTraceRecords.add(gnbCuCpUeE1apId);
        }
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
        // No cast is made here, unlike in the identifier helpers. Any ASN.1 type found under
        // fieldName is accepted, and Utils turns it into a decimal string.
        final Asn1Type field = ObjectiveSearcher.getField(fieldName, parent);
        if (field != null) {
            final FlowTraceRecordElementSimple record = new FlowTraceRecordElementSimple();
            record.setIsSensitive(true);
            record.setElementName(flowTraceElementName);
            // The search name and the record name can differ. For example, GNB-CU-CP-Name is
            // stored as gnbCuCpName.
            String value = Utils.getValueAsDecString(field);
            record.setElementValue(value);
            flowTraceRecords.add(record);
        }
    }

    /**
     * Same as getFieldValue, except that Utils formats the value as a hex string. It is used for
     * GTP-TEID, SST and SD.
     */
    protected void getFieldValueHex(final List<FlowTraceRecordElement> flowTraceRecords, final Asn1Type parent,
            final String fieldName, final String flowTraceElementName) {
        final Asn1Type field = ObjectiveSearcher.getField(fieldName, parent);
        if (field != null) {
            final FlowTraceRecordElementSimple record = new FlowTraceRecordElementSimple();
            record.setIsSensitive(true);
            record.setElementName(flowTraceElementName);
            String value = Utils.getValueAsHexString(field);
            record.setElementValue(value);
            flowTraceRecords.add(record);
        }
    }

}
