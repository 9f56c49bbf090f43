/*
 * Extracts handover request fields from the decoded X2AP PDU into flow-trace elements.
 * getMsgSpecificParameters reads the "pdu" field once and runs the extractors in a fixed order,
 * each appending to the same list, so output order follows call order. Next hop, cell size,
 * GUMMEI, interfaces to trace and forbidden inter-RATs are reported in both modes. The target
 * ECGI, handover restriction list, forbidden TAs and LAs, MME UE S1AP ID and MME code are added
 * only when not anonymising. Grouped fields become struct elements whose children are filled by
 * the private getLac and getTac overloads or by inherited helpers.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class HandoverRequest extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer generic, boolean isForAnon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        getNextHop(elements, msg);
        getCellSize(elements, msg);
        getGUMMEI(elements, msg);
        getInterfacesToTrace(elements, msg);
        if (!isForAnon) {
            getEcgi(elements, msg);
            getHandoverRestrictionList(elements, msg, "handoverRestrictionList");
            getForbiddenTAs(elements, msg);
            getForbiddenLas(elements, msg);
            getMmeUeS1apId(elements, msg);
            getMmeCode(elements, msg);
        }
        getForbiddenInterRats(elements, msg);
        return elements;
    }

    private void getInterfacesToTrace(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // getFields returns every match, so each interfacesToTrace occurrence yields its own
        // element. The string concatenation turns the converted result into text.
        List<Asn1Type> ifsToTrace = ObjectiveSearcher.getFields("interfacesToTrace", msg);
        for (Asn1Type ifToTrace : ifsToTrace) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("interfacesToTrace");
            element.setElementValue("" + Utils.convertS1apInterfacesToTraceString(ifToTrace.toString()));
            elements.add(element);
        }
    }

    private void getMmeCode(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        Asn1Type mmeCode = ObjectiveSearcher.getField("mME-Code", msg);
        if (mmeCode != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("mmeCode");
            element.setElementValue(Utils.getValueAsHexString(mmeCode));
            elements.add(element);
        }
    }

    private void getMmeUeS1apId(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        Asn1Type mmeUeS1apId = ObjectiveSearcher.getField("mME-UE-S1AP-ID", msg);
        if (mmeUeS1apId != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("mmeUeS1apId");
            element.setElementValue(mmeUeS1apId.toString());
            elements.add(element);
        }
    }

    private void getForbiddenLas(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // The struct holds one LAC child for each LAC found anywhere under forbiddenLACs. If no
        // LAC is found, an empty struct is still added.
        Asn1Type forbiddenLACs = ObjectiveSearcher.getField("forbiddenLACs", msg);
        if (forbiddenLACs != null) {
            FlowTraceRecordElementStruct element = new FlowTraceRecordElementStruct();
            element.setElementName("forbiddenLACs");
            getLac(forbiddenLACs, element);
            elements.add(element);
        }
    }

    private void getForbiddenTAs(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        Asn1Type forbiddenTAs = ObjectiveSearcher.getField("forbiddenTAs", msg);
        if (forbiddenTAs != null) {
            FlowTraceRecordElementStruct element = new FlowTraceRecordElementStruct();
            element.setElementName("forbiddenTAs");
            // The inherited helper adds PLMN children first, then every TAC found under
            // forbiddenTAs is appended. All PLMN children therefore come before all TAC children,
            // rather than being interleaved per entry.
            getPlmnId(forbiddenTAs, element);
            getTac(forbiddenTAs, element);
            elements.add(element);
        }
    }

    private void getEcgi(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        Asn1Type ecgi = ObjectiveSearcher.getField("ECGI", msg);
        if (ecgi != null) {
            FlowTraceRecordElementStruct element = new FlowTraceRecordElementStruct();
            // Only the first ECGI match is used, and it is labelled as the target cell.
            element.setElementName("target ECGI");
            getPlmnId(ecgi, element);
            getCellId(ecgi, element);
            elements.add(element);
        }
    }

    private void getCellSize(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // The cast assumes cell-Size decodes as an Asn1Enumerated. The value is reported through
        // its toString.
        Asn1Enumerated cellSize = (Asn1Enumerated) ObjectiveSearcher.getField("cell-Size", msg);
        if (cellSize != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("cellSize");
            String value = cellSize.toString();
            element.setElementValue(value);
            elements.add(element);
        }

    }

    private void getLac(Asn1Type msg, FlowTraceRecordElementStruct element) {
        // Appends one LAC child for each match under the given node, each valued by its ASN.1
        // toString. When there are no matches, the struct is left untouched.
        List<Asn1Type> lacs = ObjectiveSearcher.getFields("LAC", msg);
        for (Asn1Type lac : lacs) {
            FlowTraceRecordElementSimple elementLac = new FlowTraceRecordElementSimple();
            elementLac.setElementName("LAC");
            elementLac.setElementValue(lac.toString());
            element.addElement(elementLac);
        }
    }

    private void getTac(Asn1Type msg, FlowTraceRecordElementStruct element) {
        // This overloads, rather than overrides, the inherited getTac(List, Asn1Type), since the
        // parameters differ. It only fills a struct with TAC children, so the inherited list-based
        // TAC extractor still applies to this class.
        List<Asn1Type> tacs = ObjectiveSearcher.getFields("TAC", msg);
        for (Asn1Type tac : tacs) {
            FlowTraceRecordElementSimple elementTac = new FlowTraceRecordElementSimple();
            elementTac.setElementName("TAC");
            elementTac.setElementValue(tac.toString());
            element.addElement(elementTac);
        }
    }

    @Override
    protected void getPlmnIdentity(List<FlowTraceRecordElement> elements, Asn1Type msg, String field) {
    }

    @Override
    protected void getEnbIdCellId(List<FlowTraceRecordElement> elements, Asn1Type msg) {
    }
}
