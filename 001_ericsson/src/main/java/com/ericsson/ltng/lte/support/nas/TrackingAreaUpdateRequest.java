/*
 * Builds the message-specific output of a Tracking Area Update Request: one element holding the
 * EPS update type value as text, after removeOriginalValue.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides capabilities to handle the parameters of the Lte TrackingAreaUpdateRequest message.
 *
 *
 */
public class TrackingAreaUpdateRequest extends NasParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        IField epsUpdateType = layer.getFieldRecursive("EPSUpdateType");
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        // The output name is "epsUpdateType", not the EPSUpdateTypeValue field it is read from;
        // anon is ignored, so the element appears in both modes.
        element.setElementName("epsUpdateType");
        element.setElementValue(removeOriginalValue(epsUpdateType.getField("EPSUpdateTypeValue").getValue(String.class))); 
        elements.add(element);
        return elements;
    }
}
