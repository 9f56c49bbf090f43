/*
 * Builds the X2AP flow-trace elements for an eNB configuration update by pulling fields out of the
 * decoded ASN.1 PDU. getMsgSpecificParameters reads the "pdu" field once and passes it to each
 * extractor, and every extractor appends to one shared list, so the list follows call order. PCIs
 * and broadcast PLMNs are skipped in anonymised mode, while TAC and downlink EARFCN are looked up
 * in both modes.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class ENBConfigurationUpdate extends X2apParameterBuilder {
    @Override
    protected void getTac(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        Asn1OctetString tAC = (Asn1OctetString) ObjectiveSearcher.getField("tAC", msg);
        if (tAC != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("tAC");
            byte[] byteArray = tAC.value;
            int tacDecimal = Integer.parseInt(bytesToHex(byteArray), 16);
            element.setElementValue(String.valueOf(tacDecimal));
            elements.add(element);
        }
    }

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer generic, boolean isForAnon) {
        final List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        final Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        if (!isForAnon) {
            getPCIs(elements, msg);
            getBroadcastPlmns(elements, msg);
        }
        getTac(elements, msg);
        getDlArfcn(elements, msg);
        return elements;
    }

    private void getBroadcastPlmns(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // Unlike the other extractors here, this adds its element even when broadcastPLMNs is
        // absent; the element then carries a name but no value set here. When the field is
        // present, each entry is cast to an octet string, converted through the inherited PLMN
        // helper and joined with commas.
        Asn1SeqOf broadcastPLMNs = (Asn1SeqOf) ObjectiveSearcher.getField("broadcastPLMNs", msg);
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("broadcastPLMNs");
        if (broadcastPLMNs != null) {
            StringBuilder plmns = new StringBuilder();
            for (Asn1Type e : broadcastPLMNs.getElementValues()) {
                Asn1OctetString plmn = (Asn1OctetString) e;
                byte[] byteArray = plmn.value;
                if (plmns.length() > 0) {
                    plmns.append(",");
                }
                plmns.append(getPlmnId(bytesToHex(byteArray)).toString());
            }
            element.setElementValue(plmns.toString());
        }
        elements.add(element);
    }

    private void getDlArfcn(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // Only the first dL-EARFCN match is read, and its integer value is written in decimal.
        Asn1Integer dLEARFCN = (Asn1Integer) ObjectiveSearcher.getField("dL-EARFCN", msg);
        if (dLEARFCN != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("dL-EARFCN");
            element.setElementValue(String.valueOf(dLEARFCN.value));
            elements.add(element);
        }
    }
}
