/*
 * Renders the authentication response parameter of an Authentication Response as a single hex
 * string element named RES; the anon flag is not consulted.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for Authentication Response message.
 *
 */
public class AuthenticationResponse
		extends NasParameterBuilder
{

	private static final String RES = "authenticationResponseParameter";

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		IField res = layer.getFieldRecursive(RES);

		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("RES");
		StringBuilder sbRes = new StringBuilder();
		// The field's raw bytes, not a formatted value, are written in full from offset 0 with no
		// separators between bytes; the field must be present because it is dereferenced without a
		// null check.
		byte[] resBytes = res.getBytes();
		FormatSupport.writeHexStringWithoutSpace(resBytes, 0, resBytes.length, sbRes);
		element.setElementValue(sbRes.toString());
		elements.add(element);

		return elements;
	}
}
