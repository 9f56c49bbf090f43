/*
 * Extracts MeasurementData parameters into flow-trace elements. getGeneralParameters reads the
 * ASN.1 value held in the layer's MEASUREMENTDATA field and takes the transport channel id from
 * the parent layer's nested fields. It then runs one extractor per counter, and each extractor
 * appends a name/value element only when the searched node is found and typed INTEGER. BerValue
 * entries can repeat, and each one yields one element named by its class. Every step appends to
 * the one shared elements list in call order, and message-specific parameters are an empty
 * immutable list.
 */
package com.ericsson.ltng.lte.support.measurementdata;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Utils;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.Collections;
import java.util.List;

/**
 * MeasurementData layer Parameters Builder class.
 *
 * It implements common operations to MeasurementData layers.
 *
 */
public class MeasurementDataParameterBuilder extends AbstractAsn1ParameterBuilder {

    /**
     * Type name a searched node must report before its value is read as a decimal string; nodes of
     * any other type are skipped silently.
     */
    private static final String INTEGER = "INTEGER";

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        // Immutable, so adding to the returned list throws UnsupportedOperationException; the
        // Generic subclass returns a mutable ArrayList instead.
        return Collections.emptyList();
    }

    @Override
    public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        // Not yet Implemented
    }

    @Override
    public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements) {
        // Assumes the layer has a MEASUREMENTDATA field; a null from getField here throws
        // NullPointerException before any element is added.
        Asn1Type asn1Type = layer.getField("MEASUREMENTDATA").getValue(Asn1Type.class);

        //transportChannel-Id
        ILayer gpehEvent = layer.getParent();
        // Reaches the id by fixed position, taking field 2 of the parent and then its field 5, and
        // reports the element as trChId.
        getParamValue(elements, gpehEvent.getField(2).getField(5), "transportchannel-id", "trChId");

        // The order of these calls fixes the order of the elements in the output list.
        getRlcRetransmBufSize(elements, asn1Type);
        getRlcInputBufSize(elements, asn1Type);
        getRlcReassemblyBufSize(elements, asn1Type);
        getNrOfTransportBlocks(elements, asn1Type);
        getNrOfFaultyTransportBlocks(elements, asn1Type);
        getBerValueRatio(elements, asn1Type);
    }

    public void getRlcRetransmBufSize(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Searches the ASN.1 tree by field name; a missing field or a non-INTEGER type adds
        // nothing.
        Asn1Type it = ObjectiveSearcher.getField("rlcRetransmBufSize", asn1Type);
        if (it != null && it.getAsn1TypeName().equals(INTEGER)) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("rlcRetransmBufSize");
            element.setElementValue(Utils.getValueAsDecString(it));
            elements.add(element);
        }
    }

    public void getRlcInputBufSize(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type it = ObjectiveSearcher.getField("rlcInputBufSize", asn1Type);
        if (it != null && it.getAsn1TypeName().equals(INTEGER)) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("rlcInputBufSize");
            element.setElementValue(Utils.getValueAsDecString(it));
            elements.add(element);
        }
    }

    public void getRlcReassemblyBufSize(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type it = ObjectiveSearcher.getField("rlcReassemblyBufSize", asn1Type);
        if (it != null && it.getAsn1TypeName().equals(INTEGER)) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("rlcReassemblyBufSize");
            element.setElementValue(Utils.getValueAsDecString(it));
            elements.add(element);
        }
    }

    public void getNrOfTransportBlocks(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type it = ObjectiveSearcher.getField("nrOfTransportBlocks", asn1Type);
        if (it != null && it.getAsn1TypeName().equals(INTEGER)) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("nrOfTransportBlocks");
            element.setElementValue(Utils.getValueAsDecString(it));
            elements.add(element);
        }
    }

    public void getNrOfFaultyTransportBlocks(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        Asn1Type it = ObjectiveSearcher.getField("nrOfFaultyTransportBlocks", asn1Type);
        if (it != null && it.getAsn1TypeName().equals(INTEGER)) {
            FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
            element.setElementName("nrOfFaultyTransportBlocks");
            element.setElementValue(Utils.getValueAsDecString(it));
            elements.add(element);
        }
    }

    public void getBerValueRatio(List<FlowTraceRecordElement> elements, Asn1Type asn1Type) {
        // Collects every BerValue node, so a message with three entries yields up to three
        // elements.
        List<Asn1Type> berValueList = ObjectiveSearcher.getFields("BerValue", asn1Type);
        for (Asn1Type it: berValueList) {
            getRatio(elements, it);
        }
    }

    private void getRatio(List<FlowTraceRecordElement> elements, Asn1Type it) {
        if (it != null) {
            String classV = "";
            String value = "";
            // If class is absent or not INTEGER, classV stays empty, and the element is still
            // added with an empty name as long as value is an INTEGER.
            Asn1Type itC = ObjectiveSearcher.getField("class", it);
            if (itC != null && itC.getAsn1TypeName().equals(INTEGER)) {
                classV = Utils.getValueAsDecString(itC);
            }
            Asn1Type itV = ObjectiveSearcher.getField("value", it);
            if (itV != null && itV.getAsn1TypeName().equals(INTEGER)) {
                value = Utils.getValueAsDecString(itV);
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                if (classV != null && value != null) {
                    element.setElementName(classV);
                    element.setElementValue(value);
                    elements.add(element);
                }
            }
        }
    }

    /**
     * Reads an integer child of internalMeas named paramFullName and adds it under the shorter
     * paramName; a missing child or a null value adds nothing.
     */
    public void getParamValue(List<FlowTraceRecordElement> elements, IField internalMeas, String paramFullName, String paramName) {
        IField it = internalMeas.getField(paramFullName);
        if (it != null) {
            Integer id = it.getValue(Integer.class);
            if (id != null) {
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(paramName);
                // For example, id 7 becomes the element trChId = "7" when this method is called
                // from getGeneralParameters.
                String vStr = id.toString();
                if (vStr != null && !vStr.equals("")) {
                    element.setElementValue(vStr);
                    elements.add(element);
                }
            }
        }
    }
}
