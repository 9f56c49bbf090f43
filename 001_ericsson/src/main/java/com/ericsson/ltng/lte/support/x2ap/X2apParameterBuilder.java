/*
 * Extracts named fields from a decoded X2AP PDU and appends them as flow-trace record elements to
 * a list owned by the caller. Both entry points take the ASN.1 tree stored in the layer's "pdu"
 * field and pass it to helper extractors, each of which adds zero or more elements. The helpers
 * find fields by name through ObjectiveSearcher. Some append flat simple elements to the list,
 * while others build struct elements whose children come from nested searches. A few elements are
 * flagged sensitive so they can be told apart in the record.
 */
package com.ericsson.ltng.lte.support.x2ap;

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
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;

public abstract class X2apParameterBuilder extends AbstractAsn1ParameterBuilder {


    /**
     * Decodes the PDU once and runs each identifier extractor on the same tree. Every helper
     * appends to the shared list, so the order of elements in the record follows this call
     * sequence.
     */
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {


        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        getMtmsi(elements, asn1Type);

        getTmsi(elements, asn1Type);

        getStmsi(elements, asn1Type);

        getEnbName(elements, asn1Type);

        getImeisv(elements, asn1Type);

        getTransportLayerAddress(elements, asn1Type);

        getMacroEnbId(elements, asn1Type);

        getTac(elements, asn1Type);

        // The PLMN search name is passed in explicitly, so this inherited extractor looks for the
        // "pLMN-Identity" field as X2AP names it.
        getPlmnIdentity(elements, asn1Type, "pLMN-Identity");

        getEnbIdCellId(elements, asn1Type);
    }

    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements) {

        // The superclass runs first, so its general elements come before the PCI and UE-X2AP-ID
        // entries added below.
        super.getGeneralParameters(layer, elements);

        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        getPCIs(elements, asn1Type);

        getUeX2ApId(elements, asn1Type);

    }

    /**
     * Uppercase digits, indexed by a nibble value of 0 to 15.
     */
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first, so the result is twice the array length
     * and an empty array gives an empty string. For example, {0x3A, 0xFF} gives "3AFF".
     */
    protected static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Java bytes are signed, so the mask is needed. Without it, -1 would shift to a
            // negative index. With it, v is 255, giving HEX_ARRAY[15] twice, "FF". For 0x3A, v is
            // 58, 58 >>> 4 is 3 and 58 & 0x0F is 10, giving "3A".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * The first UE-X2AP-ID found is reported as the old id, the second as the new one.
     */
    protected void getOldAndNeUeX2apId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Needs at least two matches, because get(0) and get(1) throw IndexOutOfBoundsException
        // otherwise. Any matches after the second are ignored.
        List<Asn1Type> x2apIds = ObjectiveSearcher.getFields("UE-X2AP-ID", asn1Type);

        FlowTraceRecordElementSimple elementOld = new FlowTraceRecordElementSimple();
        elementOld.setElementName("UE-X2AP-ID-OLD");
        String valueOld = Utils.getValueAsDecString(x2apIds.get(0));
        elementOld.setElementValue(valueOld);
        elements.add(elementOld);

        FlowTraceRecordElementSimple elementNew = new FlowTraceRecordElementSimple();
        elementNew.setElementName("UE-X2AP-ID-NEW");
        String valueNew = Utils.getValueAsDecString(x2apIds.get(1));
        elementNew.setElementValue(valueNew);
        elements.add(elementNew);

    }

    /**
     * Adds one "pci" element per "PCI" match, with the value taken from toString() rather than the
     * decimal helper. Unlike getPCIs, it does not flag the element as sensitive.
     */
    protected void getPci(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> pciList = ObjectiveSearcher.getFields("PCI", asn1Type);
        for (Asn1Type pci : pciList) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("pci");
            element.setElementValue(pci.toString());
            elements.add(element);
        }
    }
    
    /**
     * Searches the lowercase "pCI" name and marks each element sensitive. The value is rendered as
     * a decimal string.
     */
    protected void getPCIs(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> pCIs = ObjectiveSearcher.getFields("pCI", asn1Type);
        for (Asn1Type pCI : pCIs) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setIsSensitive(true);
            element.setElementName("pCI");
            String value = Utils.getValueAsDecString(pCI);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Adds one element per "ShortMAC-I" match, rendered in decimal. No match adds nothing.
     */
    protected void getShortMac(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> macList = ObjectiveSearcher.getFields("ShortMAC-I", asn1Type);
        for (Asn1Type mac : macList) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("shortMAC-I");
            element.setElementValue(Utils.getValueAsDecString(mac));
            elements.add(element);
        }
    }

    protected void getNextHop(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Single lookup, so only one nextHop element is ever added. The cast means a match that is
        // not an Asn1Integer throws ClassCastException, and an absent field adds nothing.
        Asn1Integer nextHopChainingCount = (Asn1Integer) ObjectiveSearcher.getField("nextHopChainingCount", asn1Type);
        if (nextHopChainingCount != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("nextHop");
            element.setElementValue(nextHopChainingCount.toString());
            elements.add(element);
        }

    }

    protected void getCrnti(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> crntiList = ObjectiveSearcher.getFields("CRNTI", asn1Type);
        for (Asn1Type crnti : crntiList) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("crnti");
            element.setElementValue(Utils.getValueAsDecString(crnti));
            elements.add(element);
        }
    }

    /**
     * Only one GUMMEI is looked up. When present, its struct holds only the PLMN children that
     * getPlmnId finds inside it.
     */
    protected void getGUMMEI(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type gummei = ObjectiveSearcher.getField("GUMMEI", asn1Type);
        if (gummei != null) {
            FlowTraceRecordElementStruct element = new FlowTraceRecordElementStruct();
            element.setElementName("GUMMEI");
            getPlmnId(gummei, element);
            elements.add(element);
        }
    }

    /**
     * Adds one "plmnIdentity" child per match to the given struct. Each match must be an
     * Asn1OctetString, and its bytes are turned into hex and then passed to the inherited String
     * overload of getPlmnId.
     */
    protected void getPlmnId(Asn1Type asn1Type, FlowTraceRecordElementStruct element) {
        List<Asn1Type> plmnIdentities = ObjectiveSearcher.getFields("pLMN-Identity", asn1Type);
        for (Asn1Type plmnIdentity : plmnIdentities) {
            FlowTraceRecordElementSimple elementPlmn = new FlowTraceRecordElementSimple();
            elementPlmn.setElementName("plmnIdentity");
            elementPlmn.setElementValue(getPlmnId(Convert.bytesToHex(((Asn1OctetString) plmnIdentity).value)));
            element.addElement(elementPlmn);
        }
    }

    protected void getCellIdParent(List<FlowTraceRecordElement> elements, Asn1Type asn1Type, FlowTraceRecordElementStruct elementParent) {
        // Each "cellId" match becomes its own struct under elementParent. Its PLMN children are
        // added before its eNB and cell ids, because that is the order of the calls below.
        List<Asn1Type> cellIdFields = ObjectiveSearcher.getFields("cellId", asn1Type);
        for (Asn1Type cellIdField : cellIdFields) {
            FlowTraceRecordElementStruct elementCellId = new FlowTraceRecordElementStruct();
            elementCellId.setElementName("cellId");
            getPlmnId(cellIdField, elementCellId);
            getCellId(cellIdField, elementCellId);
            elementParent.addElement(elementCellId);
        }
    }

    /**
     * The eNB id and the cell id are both derived from the same eUTRANcellIdentifier bit-string
     * bytes. The pair is nested under the given struct and is not flagged sensitive.
     */
    protected void getCellId(Asn1Type asn1Type, FlowTraceRecordElementStruct elementParent) {
        List<Asn1Type> cellIds = ObjectiveSearcher.getFields("eUTRANcellIdentifier", asn1Type);
        for (Asn1Type cellId : cellIds) {
            byte[] byteArray = ((Asn1BitString) cellId).value;

            FlowTraceRecordElementSimple elementEnbId = new FlowTraceRecordElementSimple();
            elementEnbId.setElementName("enbId");
            elementEnbId.setElementValue(getEUtranEnbId(byteArray));
            elementParent.addElement(elementEnbId);

            FlowTraceRecordElementSimple elementCell = new FlowTraceRecordElementSimple();
            elementCell.setElementName("cellId");
            elementCell.setElementValue(getEUtranCellId(byteArray));
            elementParent.addElement(elementCell);
        }
    }

    /**
     * Adds one "MMEGID" child per "mME-Group-ID" match, rendered in decimal.
     */
    protected void getMmeGId(Asn1Type asn1Type, FlowTraceRecordElementStruct elementParent) {
        List<Asn1Type> mmeGids = ObjectiveSearcher.getFields("mME-Group-ID", asn1Type);
        for (Asn1Type mmeGid : mmeGids) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("MMEGID");
            element.setElementValue(Utils.getValueAsDecString(mmeGid));
            elementParent.addElement(element);
        }
    }

    /**
     * For each "eNB-ID" match, a second search inside it takes the "macro_eNB_ID" field. That
     * field supplies the "enbId" child value.
     */
    protected void getEnbId(Asn1Type asn1Type, FlowTraceRecordElementStruct elementParent) {
        List<Asn1Type> enbIds = ObjectiveSearcher.getFields("eNB-ID", asn1Type);
        for (Asn1Type enbId : enbIds) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("enbId");
            Asn1Type macroEnbId = ObjectiveSearcher.getField("macro_eNB_ID", enbId);
            element.setElementValue(Utils.getValueAsDecString(macroEnbId));
            elementParent.addElement(element);
        }
    }
    
    /**
     * Flat variant of getCellId. Each eUTRANcellIdentifier adds an enbId and a cellId element
     * straight to the list, both marked sensitive.
     */
    protected void getEnbIdCellId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> cellIds = ObjectiveSearcher.getFields("eUTRANcellIdentifier", asn1Type);
        for (Asn1Type cellId : cellIds) {
            byte[] byteArray = ((Asn1BitString) cellId).value;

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
     * Adds every UE-X2AP-ID match under the same name. By contrast, getOldAndNeUeX2apId labels the
     * first two matches separately.
     */
    protected void getUeX2ApId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> x2apIds = ObjectiveSearcher.getFields("UE-X2AP-ID", asn1Type);
        for (Asn1Type x2apId : x2apIds) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("UE-X2AP-ID");
            String value = Utils.getValueAsDecString(x2apId);
            element.setElementValue(value);
            elements.add(element);
        }
    }

    /**
     * Builds one "globalEnbId" struct per "GlobalENB-ID" match. The PLMN children come first and
     * then the macro eNB id, searched only within that match.
     */
    protected void getGlobalEnbId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> globalEnbIds = ObjectiveSearcher.getFields("GlobalENB-ID", asn1Type);
        for (Asn1Type globalEnbId : globalEnbIds) {
            FlowTraceRecordElementStruct elementglobalEnbId = new FlowTraceRecordElementStruct();
            elementglobalEnbId.setElementName("globalEnbId");
            getPlmnId(globalEnbId, elementglobalEnbId);
            getEnbId(globalEnbId, elementglobalEnbId);
            elements.add(elementglobalEnbId);
        }
    }

    /**
     * Builds one "guGroupId" struct per "GU-Group-ID" match. The PLMN children come first and then
     * the MME group ids, searched only within that match.
     */
    protected void getGuGroupId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        List<Asn1Type> guGroupIds = ObjectiveSearcher.getFields("GU-Group-ID", asn1Type);
        for (Asn1Type guGroupId : guGroupIds) {
            FlowTraceRecordElementStruct elementguGroupId = new FlowTraceRecordElementStruct();
            elementguGroupId.setElementName("guGroupId");
            getPlmnId(guGroupId, elementguGroupId);
            getMmeGId(guGroupId, elementguGroupId);
            elements.add(elementguGroupId);
        }
    }


}
