package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for ActivateDefaultEpsBearerContextRequest
 * message.
 *
 */
public class ActivateDefaultEpsBearerContextRequest
		extends NasParameterBuilder
{

	/**
	 * Always emits epsQoS. The APN and then the PDN address are added only when anon is false.
	 */
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		getEpsQos(layer, elements);
		if (!anon)
		{
			getApn(layer, elements);
			getIpAddress(layer, elements);
		}
		return elements;
	}

	/**
	 * Gets EpsQos.
	 *
	 * @param layer    the layer.
	 * @param elements - The list of supported elements to save in case of any
	 *                 identified.
	 */
	private void getEpsQos(ILayer layer, List<FlowTraceRecordElement> elements)
	{
		// Only the qci subfield is reported, under the element name epsQoS.
		IField epsQoS = layer.getFieldRecursive("epsQoS");
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("epsQoS");
		element.setElementValue(String.valueOf(epsQoS.getField("qci").getValue(int.class)));
		elements.add(element);
	}

	/**
	 * Gets IP address.
	 *
	 * @param layer    the layer.
	 * @param elements - The list of supported elements to save in case of any
	 *                 identified.
	 */
	private void getIpAddress(ILayer layer, List<FlowTraceRecordElement> elements)
	{
		IField pdnAddress = layer.getFieldRecursive("pdnAddress");
		// Type 1 takes the IPv4 path. Every other type value falls into the interface-identifier
		// branch.
		if (pdnAddress.getField("type").getValue(int.class) == 1)
		{
			// Session Type = IPv4
			String ipAddress = pdnAddress.getField("ipv4Address").getValue(InetAddress.class).getHostAddress();
			FlowTraceRecordElementSimple elementIP = new FlowTraceRecordElementSimple();
			elementIP.setElementName("IpAddress");
			elementIP.setElementValue(ipAddress);
			elements.add(elementIP);
		}
		else
		{
			// For any type other than 1, the ipv6InterfaceIdentifier field must exist. Its bytes
			// are written as hex text.
			FlowTraceRecordElementSimple elementIPV6 = new FlowTraceRecordElementSimple();
			elementIPV6.setElementName("ipv6InterfaceIdentifier");
			StringBuilder parameters = new StringBuilder("");
			byte[] ipv6InterfaceIdentifier = pdnAddress.getField("ipv6InterfaceIdentifier").getBytes();
			FormatSupport.writeHexString(ipv6InterfaceIdentifier, 0, ipv6InterfaceIdentifier.length, parameters);
			elementIPV6.setElementValue(parameters.toString());
			elements.add(elementIPV6);
		}
	}

}
