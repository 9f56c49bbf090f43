/*
 * Defines what an SgNB activity notification contributes to a flow trace. General parameters read
 * E-RAB ID, GTP TEID, MMEC, QCI, causes and UE X2AP ID from the decoded PDU, in that order. The
 * user-plane traffic activity report is the sole message-specific field and is dropped in
 * anonymised mode. TAC, PLMN identity and eNB/cell ID extraction are overridden with empty bodies,
 * so they add nothing.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class SgNBActivityNotification extends X2apParameterBuilder{

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer generic, boolean isForAnon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        if (!isForAnon) {
            getUserPlaneTrafficActivityReport(elements, msg);
        }
        return elements;
    }

    @Override
    public void getGeneralParameters(ILayer generic, List<FlowTraceRecordElement> elements) {
        // The PDU is looked up again here rather than shared with getMsgSpecificParameters, so
        // each entry point works when called on its own.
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

    /**
     * Adds one element when the report is present, holding the report's ASN.1 toString. It is protected, so
     * subclasses can call it.
     */
    protected void getUserPlaneTrafficActivityReport(List<FlowTraceRecordElement> elements, Asn1Type msg) {
        // Only the first match found by getField is reported.
        Asn1Type userPlaneTrafficActivityReport = ObjectiveSearcher.getField("UserPlaneTrafficActivityReport", msg);
        if (userPlaneTrafficActivityReport == null) {
            return;
        }
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("UserPlaneTrafficActivityReport");
        String value = userPlaneTrafficActivityReport.toString();
        element.setElementValue(value);
        elements.add(element);
    }
}
