/*
 * Collects generic trace parameters from a decoded message layer into a list of flow trace
 * elements that the caller supplies. getGeneralParameters runs the other methods in a fixed order:
 * cause fields first, then transport and IP addresses rendered as text, then each field named in
 * elementList, so the appended elements follow that order. Subclasses supply the message-specific
 * and anonymised parameters that IParametersBuilder also requires.
 */
package com.ericsson.ltng.lte.support;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbstractGpbParametersBuilder implements IParametersBuilder {

	/**
	 * Used as the filter for getFieldsRegex; as a whole-name match the leading .* accepts any
	 * prefix before "cause", "Cause", "causes" or "Causes", e.g. "radioNetworkCause".
	 */
	private static final Pattern CAUSE_PATTERN = Pattern.compile(".*[Cc]ause[s]?");
	/**
	 * Field names that are copied straight into the output by getElements; their order here sets
	 * the order of those elements in the list.
	 */
	private static List<String> elementList = new ArrayList<>(Arrays.asList(
			new String[] { "rlc_mode", "ciphering_algorithm", "pdcp_sn_size", "qci", "leg_type" ,"drb_identity", "rc_bearer_id", "pp_bearer_id", "bb_ue_ref", "ue_ref", "client_ue_ref", "rc_ue_identity", "rpc_ue_identity", "user_plane_status", "teid"}));
	
	@Override
	public void getGeneralParameters(final ILayer layer, final List<FlowTraceRecordElement> elements ) {
		getCauses(elements, layer);
		getTransportAddress(elements, layer);
		getIpAddress(elements, layer);
		for(final String elementName : elementList){
			getElements(elements, layer, elementName);
		}
	}

	public void getCauses(List<FlowTraceRecordElement> elements, ILayer layer) {
		// Each match becomes its own element, and all of them are named "cause", so a layer with
		// three cause fields adds three elements with the same name.
		final List<IField> causes = layer.getFieldsRegex(CAUSE_PATTERN);
		for (final IField cause : causes) {
			final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("cause");
			element.setElementValue(cause.getValue(String.class));
			elements.add(element);
		}
	}
	
	public void getTransportAddress(final List<FlowTraceRecordElement> elements, final ILayer layer) {
		final List<IField> ipAddresses = layer.getFieldsRecursive("transport_address");
		decodeAddress(elements, ipAddresses);
	}
	
	public void getIpAddress(final List<FlowTraceRecordElement> elements, final ILayer layer) {
		final List<IField> ipAddresses = layer.getFieldsRecursive("ip_address");
		decodeAddress(elements, ipAddresses);
	}
	
	private void decodeAddress(final List<FlowTraceRecordElement> elements, final List<IField> ipAddresses) {
		for (final IField ipAddress : ipAddresses) {
			final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName("ipAddr");
			InetAddress ip;
			try {
				ip = InetAddress.getByAddress(ipAddress.getBytes());
				element.setElementValue(ip.getHostAddress());
			} catch (final UnknownHostException e) {
				element.setElementValue(new String(ipAddress.getBytes()));
			}
			elements.add(element);
		}
	}
	
	private void getElements(final List<FlowTraceRecordElement> elements, final ILayer layer, final String fieldName) {
		final List<IField> fields = layer.getFieldsRecursive(fieldName);
		for (final IField field : fields) {
			final FlowTraceRecordElementSimple elementField = new FlowTraceRecordElementSimple();
			elementField.setElementName(field.getName());
			elementField.setElementValue(field.getValue(String.class));
			elements.add(elementField);
		}
	}
}
