package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for ActivateDedicatedEPSBearerContextRequest
 * message.
 *
 */
public class ActivateDedicatedEPSBearerContextRequest
		extends NasParameterBuilder
{

	/**
	 * Always emits tftOperationCode and then noOfPacketFilters. Packet-filter IP addresses follow
	 * only when anon is false.
	 */
	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		// Must run first: it adds the operation-code element and also returns the template that
		// the next two steps read.
		IField trafficFlowTemplate = getTraficFlowTemplate(layer, elements);

		getNoOfPacketFilters(elements, trafficFlowTemplate);
		if (!anon)
			getIp(elements, trafficFlowTemplate);

		return elements;
	}

	/**
	 * Gets TraficFlowTemplate.
	 *
	 * @param layer    the layer.
	 * @param elements - The list of supported elements to save in case of any
	 *                 identified.
	 */
	private IField getTraficFlowTemplate(ILayer layer, List<FlowTraceRecordElement> elements)
	{
		// The layer is assumed to hold a trafficFlowTemplate, since it is not checked for null.
		// The operation code keeps only the text before "(", so "abc (3)" becomes "abc".
		IField trafficFlowTemplate = layer.getFieldRecursive("trafficFlowTemplate");
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("tftOperationCode");
		element.setElementValue(
				removeOriginalValue(trafficFlowTemplate.getField("tftOperationCode").getValue(String.class)));
		elements.add(element);
		return trafficFlowTemplate;
	}

	/**
	 * Gets numberOfPacketFilters.
	 *
	 * @param elements           - The list of supported elements to save in case of
	 *                           any identified.
	 * @param trafficFlowTemplate the traffic flow template field.
	 */
	private void getNoOfPacketFilters(List<FlowTraceRecordElement> elements, IField trafficFlowTemplate)
	{
		FlowTraceRecordElementSimple elementDB = new FlowTraceRecordElementSimple();
		elementDB.setElementName("noOfPacketFilters");
		elementDB
				.setElementValue(String.valueOf(trafficFlowTemplate.getField("numberOfPacketFilters").getValue(int.class)));
		elements.add(elementDB);
	}

	/**
	 * Gets IP information.
	 *
	 * @param elements - The list of supported elements to save in case of any
	 *                 identified.
	 * @param trafficFlowTemplate the traffic flow template field.
	 */
	private void getIp(List<FlowTraceRecordElement> elements, IField trafficFlowTemplate)
	{
		// Only filters whose direction value is 1 and whose component has an address contribute.
		// Each match adds its own "ip" element, so zero, one or several can appear.
		IField packetFilterList = trafficFlowTemplate.getField("packetFilterList");
		List<IField> packetFilters = packetFilterList.getFields("packetFilter");

		for (IField packetFilter : packetFilters)
		{
			Integer direction = packetFilter.getField("direction").getValue(int.class);
			if (direction == 1)
			{
				IField component = packetFilter.getField("contents").getField("component");
				IField address = component.getField("address");
				if (address != null)
				{
					FlowTraceRecordElementSimple elementIP = new FlowTraceRecordElementSimple();
					elementIP.setElementName("ip");
					elementIP.setElementValue(address.getValue(InetAddress.class).getHostAddress());
					elements.add(elementIP);
				}
			}
		}
	}

}
