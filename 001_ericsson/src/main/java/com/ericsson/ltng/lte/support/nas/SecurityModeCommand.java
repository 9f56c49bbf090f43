/*
 * Produces the flow-trace elements for a Security Mode Command. These are the ciphering and the
 * integrity protection algorithm types, each read as text from the NAS security algorithms field
 * and passed through removeOriginalValue, followed by whatever addNasKeySetIdentifier appends.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides capabilities to handle the parameters of the Lte SecurityModeCommand message.
 *
 *
 */
public class SecurityModeCommand extends NasParameterBuilder {

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        List<FlowTraceRecordElement> elements = new ArrayList<>();

        // Both algorithm values come from this one recursively found field, and the element order
        // is fixed: ciphering, then integrity, then key set identifier; anon is not read, so the
        // output is the same in both modes.
        IField nasSecurityAlgorithms = layer.getFieldRecursive("NASSecurityAlgorithms");
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("CipheringAlgorithm");
        element.setElementValue(removeOriginalValue(nasSecurityAlgorithms.getField("typeOfCipheringAlgorithm").getValue(String.class))); 
        elements.add(element);
        
        FlowTraceRecordElementSimple elementPA = new FlowTraceRecordElementSimple();
        elementPA.setElementName("IntegrityProtectionAlgorithm");
        elementPA.setElementValue(removeOriginalValue(nasSecurityAlgorithms.getField("typeOfIntegrityProtectionAlgorithm").getValue(String.class))); 
        elements.add(elementPA);

        addNasKeySetIdentifier(layer, elements);

        return elements;
    }
}
