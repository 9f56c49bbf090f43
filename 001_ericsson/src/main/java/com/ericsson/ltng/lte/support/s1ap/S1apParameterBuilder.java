/*
 * Supplies the S1AP parameter extraction shared by the message builders in this package.
 * getAnonParameters pulls the decoded PDU from the layer's "pdu" field and runs a fixed sequence
 * of field searches, and each search appends flat or nested trace elements to the caller's list.
 * Subclasses override single steps, for example to suppress the target/source block, and reuse the
 * protected helpers for PLMN, cell ID and E-RAB item extraction. Identifier elements such as PLMN,
 * cell ID and the UE S1AP ids are flagged sensitive. Struct children such as TAC and macro eNB id
 * are not flagged; their parent struct is flagged instead.
 */
package com.ericsson.ltng.lte.support.s1ap;

import com.ericsson.asn1.s1ap.S1AP_IEs.TBCD_STRING;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.core.util.FlowTraceRecordElementStruct;
import com.ericsson.ltng.lte.analyze.Convert;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public abstract class S1apParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * The order of the calls below is the order in which elements appear in the output list. Each
     * step searches the whole PDU independently, and the steps defined in this class add nothing
     * when their field is absent.
     */
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        getMtmsi(elements, asn1Type);
        getTmsi(elements, asn1Type);
        getStmsi(elements, asn1Type);
        getEnbName(elements, asn1Type);
        getTargetSourceEnbId(elements, asn1Type);
        getMmeUeS1apId(elements, asn1Type);
        getEnbUeS1apId(elements, asn1Type);
        getHandoverType(elements, asn1Type);
    }

    /**
     * The HandoverType value is written in its toString form and is not flagged sensitive.
     */
    protected void getHandoverType(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type handoverType = ObjectiveSearcher.getField("HandoverType", asn1Type);

        if (handoverType != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("HandoverType");
            element.setElementValue(handoverType.toString());
            elements.add(element);
        }
    }

    protected void getEnbUeS1apId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Integer enbUeS1apId = (Asn1Integer) ObjectiveSearcher.getField("ENB-UE-S1AP-ID", asn1Type);

        if (enbUeS1apId != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("enbUeS1apId");
            // Utils.getValueAsDecString renders the integer in decimal, and the element is flagged
            // sensitive.
            String value = Utils.getValueAsDecString(enbUeS1apId);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    protected void getMmeUeS1apId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Integer mmeUeS1apId = (Asn1Integer) ObjectiveSearcher.getField("MME-UE-S1AP-ID", asn1Type);

        if (mmeUeS1apId != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("mmeUeS1apId");
            String value = Utils.getValueAsDecString(mmeUeS1apId);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * There are two layouts. When neither a target nor a source eNB is present, TAC, macro eNB id
     * and PLMN are read straight from the message. Otherwise each present side becomes a sensitive
     * struct named "target" or "source". IMEISV, transport address, cell IDs and every trcID are
     * appended in both cases.
     */
    protected void getTargetSourceEnbId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type target = ObjectiveSearcher.getField("targeteNB-ID", asn1Type);
        Asn1Type source = ObjectiveSearcher.getField("sourceeNB-ID", asn1Type);

        // no target/source eNB: read TAC, macro eNB id and PLMN directly from the message
        if (target == null && source == null) {
            getTac(elements, asn1Type);
            getMacroEnbId(elements, asn1Type);
            getPlmnId(elements, asn1Type);
        } else {
            if (target != null) {
                FlowTraceRecordElementStruct elementTarget = new FlowTraceRecordElementStruct();
                elementTarget.setIsSensitive(true);
                elementTarget.setElementName("target");
                addTargetSource(elements, target, elementTarget);
            }

            if (source != null) {
                FlowTraceRecordElementStruct elementSource = new FlowTraceRecordElementStruct();
                elementSource.setIsSensitive(true);
                elementSource.setElementName("source");
                addTargetSource(elements, source, elementSource);

            }
        }

        getImeisv(elements, asn1Type);
        getTransportLayerAddress(elements, asn1Type);
        getCellId(elements, asn1Type);

        // Each trcID occurrence becomes its own hex element, so a message with two trace IDs
        // yields two "trcID" entries.
        List <Asn1Type> trcIDs = ObjectiveSearcher.getFields("trcID", asn1Type);
        for (Asn1Type trcID: trcIDs) {
           FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
           element.setElementName("trcID");
           element.setElementValue(Utils.getValueAsHexString(trcID));
           elements.add(element);
        }
    }

    /**
     * Every pLMNidentity found under the given node yields one sensitive element. Its TBCD bytes
     * are turned into hex and then formatted by the inherited getPlmnId(String) overload.
     */
    protected void getPlmnId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List <Asn1Type> plmnIdentities = ObjectiveSearcher.getFields("pLMNidentity", asn1Type);

        for (Asn1Type plmnIdentity: plmnIdentities) {
            FlowTraceRecordElementSimple elementPlmn = new FlowTraceRecordElementSimple();
            elementPlmn.setIsSensitive(true);
            elementPlmn.setElementName("plmnIdentity");
            // The cast requires the matched node to be a TBCD_STRING.
            elementPlmn.setElementValue(getPlmnId(Convert.bytesToHex(((TBCD_STRING) plmnIdentity).value)));
            elements.add(elementPlmn);
        }
    }

    /**
     * Each cell-ID bit string yields two sensitive elements, "enbId" then "cellId", both derived
     * from the same byte array. So three cells give six elements in alternating enbId/cellId
     * order.
     */
    protected void getCellId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List <Asn1Type> cellIds = ObjectiveSearcher.getFields("cell-ID", asn1Type);

        for (Asn1Type cellId: cellIds) {
            byte [] byteArray = ((Asn1BitString)cellId).value;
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

    /**
     * Builds a target or source struct with "global" and "selectedTAI" children, each attached to
     * the parent before being filled. The parent is appended even when neither child field is
     * found, which leaves empty child structs.
     */
    private void addTargetSource(List<FlowTraceRecordElement> elements, Asn1Type asn1Type, FlowTraceRecordElementStruct element) {
        FlowTraceRecordElementStruct elementGlobal = new FlowTraceRecordElementStruct();
        elementGlobal.setElementName("global");
        element.addElement(elementGlobal);
        Asn1Type enbId = ObjectiveSearcher.getField("global-ENB-ID", asn1Type);
        addGlobalenbidSelectedtai(elements, elementGlobal, enbId);

        FlowTraceRecordElementStruct elementSelectedTai = new FlowTraceRecordElementStruct();
        elementSelectedTai.setElementName("selectedTAI");
        element.addElement(elementSelectedTai);
        Asn1Type selectedTAI = ObjectiveSearcher.getField("selected-TAI", asn1Type);
        addGlobalenbidSelectedtai(elements, elementSelectedTai, selectedTAI);

        // The parent is added last, after both children are populated, so it follows any PLMN
        // elements those children pushed onto the flat list.
        elements.add(element);
    }

    /**
     * A null field leaves the struct untouched. TAC and macro eNB id values become decimal
     * children of the struct, but PLMN ids found under the field go to the top-level elements list
     * instead.
     */
    private void addGlobalenbidSelectedtai(List<FlowTraceRecordElement> elements, FlowTraceRecordElementStruct element, Asn1Type field) {
        if (field != null) {
            getPlmnId(elements, field);

            List <Asn1Type> tacs = ObjectiveSearcher.getFields("tAC", field);
            for (Asn1Type tac: tacs) {
                String value = Utils.getValueAsDecString(tac);
                FlowTraceRecordElementSimple elementTac = new FlowTraceRecordElementSimple();
                elementTac.setElementName("tac");
                elementTac.setElementValue(value);
                element.addElement(elementTac);
            }

            List <Asn1Type> eNBIds = ObjectiveSearcher.getFields("eNB-ID.macroENB_ID", field);
            for (Asn1Type eNBId: eNBIds) {
                String value = Utils.getValueAsDecString(eNBId);
                FlowTraceRecordElementSimple elementEnbID = new FlowTraceRecordElementSimple();
                elementEnbID.setElementName("eNB-ID_macroENB_ID");
                elementEnbID.setElementValue(value);
                element.addElement(elementEnbID);
            }
        }
    }

    /**
     * Walks every list named parentListName and, inside it, every item named parentItemName. Each
     * item yields one struct holding the E-RAB id, the GTP TEID and, unless anon is set, the
     * transport layer address. Callers pass the list and item names that match their message.
     */
    protected void getErabIdTranspLayerAddrAndGtpTeid(List<FlowTraceRecordElement> elements,
                                                      Asn1Type asn1Type,
                                                      boolean anon,
                                                      String parentListName,
                                                      String parentItemName) {

        List <Asn1Type> parentLists = ObjectiveSearcher.getFields(parentListName, asn1Type);
        for (Asn1Type list: parentLists) {
            addFieldsFromItems(anon, list, parentItemName, elements);
        }
    }

    private void addFieldsFromItems(boolean anon, Asn1Type list, String parentItemName,
                                    List<FlowTraceRecordElement> elements) {
        List <Asn1Type> parentItems = ObjectiveSearcher.getFields(parentItemName, list);
        for (Asn1Type item: parentItems) {
            FlowTraceRecordElementStruct elementTarget = new FlowTraceRecordElementStruct();
            // The struct is named after the item's ASN.1 type name, so items of different types
            // stay distinguishable in the output.
            elementTarget.setElementName(item.getAsn1TypeName());
            List <FlowTraceRecordElement>tempElement = new ArrayList<FlowTraceRecordElement>();
            addFieldValuesToTempFtrElement(anon, item, tempElement);
            // An item that yields no fields is dropped rather than producing an empty struct.
            if(!tempElement.isEmpty()) {
                addToElements(elements, elementTarget, tempElement);
            }
        }
    }

    private void addToElements(List<FlowTraceRecordElement> elements, FlowTraceRecordElementStruct elementTarget,
                               List<FlowTraceRecordElement> tempElement) {
        for (FlowTraceRecordElement flowTraceRecordElement : tempElement) {
            elementTarget.addElement(flowTraceRecordElement);
        }
        elements.add(elementTarget);
    }

    /**
     * Fields go into each item struct in this order: E-RAB id, transport address (skipped when
     * anon is set), GTP TEID. The super. calls make the base-class versions run even if a subclass
     * overrides those methods.
     */
    private void addFieldValuesToTempFtrElement(boolean anon, Asn1Type item,
                                                List<FlowTraceRecordElement> tempElement) {
        super.getErabId(tempElement, item);
        if (!anon) {
            super.getTransportLayerAddress(tempElement, item);
        }
        super.getGtpTeid(tempElement, item);
    }
}
