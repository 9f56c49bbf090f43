/*
 * Emits the NAS key set identifier, followed by the RAND and AUTN authentication parameters of an
 * Authentication Request, each rendered as a hex string without separators. getFieldNames picks
 * the field names for the detected NAS variant, capitalized for 5GS layers and lowercase
 * otherwise, and the loop then treats both alike.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.Asn1AndNasHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Analyze element builder class for Authentication Request message.
 *
 */
public class AuthenticationRequest
		extends NasParameterBuilder
{

	/**
	 * Each of the four names ends in RAND or AUTN, which the loop relies on to derive element
	 * names; for example, "AuthenticationParameterAUTN" yields "AUTN".
	 */
	private static final String RAND = "authenticationParameterRAND";
	private static final String AUTN = "authenticationParameterAUTN";
	private static final String RAND_5G = "AuthenticationParameterRAND";
	private static final String AUTN_5G = "AuthenticationParameterAUTN";

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		addNasKeySetIdentifier(layer, elements);
		List<String> fieldNames = getFieldNames(layer);
		for (String item : fieldNames) {
			IField field = layer.getFieldRecursive(item);
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			// Element name is the last four characters of the field name (RAND / AUTN)
			String name = item.substring(item.length() - 4, item.length());
			element.setElementName(name);
			StringBuilder sb = new StringBuilder();
			byte[] bytes = field.getBytes();
			FormatSupport.writeHexStringWithoutSpace(bytes, 0, bytes.length, sb);
			element.setElementValue(sb.toString());
			elements.add(element);
		}

		return elements;
	}

	private List<String> getFieldNames(ILayer layer)
	{
		// 5GS and EPS messages name the same parameters differently, so this check selects which
		// pair getFieldRecursive searches for; both pairs keep RAND before AUTN.
		if (Asn1AndNasHelper.isNas5GS(layer)) {
			return Arrays.asList(RAND_5G, AUTN_5G);
		}

		return Arrays.asList(RAND, AUTN);
	}
}
