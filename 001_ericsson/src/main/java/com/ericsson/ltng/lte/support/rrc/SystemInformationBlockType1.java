/*
 * Extracts three cell access settings from the decoded SIB1 PDU in the layer's "pdu" field:
 * intraFreqReselection, cellBarred and cellReservedForOperatorUse. Each is searched independently,
 * cast to an enumerated type and, if present, added as a name/value element with the value's text.
 * Output order is fixed as listed and absent fields are skipped, so the list holds zero to three
 * elements. The anon flag is not read.
 */
package com.ericsson.ltng.lte.support.rrc;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Object used to retrieve the message specific parameters for the SystemInformationBlockType1 message.
 *
 */
public class SystemInformationBlockType1 extends RrcParameterBuilder {


    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        Asn1Type pdu = layer.getField("pdu").getValue(Asn1Type.class);
        // A null result passes the cast unharmed; only a match that is not an Asn1Enumerated would
        // throw ClassCastException.
        Asn1Enumerated intraFreqReselection =
                (Asn1Enumerated) ObjectiveSearcher.getField("intraFreqReselection", pdu);

        if(intraFreqReselection != null){
            String value = intraFreqReselection.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("intraFreqReselection");
            element.setElementValue(value);
            elements.add(element);
        }

        // This field is looked up whether or not intraFreqReselection was found.
        Asn1Enumerated cellBarred = (Asn1Enumerated) ObjectiveSearcher.getField("cellBarred", pdu);

        if(cellBarred != null){
            String value = cellBarred.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("cellBarred");
            element.setElementValue(value);
            elements.add(element);
        }

        // The element name is the ASN.1 field name itself, as for the two fields above.
        Asn1Enumerated cellReservedForOperatorUse =
                (Asn1Enumerated) ObjectiveSearcher.getField("cellReservedForOperatorUse", pdu);

        if(cellReservedForOperatorUse != null){
            String value = cellReservedForOperatorUse.toString();
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("cellReservedForOperatorUse");
            element.setElementValue(value);
            elements.add(element);
        }

        // An empty list means none of the three fields was found in the PDU.
        return elements;
    }
}
