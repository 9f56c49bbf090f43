/*
 * Builds flow-trace elements for an RRC connection setup complete, and in this class those are
 * only MME identifiers. When anon is true nothing is looked up and an empty list is returned.
 * Otherwise mmegi and then mmec (recorded as mmeCode) are read from the decoded PDU and converted
 * with Utils.getValueAsDecString. Each absent field is skipped on its own.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTraceRecordElement parameter extractor for RRC connection setup complete message. It extracts {@link FlowTraceRecordElementSimple} from RRC
 * connection setup complete.
 */

public class RrcConnectionSetupComplete extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        final List<FlowTraceRecordElement> elements = new ArrayList<>();
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // Both identifiers are withheld together in anonymised mode. The order of the two calls
        // fixes the order in the list: mmegi first, then mmeCode.
        if (!anon) {
            getMmeGI(elements, asn1Type);
            getMmeCode(elements, asn1Type);
        }
        return elements;
    }

    private void getMmeCode(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        Asn1Type mmec = ObjectiveSearcher.getField("mmec", asn1Type);

        if (mmec != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("mmeCode");
            String mmecDec = Utils.getValueAsDecString(mmec);
            element.setElementValue(mmecDec);
            elements.add(element);
        }
    }

    private void getMmeGI(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {

        // Recorded under its own lowercase name mmegi, while the code field is renamed to mmeCode.
        Asn1Type mmegi = ObjectiveSearcher.getField("mmegi", asn1Type);
        if (mmegi != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("mmegi");
            String mmegiDec = Utils.getValueAsDecString(mmegi);
            element.setElementValue(mmegiDec);
            elements.add(element);
        }

    }

}
