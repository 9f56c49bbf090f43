/*
 * Builds the trace parameters of an X2AP UE context fetch response. Identity fields, such as X2AP
 * IDs, PCI, short MAC, S1AP ID, C-RNTI, handover restriction list and GUMMEI, are added only when
 * anon is false, and the next-hop value is always added last. The PLMN and eNB/cell-ID hooks are
 * turned into no-ops, and the general parameters are replaced by a fixed sequence.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class EABUEContextFetchResponse extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        if (!anon) {
            getOldAndNeUeX2apId(elements, asn1Type);
            getPci(elements, asn1Type);
            getShortMac(elements, asn1Type);
            getMmeUeS1Id(elements, asn1Type);
            getCrnti(elements, asn1Type);
            getHLR(elements, asn1Type);
            getGUMMEI(elements, asn1Type);
        }

        // Runs outside the anon check, so the next-hop element appears even in anonymised output.
        getNextHop(elements, asn1Type);

        return elements;
    }

    /**
     * When a HandoverRestrictionList is present, it becomes a struct named "HLR" with one
     * hex-valued child per servingPLMN inside it. The struct is added even if it holds no
     * servingPLMN.
     */
    private void getHLR(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type hlr = ObjectiveSearcher.getField("HandoverRestrictionList", asn1Type);

        if (hlr != null) {

            FlowTraceRecordElementStruct elementHlr = new FlowTraceRecordElementStruct();
            elementHlr.setElementName("HLR");

            List<Asn1Type> servingPlmns = ObjectiveSearcher.getFields("servingPLMN", hlr);

            for (Asn1Type servingPlmn : servingPlmns) {

                String value = Utils.getValueAsHexString(servingPlmn);

                FlowTraceRecordElementSimple elementServingPlmn = new FlowTraceRecordElementSimple();
                elementServingPlmn.setElementName("servingPLMN");
                elementServingPlmn.setElementValue(value);
                elementHlr.addElement(elementServingPlmn);
            }

            elements.add(elementHlr);
        }

    }

    /**
     * Every "mME-UE-S1AP-ID" found in the tree gives its own decimal "mmeUeS1Id" element.
     */
    private void getMmeUeS1Id(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {

        List<Asn1Type> mmeUeS1IdList = ObjectiveSearcher.getFields("mME-UE-S1AP-ID", asn1Type);

        for (Asn1Type mmeUeS1Id : mmeUeS1IdList) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("mmeUeS1Id");
            element.setElementValue(Utils.getValueAsDecString(mmeUeS1Id));

            elements.add(element);
        }
    }

    /**
     * The empty body means any inherited call to this hook adds no PLMN elements for this message.
     */
    @Override
    protected void getPlmnIdentity(List<FlowTraceRecordElement> elements, Asn1Type asn1Type, String fieldName) {
        // Skip PLMN for EAB Messages for this Procedure
    }

    /**
     * Likewise adds nothing, so no eNB ID or cell ID elements appear for this message.
     */
    @Override
    protected void getEnbIdCellId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Skip EnbId and Cell ID for EAB Messages for this Procedure
    }

    /**
     * Appends to the caller's list rather than making a new one, in this order: E-RAB ID, GTP
     * TEID, MMEC, QCI, causes, PCIs.
     */
    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        getErabId(elements, asn1Type);
        getGtpTeid(elements, asn1Type);
        getMmec(elements, asn1Type);
        getQci(elements, asn1Type);
        getCauses(elements, asn1Type);
        getPCIs(elements, asn1Type);
    }
}
