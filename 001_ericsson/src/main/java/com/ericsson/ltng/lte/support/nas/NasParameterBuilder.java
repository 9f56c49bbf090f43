package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.formatter.BasicFieldFormatter;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This abstract class defines the contract for NAS Message Analyze parameter
 * extraction.
 * 
 *
 */
public abstract class NasParameterBuilder
		extends AbstractAsn1ParameterBuilder
{

	/** The elements. */
	List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

	/**
	 * Method for trimming out original value enclosed in parenthesis
	 * 
	 * @param value the formatted value
	 * @return the value without the parenthesized part
	 */
	protected String removeOriginalValue(String value) {
		// Keeps the trimmed text before the first "(", so "attach (1)" becomes "attach". Text with
		// no "(" is returned unchanged. The value must not be null.
		int index = value.indexOf("(");
		if (index == -1)
			return value;
		else
			return value.substring(0, index).trim();
	}

	/**
	 * Adds the NAS key set identifier.
	 *
	 * @param layer    the layer
	 * @param elements the elements
	 */
	protected void addNasKeySetIdentifier(ILayer layer, List<FlowTraceRecordElement> elements) {

		// The outer field and its subfield share the name NASKeySetIdentifier, and the value is
		// read from the inner one. The field is assumed present.
		IField nasKeySetIdentiefier = layer.getFieldRecursive(NAS_KEY_SET_IDENTIFIER);

		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName(NAS_KEY_SET_IDENTIFIER);
		element.setElementValue(
				String.valueOf(nasKeySetIdentiefier.getField(NAS_KEY_SET_IDENTIFIER).getValue(int.class)));
		elements.add(element);
	}

	/**
	 * The Nas Key Set Identifier name.
	 */
	private static final String NAS_KEY_SET_IDENTIFIER = "NASKeySetIdentifier";

	/** The formatter. */
	private final BasicFieldFormatter formatter = new BasicFieldFormatter();

	@Override
	public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> elements)
	{
		// Only IMSI gets its parenthesised part removed. The fields in anonList are formatted in
		// full, and every element added here is marked sensitive.
		List<String> anonTrimList = Arrays.asList("IMSI");
		List<String> anonList = Arrays.asList(
				"TMSI",
				"m-TMSI",
				"ipv4Address",
				"accessPointName",
				"logicalChannelIdentity",
				"drb_Identity",
				"linkedEPSBearerIdentity",
				"eps-BearerIdentity",
				"logicalChannelGroup",
				"srb-Identity");
		handleOneLevelAnonTrimList(layer, elements, anonTrimList);
		handleOneLevelAnonList(layer, elements, anonList);
	}

	@Override
	public void getGeneralParameters(ILayer layer, List<FlowTraceRecordElement> elements)
	{
		// All four causes share the element name "cause". A message carrying several of them
		// yields several "cause" elements, in this list order.
		List<String> nonanonList = Arrays.asList("Cause",
				"EMMCause",
				"ESMCause",
				"extendedEmmCause");

		for (String item : nonanonList) {
			// A NullPointerException during lookup or formatting skips just this item, and the
			// loop continues.
			try
			{
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("cause");
				IField field = layer.getFieldRecursive(item);
				if (field != null)
				{
					StringBuilder strBuilder = new StringBuilder();
					formatter.format(field, strBuilder, 0);
					element.setElementValue(strBuilder.toString());
					elements.add(element);
				}
			}
			catch (NullPointerException e) {
				// ASN.1 message does not have required item.
			}
		}
	}

	/**
	 * Anonymize fields and remove the parenthesized part of the value.
	 *
	 * @param layer    the layer
	 * @param elements the elements
	 * @param anonList the anon list
	 */
	private void handleOneLevelAnonTrimList(ILayer layer, List<FlowTraceRecordElement> elements, List<String> anonList)
	{
		for (String item : anonList) {
			try
			{
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(item);
				element.setIsSensitive(true);
				IField filed = layer.getFieldRecursive(item);

				// A missing field adds nothing. The element built above is then discarded.
				if (filed != null)
				{
					StringBuilder strBuilder = new StringBuilder();
					formatter.format(filed, strBuilder, 0);
					String value = strBuilder.toString();
					// This is the same trimming as removeOriginalValue, here applied to the
					// formatter output: "x (2)" becomes "x".
					int index = value.indexOf("(");
					if (index != -1)
					{
						value = value.substring(0, index).trim();
					}
					element.setElementValue(value);
					elements.add(element);
				}
			}
			catch (NullPointerException e) {
				// ASN.1 message does not have required item.
			}
		}
	}

	/**
	 * Anonymize fields.
	 *
	 * @param layer    the layer
	 * @param elements the elements
	 * @param anonList the anon list
	 */
	private void handleOneLevelAnonList(ILayer layer, List<FlowTraceRecordElement> elements, List<String> anonList)
	{
		for (String item : anonList) {
			try
			{
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(item);
				element.setIsSensitive(true);
				IField field = layer.getFieldRecursive(item);
				if (field != null)
				{
					StringBuilder strBuilder = new StringBuilder();
					formatter.format(field, strBuilder, 0);
					element.setElementValue(strBuilder.toString());
					elements.add(element);
				}
			}
			catch (NullPointerException e) {
				// ASN.1 message does not have required item.
			}
		}
	}

	protected void getApn(ILayer layer, List<FlowTraceRecordElement> elements)
	{
		// A missing APN adds nothing. The value is reported as given, without trimming.
		IField apn = layer.getFieldRecursive("accessPointName");
		if (apn != null) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("APN");
			element.setElementValue(apn.getValue(String.class));
			elements.add(element);
		}
	}

}
