/*
 * Builds the message-specific output of a Tracking Area Update Accept: a single element,
 * EPSUpdateResultValue, holding the text of the EPS update result value after removeOriginalValue.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides capabilities to handle the parameters of the Lte TrackingAreaUpdateAccept message.
 *
 *
 */
public class TrackingAreaUpdateAccept extends NasParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        // The value is the EPSUpdateResultValue child of the EPSUpdateResult field found by
        // recursive search; the anon flag does not change the result.
        IField epsUpdateResult = layer.getFieldRecursive("EPSUpdateResult");
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("EPSUpdateResultValue");
        element.setElementValue(removeOriginalValue(epsUpdateResult.getField("EPSUpdateResultValue").getValue(String.class))); 
        elements.add(element);
        return elements;
    }
}
