/*
 * Produces flow-trace elements for an X2 setup response. Normal mode adds the global eNB ID, one
 * struct per served cell and the GU group ID; anonymised mode adds none of them. Each served-cell
 * struct is built as a small tree: cell ID data from the inherited helper, then one child struct
 * per eUTRA-Mode-Info holding uplink and downlink EARFCN leaves. General parameters use the shared
 * order of E-RAB ID, GTP TEID, MMEC, QCI, causes and UE X2AP ID. TAC, PLMN identity and eNB/cell
 * ID extraction are disabled.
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

public class X2SetupResponse extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer generic, boolean isForAnon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        if (!isForAnon) {
            getGlobalEnbId(elements, msg);
            getServeCellInfo(elements, msg);
            getGuGroupId(elements, msg);
        }
        return elements;
    }

    private void getServeCellInfo(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // The struct is appended only after its children are filled, so the list holds a complete
        // tree per served cell. That tree sits after anything the cell-ID helper may have appended
        // to the list.
        List<Asn1Type> servedCellInfos = ObjectiveSearcher.getFields("servedCellInfo", msg);
        for (Asn1Type servedCellInfo : servedCellInfos) {
            FlowTraceRecordElementStruct elementServedCellInfo = new FlowTraceRecordElementStruct();
            elementServedCellInfo.setElementName("servedCellInfo");
            getCellIdParent(elements, servedCellInfo, elementServedCellInfo);
            getEutraModeFdd(elements, servedCellInfo, elementServedCellInfo);
            elements.add(elementServedCellInfo);
        }
    }

    private void getEutraModeFdd(List<FlowTraceRecordElement> elements, Asn1Type msg, FlowTraceRecordElementStruct elementParent) {
        // Every eUTRA-Mode-Info match is labelled eutraModeFdd, whatever mode it holds. The
        // elements list is passed in, but only the parent struct is changed.
        List<Asn1Type> eutraModes =  ObjectiveSearcher.getFields("eUTRA-Mode-Info", msg);
        for (Asn1Type eutraMode : eutraModes){
            FlowTraceRecordElementStruct elementEutraMode = new FlowTraceRecordElementStruct();
            elementEutraMode.setElementName("eutraModeFdd");
            getEarfcn(eutraMode, elementEutraMode);
            elementParent.addElement(elementEutraMode);
        }
    }

    private void getEarfcn(Asn1Type msg, FlowTraceRecordElementStruct element) {
        // All uplink EARFCN children are added before any downlink ones, and Utils converts each
        // to decimal text. A missing field simply yields no child.
        List<Asn1Type> earfcnUls = ObjectiveSearcher.getFields("uL-EARFCN", msg);
        for (Asn1Type earfcnUl : earfcnUls) {
            FlowTraceRecordElementSimple elementEarfcnUl = new FlowTraceRecordElementSimple();
            elementEarfcnUl.setElementName("earfcnUl");
            elementEarfcnUl.setElementValue(Utils.getValueAsDecString(earfcnUl));
            element.addElement(elementEarfcnUl);
        }
        List<Asn1Type> earfcnDls = ObjectiveSearcher.getFields("dL-EARFCN", msg);
        for (Asn1Type earfcnDl : earfcnDls) {
            FlowTraceRecordElementSimple elementEarfcnDl = new FlowTraceRecordElementSimple();
            elementEarfcnDl.setElementName("earfcnDl");
            elementEarfcnDl.setElementValue(Utils.getValueAsDecString(earfcnDl));
            element.addElement(elementEarfcnDl);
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
