/*
 * Produces flow-trace elements for an X2 setup request. In normal mode it adds the global eNB ID,
 * one struct per served cell and the GU group ID, in that order; in anonymised mode the
 * message-specific list stays empty. General parameters follow the shared sequence of E-RAB ID,
 * GTP TEID, MMEC, QCI, causes and UE X2AP ID. Empty overrides disable TAC, PLMN identity and
 * eNB/cell ID extraction.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class X2SetupRequest extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer generic, boolean isForAnon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        if (!isForAnon) {
            getGlobalEnbId(elements, msg);
            getServedCellInfo(elements, msg);
            getGuGroupId(elements, msg);
        }
        return elements;
    }

    private void getServedCellInfo(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // Each servedCellInfo match becomes its own struct. The inherited cell-ID helper receives
        // both the top-level list and the struct, and the struct is appended only after that
        // helper returns, so it lands after anything the helper may have added to the list.
        List<Asn1Type> servedCellInfos = ObjectiveSearcher.getFields("servedCellInfo", msg);
        for (Asn1Type servedCellInfo : servedCellInfos) {
            FlowTraceRecordElementStruct elementServedCellInfo = new FlowTraceRecordElementStruct();
            elementServedCellInfo.setElementName("servedCellInfo");
            getCellIdParent(elements, servedCellInfo, elementServedCellInfo);
            elements.add(elementServedCellInfo);
        }
    }

    @Override
    public void getGeneralParameters(ILayer generic, List<FlowTraceRecordElement> elements) {
        final Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        getErabId(elements, msg);
        getGtpTeid(elements, msg);
        getMmec(elements, msg);
        getQci(elements, msg);
        getCauses(elements, msg);
        getUeX2ApId(elements, msg);
    }

    @Override
    public void getTac(List<FlowTraceRecordElement> elements, Asn1Type msg) {

    }

    @Override
    protected void getPlmnIdentity(List<FlowTraceRecordElement> elements, Asn1Type msg, String field) {

    }

    @Override
    protected void getEnbIdCellId(List<FlowTraceRecordElement> elements, Asn1Type msg) {

    }
}
