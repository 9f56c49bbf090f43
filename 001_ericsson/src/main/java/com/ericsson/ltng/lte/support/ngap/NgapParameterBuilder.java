/*
 * Extracts identifiers from a decoded NGAP ASN.1 PDU into flow-trace elements for the anonymised
 * view. getAnonParameters takes the "pdu" field of the layer and runs a fixed sequence of helpers.
 * Each helper searches the PDU by IE name with ObjectiveSearcher and appends one element to the
 * caller's list only when the IE is found, so an absent IE adds nothing. Every element created
 * here is marked sensitive. The GenericMsgParameterBuilder in this package extends this class and
 * adds no message-specific parameters.
 */
package com.ericsson.ltng.lte.support.ngap;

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

public abstract class NgapParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * The 36-bit NR cell identity fills 40 bits of bytes, so these 4 trailing padding bits are
     * shifted away before the value is split.
     */
    private static final int UNUSED_NR_CELL_IDENTITY_BITS = 4;
    /**
     * The cell local ID takes the low 14 bits and the gNB ID everything above them;
     * CELL_LOCAL_ID_BITS (0x3FFF, 16383) must keep the same width as this shift.
     */
    private static final int GNB_ID_POSITION = 14;
    private static final int CELL_LOCAL_ID_BITS = 0b0011_1111_1111_1111;

    @Override
    public void getAnonParameters(final ILayer layer,
                                  final List<FlowTraceRecordElement> elements) {
        // Elements are appended after any already in the list, in the order of the calls below.
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        getAmfUeNgapId(elements, asn1Type);
        getRanUeNgapId(elements, asn1Type);
        getFieldValue(elements,asn1Type,"fiveG-TMSI","fiveG-TMSI");
        getPlmnIdentity(elements,asn1Type);
        // This adds a decimal gNBId derived from nRCellIdentity. The gNB_ID call below adds a
        // second gNBId element, as a binary string, when that IE is also present.
        getGnbIdAndCellLocalId(elements,asn1Type);
        getFieldValueHex(elements, asn1Type, "tAC", "tac");
        getFieldValueBin(elements, asn1Type, "gNB_ID", "gNBId");
        getFieldValueHex(elements, asn1Type, "sST", "sST");
        getFieldValueHex(elements, asn1Type, "sD", "sD");
        getFieldValue(elements,asn1Type,"PagingDRX","PagingDRX");
        getFieldValueBin(elements, asn1Type, "aMFRegionID", "aMFRegionID");
        getFieldValueBin(elements, asn1Type, "aMFSetID", "aMFSetID");
        getFieldValueBin(elements, asn1Type, "aMFPointer", "aMFPointer");
        getFieldValue(elements,asn1Type,"PDUSessionType","PDUSessionType");
        getFieldValue(elements,asn1Type,"qosFlowIdentifier","qosFlowIdentifier");
        getFieldValue(elements,asn1Type,"priorityLevelARP","priorityLevelARP");
    }

    protected void getAmfUeNgapId(final List<FlowTraceRecordElement> elements,
                                  final Asn1Type asn1Type) {
        // A found field of this name that is not an Asn1Integer throws ClassCastException.
        Asn1Integer amfUeNgapId = (Asn1Integer) ObjectiveSearcher.getField("AMF-UE-NGAP-ID", asn1Type);
        if (amfUeNgapId != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("amfUeNgapId");
            String value = Utils.getValueAsDecString(amfUeNgapId);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getRanUeNgapId(final List<FlowTraceRecordElement> elements,
                                  final Asn1Type asn1Type) {
        // Same handling as the AMF ID: sensitive, decimal, and skipped when the IE is absent.
        Asn1Integer ranUeNgapId = (Asn1Integer) ObjectiveSearcher.getField("RAN-UE-NGAP-ID", asn1Type);
        if (ranUeNgapId != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("ranUeNgapId");
            String value = Utils.getValueAsDecString(ranUeNgapId);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Reads the PLMN Identity from the nR-CGI IE when present, otherwise from the whole PDU.
     */
    protected void getPlmnIdentity(final List<FlowTraceRecordElement> elements,
                                   final Asn1Type asn1Type) {
        // The three-argument overload is inherited. Here it gets nR-CGI as the search root when
        // that IE exists, and the whole PDU otherwise.
        Asn1Type nrcgi = ObjectiveSearcher.getField("nR-CGI", asn1Type);
        if (nrcgi != null) {
            getPlmnIdentity(elements, nrcgi, "pLMNIdentity");
        } else {
            getPlmnIdentity(elements, asn1Type, "pLMNIdentity");
        }
    }

    protected void getGnbIdAndCellLocalId(final List<FlowTraceRecordElement> elements,
                                          final Asn1Type asn1Type) {
        // The cast throws ClassCastException if a field with this name is not a bit string.
        Asn1BitString nRCellIdentity = (Asn1BitString) ObjectiveSearcher.getField("nRCellIdentity", asn1Type);

        if (nRCellIdentity != null) {
            // Worked example: if the conversion yields 0x1234567890, the shift gives 0x123456789.
            // The gNB ID is then 0x48D15 (298261), and the cell local ID is 0x2789 (10121).
            long value = Convert.toULong(nRCellIdentity.value) >>> UNUSED_NR_CELL_IDENTITY_BITS;
            long gnbId = value >>> GNB_ID_POSITION;
            // The mask keeps only the low 14 bits, so the cell local ID ranges from 0 to 16383.
            long cellLocalId = value & CELL_LOCAL_ID_BITS;

            // These two values are written with Long.toString in decimal, not through the Utils
            // formatters.
            createIntegerElement("gNBId", gnbId, elements);
            createIntegerElement("cellLocalId", cellLocalId, elements);
        }
    }

    /**
     * The hex, binary and decimal variants differ only in the Utils formatter they call; the
     * binary variant also requires the field to be an Asn1BitString.
     */
    protected void getFieldValueHex(final List<FlowTraceRecordElement> elements,
                                    final Asn1Type asn1Type,
                                    final String fieldName,
                                    final String elementName) {

        Asn1Type fieldValue = ObjectiveSearcher.getField(fieldName, asn1Type);
        if (fieldValue != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName(elementName);
            String value = Utils.getValueAsHexString(fieldValue);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getFieldValueBin(final List<FlowTraceRecordElement> elements,
                                    final Asn1Type asn1Type,
                                    final String fieldName,
                                    final String elementName) {

        // A field of another ASN.1 type under this name throws ClassCastException.
        Asn1BitString fieldValue = (Asn1BitString) ObjectiveSearcher.getField(fieldName, asn1Type);
        if (fieldValue != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName(elementName);
            String value = Utils.getValueAsBinString(fieldValue);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getFieldValue(final List<FlowTraceRecordElement> elements,
                                 final Asn1Type asn1Type,
                                 final String fieldName,
                                 final String elementName) {
        // Used for fields such as fiveG-TMSI and PDUSessionType that are shown as decimal strings.
        Asn1Type fieldValue = ObjectiveSearcher.getField(fieldName, asn1Type);
        if (fieldValue != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName(elementName);
            String value = Utils.getValueAsDecString(fieldValue);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Builds an element directly from an already computed number, for values that have no ASN.1
     * object of their own.
     */
    private void createIntegerElement(final String name, long value, final List<FlowTraceRecordElement> elements) {
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setIsSensitive(true);
        element.setElementName(name);
        element.setElementValue(Long.toString(value));
        elements.add(element);
    }

}
