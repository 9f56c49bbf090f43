/*
 * Shared base for the RRC extractors. It walks a decoded RRC PDU taken from the layer's "pdu"
 * field and appends name/value flow-trace elements for fields it finds by name. getAnonParameters
 * runs a fixed sequence of lookups whose elements are mostly flagged sensitive, and
 * getGeneralParameters runs a shorter sequence. Subclasses override getMsgSpecificParameters for
 * their own elements. Most helpers use ObjectiveSearcher.getFields, so each occurrence of a field
 * anywhere in the PDU produces its own element, and an absent field adds nothing. The
 * measurement-events helper is per-instance state that stays null until setUeMap is called.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.asn1.rrc.EUTRA_RRC_Definitions.MeasResultUTRA_physCellId;
import com.ericsson.asn1.rrc.EUTRA_RRC_Definitions.PhysCellIdGERAN;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearchResult;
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

/**
 * Abstract parameter extractor class for RRC messages. It extracts {@link FlowTraceRecordElement} instances from RRC messages.
 */

public abstract class RrcParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * Null until setUeMap runs. Each call replaces it with a new helper built for the given UE
     * reference and map.
     */
    private MeasurementEvents measurementEvents;

    /**
     * Adds comma and space to StringBuilder
     *
     * @param parameters
     *            builder the separator is appended to
     */
    protected void addCommaIfNotFirst(final StringBuilder parameters) {
        // The test is length greater than one, not greater than zero. A builder holding "a" gets
        // no separator, while one holding "ab" becomes "ab, ".
        if (parameters.length() > 1) {
            parameters.append(", ");
        }
    }

    /**
     * Searches for specific fields and extracts all found values and their names.
     *
     * @param layer
     *            from which are anon. fields extracted
     * @param elements
     *            extracted anon. fields will be put to
     */
    @Override
    public void getAnonParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {
        // The call order below fixes the order of elements in the list. Each helper appends to the
        // list, and none clears what earlier helpers added.
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        getTrackingAreaCode(elements, asn1Type);
        getMtmsi(elements, asn1Type);
        getTmsi(elements, asn1Type);
        getStmsi(elements, asn1Type);
        getCellForWhichToReportCGI(elements, asn1Type);
        getSourcePhysCellId(elements, asn1Type);
        getTargetPhysCellId(elements, asn1Type);
        getSelectedPLMNIdentity(elements, asn1Type);
        // The name goes to a regex search, unlike the exact-name lookups around it.
        getPhysCellId(elements, asn1Type, "physCellId");
        getCellId(elements, asn1Type);
        getLogicalChannelIdentity(elements, asn1Type);
        getDrbIdentity(elements, asn1Type);
        getLinkedEPSBearerIdentity(elements, asn1Type);
        getEpsBearerIdentity(elements, asn1Type);
        getLogicalChannelGroup(elements, asn1Type);
        getSrbIdentity(elements, asn1Type);
        getSgNBUEX2APID(elements, asn1Type);
    }

    @Override
    public void getGeneralParameters(final ILayer layer, final List<FlowTraceRecordElement> elements) {
        // Same PDU extraction as above, used here for the general parameters. Again, the call
        // order sets the order of the list.
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        getCauses(elements, asn1Type);
        getUserPlaneStatus(elements, asn1Type);
        getSsbFrequency(elements, asn1Type);
        getTargetRATType(elements, asn1Type);
    }

    /**
     * Creates the measurement events helper for the given UE reference and MeasIdMapper map.
     *
     * @param ueRef
     * @param ueMap
     */
    public void setUeMap(final long ueRef, final Map<Long, MeasIdMapper> ueMap) {
        // Builds a fresh helper on every call, so the last UE reference and map passed in are the
        // ones used.
        measurementEvents = new MeasurementEvents(ueRef, ueMap);
    }

    protected MeasurementEvents getMeasurementEvents() {
        // Returns null if setUeMap has not been called on this instance.
        return measurementEvents;
    }

    protected void getTrackingAreaCode(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        // Adds one sensitive element per occurrence, and an empty result list adds nothing. Values
        // are rendered with Utils.getValueAsDecString.
        final List<Asn1Type> trackingAreaCodes = ObjectiveSearcher.getFields("trackingAreaCode", asn1Type);

        for (Asn1Type trackingAreaCode : trackingAreaCodes) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("trackingAreaCode");
            String value = Utils.getValueAsDecString(trackingAreaCode);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getCellId(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        final List<Asn1Type> cellIds = ObjectiveSearcher.getFields("cellIdentity", asn1Type);

        for (Asn1Type cellId : cellIds) {
            // The cast requires each cellIdentity match to be an Asn1BitString. Its raw bytes feed
            // both conversions below, so every cellIdentity yields two elements: enbId, then
            // cellId.
            final byte[] byteArray = ((Asn1BitString) cellId).value;
            FlowTraceRecordElementSimple elementEnbId = new FlowTraceRecordElementSimple();
            elementEnbId.setIsSensitive(true);
            elementEnbId.setElementName("enbId");
            elementEnbId.setElementValue(getEUtranEnbId(byteArray));
            elements.add(elementEnbId);

            FlowTraceRecordElementSimple elementCellId = new FlowTraceRecordElementSimple();
            elementCellId.setIsSensitive(true);
            elementCellId.setElementName("cellId");
            elementCellId.setElementValue(getEUtranCellId(byteArray));
            elements.add(elementCellId);
        }
    }

    protected void getPCI(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        // Reads pci-r15 and records it as phCellId without the sensitive flag, unlike
        // getPhysCellId.
        List<Asn1Type> pcis = ObjectiveSearcher.getFields("pci-r15", asn1Type);

        for (Asn1Type pci : pcis) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("phCellId");
            String value = Utils.getValueAsDecString(pci);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getPhysCellId(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type, final String fieldName) {
        // A NullPointerException anywhere in the search or the loop is caught and ignored.
        // Elements added before it stay in the list, and the remaining results are skipped.
        try {
            final List<ObjectiveSearchResult> results = ObjectiveSearcher.getFieldsRegex(fieldName, asn1Type);
            for (final ObjectiveSearchResult result : results) {
                // Each result wraps the matched ASN.1 value, which is taken out with getAsn1Type.
                // The element's name is phCellId whichever field matched.
                final Asn1Type physCellId = result.getAsn1Type();
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setIsSensitive(true);
                element.setElementName("phCellId");

                // For a GERAN cell, the phCellId element built above is never added. The two
                // colour-code parts are emitted instead as ncc and bscc, each trimmed by
                // getBitStringValue.
                if (physCellId instanceof PhysCellIdGERAN) {
                    final PhysCellIdGERAN physCellIdGERAN = (PhysCellIdGERAN) physCellId;
                    final FlowTraceRecordElementSimple elementNcc = new FlowTraceRecordElementSimple();
                    elementNcc.setIsSensitive(true);
                    elementNcc.setElementName("ncc");
                    final String nccValue = physCellIdGERAN.networkColourCode.toString();
                    elementNcc.setElementValue(String.valueOf(getBitStringValue(nccValue)));
                    elements.add(elementNcc);

                    final FlowTraceRecordElementSimple elementBscc = new FlowTraceRecordElementSimple();
                    elementBscc.setIsSensitive(true);
                    elementBscc.setElementName("bscc");
                    final String bsccValue = physCellIdGERAN.baseStationColourCode.toString();
                    elementBscc.setElementValue(String.valueOf(getBitStringValue(bsccValue)));
                    elements.add(elementBscc);
                } else if (physCellId instanceof MeasResultUTRA_physCellId) {
                    final MeasResultUTRA_physCellId measUtra = (MeasResultUTRA_physCellId) physCellId;
                    // The value is the toString text of the element returned by getElement, not a
                    // decimal conversion of the wrapper itself.
                    final String value = measUtra.getElement().toString();
                    element.setElementValue(value);
                    elements.add(element);
                } else {
                    String value = Utils.getValueAsDecString(physCellId);
                    element.setElementValue(value);
                    elements.add(element);
                }
            }
        } catch (NullPointerException ne) {

        }
    }

    protected void getSourcePhysCellId(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        // sourcePhysCellId and targetPhysCellId below follow the same pattern: one sensitive
        // element per occurrence, named after the field.
        List<Asn1Type> sourcephyscellids = ObjectiveSearcher.getFields("sourcePhysCellId", asn1Type);

        for (Asn1Type sourcephyscellid : sourcephyscellids) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            String value = Utils.getValueAsDecString(sourcephyscellid);
            element.setElementName("sourcePhysCellId");
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getTargetPhysCellId(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        List<Asn1Type> targetPhysCellIds = ObjectiveSearcher.getFields("targetPhysCellId", asn1Type);

        for (Asn1Type targetPhysCellId : targetPhysCellIds) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            String value = Utils.getValueAsDecString(targetPhysCellId);
            element.setElementName("targetPhysCellId");
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getSelectedPLMNIdentity(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        // The PLMN identity is converted as a single value by Utils.getValueAsDecString and stored
        // under the hyphenated ASN.1 name.
        List<Asn1Type> selectedPLMNIds = ObjectiveSearcher.getFields("selectedPLMN-Identity", asn1Type);

        for (Asn1Type selectedPLMNId : selectedPLMNIds) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            String value = Utils.getValueAsDecString(selectedPLMNId);
            element.setElementName("selectedPLMN-Identity");
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getCellForWhichToReportCGI(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        // Each cellForWhichToReportCGI occurrence becomes one sensitive element, with its whole
        // value converted in one step.
        List<Asn1Type> reportCGIs = ObjectiveSearcher.getFields("cellForWhichToReportCGI", asn1Type);

        for (Asn1Type reportCGI : reportCGIs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            String value = Utils.getValueAsDecString(reportCGI);
            element.setElementName("cellForWhichToReportCGI");
            element.setElementValue(value);
            elements.add(element);
        }
    }

    private String getBitStringValue(final String value) {
        // Keeps everything from the first apostrophe to the end, or the whole string if there is
        // no apostrophe, then strips CR and LF. For example, x '011'B followed by a line break
        // becomes '011'B. Only the first quote is located, so any text after the closing quote is
        // kept as well.
        int binaryIndedx = value.indexOf("'");
        String bitStringValue = value;
        if (binaryIndedx != -1) {
            bitStringValue = value.substring(binaryIndedx);
        }
        bitStringValue = bitStringValue.replaceAll("\r", "");
        bitStringValue = bitStringValue.replaceAll("\n", "");
        return bitStringValue;
    }

    public void getTargetRATType(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        // Unlike the other helpers, this one is public and filters by value. Only occurrences
        // whose toString text is exactly utra or geran are recorded; any other text, including a
        // different letter case, is dropped.
        List<Asn1Type> targetRATTypes = ObjectiveSearcher.getFields("targetRAT-Type", asn1Type);

        for (Asn1Type targetRATType : targetRATTypes) {
            String value = targetRATType.toString();
            if("utra".equals(value) || "geran".equals(value)){
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setIsSensitive(true);
                element.setElementName("targetRAT-Type");
                element.setElementValue(value);
                elements.add(element);
            }
        }
    }

}
