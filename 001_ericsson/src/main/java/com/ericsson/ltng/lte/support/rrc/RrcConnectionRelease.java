/*
 * Builds flow-trace elements for an RRC connection release by looking up four optional fields in
 * the decoded PDU and turning each one found into a name/value element. getMsgSpecificParameters
 * reads the layer's "pdu" field once, then passes each lookup result to a small add method that
 * skips null results, so a release without any of these fields yields an empty list. Elements
 * appear in a fixed order: redirectedCarrierInfo, utraFdd, startingARFCN, bandIndicator. The anon
 * flag does not change the output.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTraceRecordElement parameter extractor for RRC connection release message. It extracts {@link FlowTraceRecordElementSimple} from RRC
 * connection release.
 */

public class RrcConnectionRelease extends RrcParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(final ILayer layer, final boolean anon) {
        final List<FlowTraceRecordElement> elements = new ArrayList<>();
        // Every lookup below searches this one decoded PDU tree. The casts that follow throw
        // ClassCastException if a field with that name holds a different ASN.1 type.
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        final Asn1Choice redirectedCarrierInfo = (Asn1Choice) ObjectiveSearcher.getField("redirectedCarrierInfo", asn1Type);
        addRedirectedCarrierInfo(elements, redirectedCarrierInfo);

        final Asn1Integer utraFdd = (Asn1Integer) ObjectiveSearcher.getField("utra-FDD", asn1Type);
        addUtraFdd(elements, utraFdd);

        final Asn1Integer startingARFCN = (Asn1Integer) ObjectiveSearcher.getField("startingARFCN", asn1Type);
        addStartingArfcn(elements, startingARFCN);

        final Asn1Enumerated bandIndicator = (Asn1Enumerated) ObjectiveSearcher.getField("bandIndicator", asn1Type);
        addBandIndicator(elements, bandIndicator);

        return elements;
    }

    private void addBandIndicator(final List<FlowTraceRecordElement> elements, final Asn1Enumerated bandIndicator) {
        if (bandIndicator != null) {
            // The enumerated value's toString text is stored as it is, with no conversion to a
            // number.
            String value = bandIndicator.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("bandIndicator");
            element.setElementValue(value);
            elements.add(element);
        }
    }

    private void addStartingArfcn(final List<FlowTraceRecordElement> elements, final Asn1Integer startingARFCN) {
        if (startingARFCN != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("startingARFCN");
            // The integer's value field is written in decimal, so a value of 2850 is stored as the
            // text 2850.
            element.setElementValue(String.valueOf(startingARFCN.value));
            elements.add(element);
        }
    }

    private void addUtraFdd(final List<FlowTraceRecordElement> elements, final Asn1Integer utraFdd) {
        if (utraFdd != null) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("utraFdd");
            // Recorded under the name utraFdd, not the ASN.1 spelling utra-FDD that is used for
            // the lookup.
            element.setElementValue(String.valueOf(utraFdd.value));
            elements.add(element);
        }

    }

    private void addRedirectedCarrierInfo(final List<FlowTraceRecordElement> elements, final Asn1Choice redirectedCarrierInfo) {
        if (redirectedCarrierInfo != null) {
            // Only the name of the chosen alternative is recorded, not its contents, so the
            // element shows which branch of the choice was taken.
            String fieldName = redirectedCarrierInfo.getElemName();

            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("redirectedCarrierInfo");
            element.setElementValue(fieldName);
            elements.add(element);
        }
    }

}
