/*
 * Customises X2AP parameter extraction for the handover request acknowledge. General parameters
 * are E-RAB ID, GTP TEID, QCI and causes. Anonymised output appends MMEC and PCIs after the
 * inherited entries, and TAC extraction is disabled. The only message-specific field, the old and
 * new UE X2AP IDs, is omitted in anonymised mode.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class HandoverRequestAcknowledge extends X2apParameterBuilder{

    @Override
    public void getGeneralParameters(ILayer generic, List<FlowTraceRecordElement> elements) {
        final Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        getErabId(elements, msg);
        getGtpTeid(elements, msg);
        getQci(elements, msg);
        getCauses(elements, msg);
    }

    @Override
    public void getAnonParameters(ILayer generic, List<FlowTraceRecordElement> elements) {
        // The base entries are added first, so MMEC and PCIs always follow them in the list.
        super.getAnonParameters(generic, elements);
        final Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        getMmec(elements, msg);
        getPCIs(elements, msg);
    }

    @Override
    public void getTac(List<FlowTraceRecordElement> elements, Asn1Type msg) {

    }

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer generic, boolean isForAnon) {
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        final Asn1Type msg = generic.getField("pdu").getValue(Asn1Type.class);
        if (!isForAnon) {
            getOldAndNeUeX2apId(elements, msg);
        }
        return elements;
    }

}
