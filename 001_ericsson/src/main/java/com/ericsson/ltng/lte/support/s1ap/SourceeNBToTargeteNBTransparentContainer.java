/*
 * Handles the source-to-target eNB transparent container. It contributes no message-specific
 * parameters. For the anonymisable set it reuses the base sequence with the target/source eNB step
 * disabled, then appends a sensitive "targetECGI" struct built from the PLMN and cell-ID elements
 * found under targetCell-ID.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class SourceeNBToTargeteNBTransparentContainer extends S1apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        return new ArrayList<FlowTraceRecordElement>();
    }

    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // The base sequence calls the empty getTargetSourceEnbId override below. As a result,
        // target/source structs, IMEISV, transport address, cell IDs and trcIDs from that step are
        // not produced here.
        super.getAnonParameters(layer, elements);
        getTargetEcgi(elements, asn1Type);

    }

    /**
     * This empty override suppresses the whole base step, including the cell IDs and trcIDs that
     * step would otherwise append at top level.
     */
    @Override
    protected void getTargetSourceEnbId(List<FlowTraceRecordElement> elements,
            Asn1Type asn1Type) {
    }


    private void getTargetEcgi(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type target = ObjectiveSearcher.getField("targetCell-ID", asn1Type);

        if (target != null) {
            FlowTraceRecordElementStruct elementTarget = new FlowTraceRecordElementStruct();
            elementTarget.setIsSensitive(true);
            elementTarget.setElementName("targetECGI");
            List <FlowTraceRecordElement>tempElement = new ArrayList<FlowTraceRecordElement>();
            // These are collected in a temporary list so they end up as children of the struct
            // rather than top-level elements. The order is all plmnIdentity entries first, then
            // enbId/cellId pairs.
            getPlmnId(tempElement, target);
            getCellId(tempElement, target);

            for (FlowTraceRecordElement flowTraceRecordElement : tempElement) {
                elementTarget.addElement(flowTraceRecordElement);
            }
            elements.add(elementTarget);
        }
    }
}
