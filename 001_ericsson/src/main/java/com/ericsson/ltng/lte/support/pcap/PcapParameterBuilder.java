/*
 * Base for PCAP parameter builders. getGeneralParameters takes the decoded PDU from the layer's
 * pdu field, searches it for location and transaction fields, and appends one named element for
 * each field that is present. All helpers write to the caller's list, so elements appear in call
 * order: lat, latitudeSign, long, transIdL or transIdS, alt, confid. A missing field adds nothing.
 * Subclasses supply only the message-specific parameters, and no anonymised parameters are added
 * here.
 */
package com.ericsson.ltng.lte.support.pcap;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;

/**
 * Class implements methods to get parameters from PCAP files
 * <p>
 * This class extends AbstractAsn1ParameterBuilder and overrides the getGeneralParameters method.
 */
public abstract class PcapParameterBuilder extends AbstractAsn1ParameterBuilder
{
    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements)
    {
        //DO nothing
    }

    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements)
    {
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        // Call order fixes element order in the output, so reordering these lines changes the list
        // callers receive.
        getLat(elements, asn1Type);
        getLatSign(elements, asn1Type);
        getLongitude(elements, asn1Type);
        getTransId(elements, asn1Type);
        getAltitude(elements, asn1Type);
        getConfidence(elements, asn1Type);
    }

    /**
     * Stores the string form of the latitudeSign integer under its full field name, unlike the
     * abbreviated names the other helpers use.
     */
    private void getLatSign(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        final Asn1Integer field = ObjectiveSearcher.getField("latitudeSign", asn1Type);
        if (field != null)
        {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("latitudeSign");
            element.setElementValue(field.toString());
            elements.add(element);
        }
    }

    /**
     * The ASN.1 field latitude is written under the short name lat.
     */
    private void getLat(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        final Asn1Integer field = ObjectiveSearcher.getField("latitude", asn1Type);
        if (field != null)
        {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("lat");
            element.setElementValue(field.toString());
            elements.add(element);
        }
    }

    private void getLongitude(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        final Asn1Integer field = ObjectiveSearcher.getField("longitude", asn1Type);
        if (field != null)
        {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("long");
            element.setElementValue(field.toString());
            elements.add(element);
        }
    }

    /**
     * altitude is written as alt, with the integer's string form as the value.
     */
    private void getAltitude(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        final Asn1Integer field = ObjectiveSearcher.getField("altitude", asn1Type);
        if (field != null)
        {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("alt");
            element.setElementValue(field.toString());
            elements.add(element);
        }
    }

    /**
     * confidence is written as confid. Because absent fields add no element, the list may hold
     * none of these six entries.
     */
    private void getConfidence(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        final Asn1Integer field = ObjectiveSearcher.getField("confidence", asn1Type);
        if (field != null)
        {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("confid");
            element.setElementValue(field.toString());
            elements.add(element);
        }
    }

    /**
     * Reads the transactionID choice: the longTID alternative is labelled transIdL, and any other
     * alternative is labelled transIdS.
     */
    private void getTransId(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        final Asn1Choice field = ObjectiveSearcher.getField("transactionID", asn1Type);
        if (field != null)
        {
            final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            if (field.getElemName().equals("longTID"))
            {
                element.setElementName("transIdL");
            }
            else
            {
                element.setElementName("transIdS");
            }
            // The chosen alternative is cast to Asn1Integer, so each alternative must decode as an
            // integer or the cast throws ClassCastException.
            final Asn1Integer value = (Asn1Integer) field.getElement();
            element.setElementValue(value.toString());
            elements.add(element);
        }
    }
}
