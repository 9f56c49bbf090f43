/*
 * Builds the parameters of the X2AP UE context fetch response accept. It has the same general
 * parameter sequence as the fetch response but keeps the inherited PLMN and eNB-ID hooks.
 */
package com.ericsson.ltng.lte.support.x2ap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

public class EABUEContextFetchResponseAccept extends X2apParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // The old and new X2AP IDs are the only message-specific output. They are left out when
        // anonymised.
        if (!anon) {
            getOldAndNeUeX2apId(elements, asn1Type);
        }
        return elements;
    }

    /**
     * Appends E-RAB ID, GTP TEID, MMEC, QCI, causes and PCIs to the caller's list in that order.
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
