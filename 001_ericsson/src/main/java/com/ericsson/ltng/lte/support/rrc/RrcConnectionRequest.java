/*
 * Builds flow-trace elements for an RRC connection request from the decoded PDU in the layer's
 * "pdu" field. randomValue is looked up in every case, while mmec is added as mmeCode only when
 * anon is false, so anonymised output holds at most the randomValue element. Found values are
 * rendered through Utils.getValueAsDecString, and absent fields add nothing.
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
 * FlowTraceRecordElement parameter extractor for RRC connection request message. It extracts {@link FlowTraceRecordElementSimple} from RRC
 * connection request.
 */

public class RrcConnectionRequest extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        final List<FlowTraceRecordElement> elements = new ArrayList<>();
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);
        getRandomValue(elements, asn1Type);
        // Skipping this keeps the MME code out of anonymised records. The randomValue element
        // above is emitted whatever the flag says.
        if (!anon) {
            getMmeCode(elements, asn1Type);
        }
        return elements;
    }

    private void getMmeCode(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {

        // Only a single match is used here. A null result means the PDU carries no mmec, and the
        // list is left unchanged.
        Asn1Type mmec = ObjectiveSearcher.getField("mmec", asn1Type);

        if (mmec != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("mmeCode");
            String mmecDec = Utils.getValueAsDecString(mmec);
            element.setElementValue(mmecDec);
            elements.add(element);
        }

    }

    private void getRandomValue(final List<FlowTraceRecordElement> elements, final Asn1Type asn1Type) {
        Asn1Type randomValue = ObjectiveSearcher.getField("randomValue", asn1Type);

        if (randomValue != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("randomValue");
            String randomValueDec = Utils.getValueAsDecString(randomValue);
            element.setElementValue(randomValueDec);
            elements.add(element);
        }
    }
}
