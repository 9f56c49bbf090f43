package com.ericsson.ltng.lte.support.f1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.Convert;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;

/**
 * Represents the F1AP Parameters Builder. This Builder is responsible on
 * reading and storing of specific parameters from the Message and the Lower
 * layers.
 *
 */
public abstract class F1apParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * The 36-bit NR cell identity occupies five bytes, leaving 4 padding bits at the end.
     * GNB_ID_POSITION must equal the width of CELL_LOCAL_ID_BITS (14) so the gNB ID and cell local
     * ID neither overlap nor leave a gap.
     */
    private static final int UNUSED_NR_CELL_IDENTITY_BITS = 4;

    /**
     * Used to shift the NR Cell Identity value and reveal the GNB ID.
     */
    private static final int GNB_ID_POSITION = 14;

    /**
     * Used to mask (bitwise) the NR Cell Identity value and reveal the Cell Local ID.
     */
    private static final int CELL_LOCAL_ID_BITS = 0x3FFF;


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

        // Every lookup below searches this one PDU, and the call order sets the order of appended
        // records. A field the PDU lacks adds no record.
        Asn1Type pdu = protocol.getField("pdu").getValue(Asn1Type.class);

        // Get the gnbDuUeF1apId
        getGnbDuUeF1apId(flowTraceRecords, pdu);

        // Get the gnbCuUeF1apId
        getGnbCuUeF1apId(flowTraceRecords, pdu);

        // Get the pLMN_Identity
        getPlmnIdentity(flowTraceRecords, pdu);

        // Get gNBId and cellLocalId
        getGnbIdAndCellLocalId(flowTraceRecords, pdu);

        // Get the GNB-DU-Name
        getFieldValue(flowTraceRecords, pdu, "GNB-DU-Name", "GNB-DU-Name");

        // Get the GNB-CU-Name
        getFieldValue(flowTraceRecords, pdu, "GNB-CU-Name", "GNB-CU-Name");

        // Get the service-state
        getFieldValue(flowTraceRecords, pdu, "service-state", "service-state");

        // Get the freqBandIndicatorNr
        getFieldValue(flowTraceRecords, pdu, "freqBandIndicatorNr", "freqBandIndicatorNr");

        // Get the nRSCS
        getFieldValue(flowTraceRecords, pdu, "nRSCS", "nRSCS");

        // Get the nRNRB
        getFieldValue(flowTraceRecords, pdu, "nRNRB", "nRNRB");

        // Get the dRBId
        getFieldValue(flowTraceRecords, pdu, "dRBID", "dRBId");

        // Get the GTP-TEID
        getFieldValueHex(flowTraceRecords, pdu, "gTP-TEID", "gTP-TEID");

        // Get the S-NSSAI SST
        getFieldValueHex(flowTraceRecords, pdu, "sST", "sST");

        // Get the S-NSSAI SD
        getFieldValueHex(flowTraceRecords, pdu, "sD", "sD");

    }

    /**
     * Get GnbDuUeF1apId
     *
     * @param flowTraceRecords
     * @param pdu
     */
    protected void getGnbDuUeF1apId(final List<FlowTraceRecordElement> flowTraceRecords,
            final Asn1Type pdu) {
        // The search result is cast before the null check. A null result passes the cast, but a
        // field of any other type would throw ClassCastException here.
        final Asn1Integer gNBDUUEF1APID = (Asn1Integer) ObjectiveSearcher.getField("GNB-DU-UE-F1AP-ID", pdu);

        if (gNBDUUEF1APID != null) {
            FlowTraceRecordElementSimple gnbDuUeF1apId = new FlowTraceRecordElementSimple();
            gnbDuUeF1apId.setIsSensitive(true);
            gnbDuUeF1apId.setElementName("gnbDuUeF1apId");
            String value = Utils.getValueAsDecString(gNBDUUEF1APID);
            gnbDuUeF1apId.setElementValue(value);
            flowTraceRecords.add(gnbDuUeF1apId);
        }
    }

    /**
     * Get GnbCuUeF1apId
     *
     * @param flowTraceRecords
     * @param pdu
     */
    protected void getGnbCuUeF1apId(final List<FlowTraceRecordElement> flowTraceRecords,
            final Asn1Type pdu) {
        // Same cast rule as the DU lookup: only null or an Asn1Integer gets past this line.
        final Asn1Integer gNBCUUEF1APID = (Asn1Integer) ObjectiveSearcher.getField("GNB-CU-UE-F1AP-ID", pdu);

        if (gNBCUUEF1APID != null) {
            FlowTraceRecordElementSimple gnbCuUeF1apId = new FlowTraceRecordElementSimple();
            gnbCuUeF1apId.setIsSensitive(true);
            gnbCuUeF1apId.setElementName("gnbCuUeF1apId");
            String value = Utils.getValueAsDecString(gNBCUUEF1APID);
            gnbCuUeF1apId.setElementValue(value);
            flowTraceRecords.add(gnbCuUeF1apId);
        }
    }

    /**
     * Get PlmnIdentity
     *
     * @param flowTraceRecords
     * @param pdu
     */
    protected void getPlmnIdentity(final List<FlowTraceRecordElement> flowTraceRecords,
            final Asn1Type pdu) {
        // Prefer the PLMN identity inside NRCGI, otherwise search the whole PDU
        final Asn1Type nRCGI = ObjectiveSearcher.getField("NRCGI", pdu);
        if (nRCGI != null) {
            getPlmnIdentity(flowTraceRecords, nRCGI, "pLMN-Identity");
        } else {
            getPlmnIdentity(flowTraceRecords, pdu, "pLMN-Identity");
        }
    }

    /**
     * Get GnbIdAndCellLocalId
     *
     * @param flowTraceRecords
     * @param pdu
     */
    protected void getGnbIdAndCellLocalId(final List<FlowTraceRecordElement> flowTraceRecords,
            final Asn1Type pdu) {
        // The cell identity is searched across the whole PDU rather than inside NRCGI, unlike the
        // PLMN lookup. A found field of any type other than Asn1BitString throws
        // ClassCastException at the cast.
        final Asn1BitString nRCellIdentity = (Asn1BitString) ObjectiveSearcher.getField("nRCellIdentity", pdu);
        if (nRCellIdentity != null) {
            // Drop the unused trailing bits, then split into gNB ID and cell local ID
            final long nrCellIdentityBits = Convert.toULong(nRCellIdentity.value);
            // Example: nrCellIdentityBits 0xC00020 becomes 0xC0002. That gives gNBId 0xC0002 >>> 14 = 48
            // and cellLocalId 0xC0002 & 0x3FFF = 2. The split always treats the low 14 bits as the
            // cell local ID, leaving 22 bits for the gNB ID.
            final long nRCellIdentityValue = nrCellIdentityBits >>> UNUSED_NR_CELL_IDENTITY_BITS;
            final long gNBId = nRCellIdentityValue >>> GNB_ID_POSITION;
            final long cellLocalId = nRCellIdentityValue & CELL_LOCAL_ID_BITS;
            createIntegerElement("gNBId", gNBId, flowTraceRecords);
            createIntegerElement("cellLocalId", cellLocalId, flowTraceRecords);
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
        // A missing field adds no record. Found values are rendered in decimal and the record is
        // marked sensitive.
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

    /**
     * Same as getFieldValue except the value is rendered as a hex string. It is used for the TEID
     * and S-NSSAI parts.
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

    /**
     * Helper function to create flow trace elements from integer values
     *
     * @param key
     * @param decimalVal
     * @param flowTraceRecords
     */
    private void createIntegerElement(final String key, final long decimalVal,
            final List<FlowTraceRecordElement> flowTraceRecords) {
        // The value is written with Long.toString, so it is signed decimal. The unsigned shifts
        // and the mask in the caller keep both values non-negative.
        final FlowTraceRecordElementSimple record = new FlowTraceRecordElementSimple();
        record.setIsSensitive(true);
        record.setElementName(key);
        record.setElementValue(Long.toString(decimalVal));
        flowTraceRecords.add(record);
    }
}
