/*
 * Maps lowercase information names such as cell_id to constants and records for each whether it is
 * a parameter. The static block fills the name lookup once all constants exist. The static
 * getFlowInformationType returns NULL for any unknown name, so isFlowInformationType is the way to
 * tell an unknown name apart from the literal name null.
 */
package com.ericsson.ltng.core.util;

import java.util.HashMap;
import java.util.Map;

public enum FlowInternalInformationContentType {
	ADDITIONAL_TEXT("additional_text", false),
	ADDRESS("address", false),
	AVAIL_STATUS_FROM("avail_status_from", false),
	AVAIL_STATUS_TO("avail_status_to", false),
	CELL_ID("cell_id", true),
	CONF_OBJ_ID("conf_obj_id", true),
	CONNECTION_ID("connection_id", true),
	CTXT_FLAG("ctxt_flag", true),
	CU_CELL_ID("cu_cell_id", true),
	DESTINATION("destination", true),
	DU_CELL_ID("du_cell_id", true),
	FAULT_ID("fault_id", true),
	FILE_LINE("file_line", false),
	LDN("ldn", true),
	MESSAGE("message", false),
	MSG("msg", false),
	NCI("nci", true),
	OP_STATE_FROM("op_state_from", true),
	OP_STATE_TO("op_state_to", true),
	PLMN_MCC("plmn_mcc", true),
	PLMN_MNC("plmn_mnc", true),
	PLMN_MNC_LENGTH("plmn_mnc_length", true),
	PROCEDURE("procedure", true),
	PROPERTIES("properties", false),
	PROT_ID("prot_id", true),
	REASON("reason", false),
	RE_CARRIER_ID("re_carrier_id",  true),
	REC_CARRIER_ID("rec_carrier_id", true),
	SC_ID("sc_id", true),
	SERVICE_NAME("service_name", true),
	STATE_CTXT("state_ctxt", true),
	STATE_FROM("state_from", true),
	STATE_TO("state_to", true),
	SUB_PROCEDURE("sub_procedure", true),
	TX_ID("tx_id", true),
	U_TRACE_ID("u_trace_id", true),
	UE_TRACE_FLAG("ue_trace_flag", true),
	ACTION("action", true),
	FAIL_CAUSE("fail_cause", false),
	/**
	 * Fallback for unknown names; its own name null is also in the lookup, so
	 * isFlowInformationType("null") is true.
	 */
	NULL("null", false);

	private final String informationName;
	/**
	 * Keyed by informationName, so the names must stay unique; a duplicate would overwrite the
	 * earlier constant in the map.
	 */
	private static final Map<String, FlowInternalInformationContentType> FLOW_INFORMATION_TYPES = new HashMap<>();
	private final boolean isParameter;

	static {
		for (final FlowInternalInformationContentType flowInformationType : FlowInternalInformationContentType.values()) {
			FLOW_INFORMATION_TYPES.put(flowInformationType.getFlowInformationType(), flowInformationType);
		}
	}

	private FlowInternalInformationContentType(final String informationName, final boolean isParameter) {
		this.informationName = informationName;
		this.isParameter = isParameter;
	}

	public String getFlowInformationType() {
		return informationName;
	}

	/**
	 * A null or unmatched name returns NULL rather than a null reference, so callers can compare
	 * constants without a null check.
	 */
	public static FlowInternalInformationContentType getFlowInformationType(final String flowInformationTypeName) {
		FlowInternalInformationContentType flowInformationType = FLOW_INFORMATION_TYPES.get(flowInformationTypeName);
		if (flowInformationType == null) {
			flowInformationType = FlowInternalInformationContentType.NULL;
		}
		return flowInformationType;
	}

	public static boolean isFlowInformationType(final String flowInformationTypeName) {
		return FLOW_INFORMATION_TYPES.containsKey(flowInformationTypeName);
	}

	public boolean isParameter() {
		return isParameter;
	}
}
