/*
 * Turns one decoded WCDMA event layer into a flat list of named text elements for a flow trace
 * record. getGeneralParameters first copies a few header fields, then finds the internal event
 * under the Event field and calls one helper per known child field name. Each helper reads the
 * child as an integer, long or text and converts it: enum text becomes a lower-case hyphenated
 * word, raw integers are scaled into dB, dBm or percent, and some codes are decoded into the form
 * "n[ text]". Elements are mostly skipped when the child is absent or has no value. The RAN
 * disconnection code and subcode share the static ranDiscCode, so the code must be read before the
 * subcode in the same pass, and the stored value is reset before and after use.
 */
package com.ericsson.ltng.lte.support.wcdmaevent;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.support.AbstractAsn1ParameterBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Holds no per-instance state; the only mutable field is the static ranDiscCode, which every
 * instance shares.
 */
public class WcdmaEventParameterBuilder extends AbstractAsn1ParameterBuilder {
    
	//captures the ranDisconnectionCode, DisconnectionCode can have a range from 0 to 12 
	//which then decides the Disconnection Subcode depending on the code value.
	private static int ranDiscCode = -1;
    // constants for ENUM parsing.
    private final static String ENUM_STRING_VALUE = " \\("; 
    /**
     * Regex for the literal prefix EVENT_VALUE_; the escaped underscores still match plain
     * underscores. Splitting "EVENT_VALUE_X (1)" on it gives an empty first part and "X (1)"
     * second, which is why the helpers read index 1.
     */
    private final static String EVENT_VALUE = "EVENT\\_VALUE\\_";
    /**
     * Longer prefix, so that CATEGORY_ is stripped along with EVENT_VALUE_ and does not appear in
     * the output word.
     */
    private final static String EVENT_VALUE_CATEGORY = "EVENT\\_VALUE\\_CATEGORY\\_";
    /**
     * Longer prefix, so that ACT_BY_ is stripped along with EVENT_VALUE_ and does not appear in
     * the output word.
     */
    private final static String EVENT_VALUE_ACT_BY = "EVENT\\_VALUE\\_ACT\\_BY\\_";

    
    // EVENT eval 
    private static final String EVENT_PARAM_C_ID_1 = "EVENT_PARAM_C_ID_1";
    private static final String EVENT_PARAM_C_ID_2 = "EVENT_PARAM_C_ID_2";
    private static final String EVENT_PARAM_C_ID_3 = "EVENT_PARAM_C_ID_3";
    private static final String EVENT_PARAM_C_ID_4 = "EVENT_PARAM_C_ID_4";
    
    private static final String EVENT_PARAM_RNC_ID_1 = "EVENT_PARAM_RNC_ID_1";
    private static final String EVENT_PARAM_RNC_ID_2 = "EVENT_PARAM_RNC_ID_2";
    private static final String EVENT_PARAM_RNC_ID_3 = "EVENT_PARAM_RNC_ID_3";
    private static final String EVENT_PARAM_RNC_ID_4 = "EVENT_PARAM_RNC_ID_4";
    
    private static final String EVENT_PARAM_C_ID_EVALUATED = "EVENT_PARAM_C_ID_EVALUATED";
    
    private static final String EVENT_PARAM_SOURCE_CONF = "EVENT_PARAM_SOURCE_CONF";
    private static final String EVENT_PARAM_TARGET_CONF = "EVENT_PARAM_TARGET_CONF";
    
    private static final String EVENT_PARAM_EVENT_TRIGGER = "EVENT_PARAM_EVENT_TRIGGER";
    
    private static final String EVENT_PARAM_RESULT = "EVENT_PARAM_RESULT";
    
    private static final String EVENT_PARAM_ACT_REASON = "EVENT_PARAM_ACT_REASON";
    
    private final static String EVENT_PARAM_ADV_DIFF_UE_HANDLING_REASON = "EVENT_PARAM_ADV_DIFF_UE_HANDLING_REASON";
    
    private final static String EVENT_PARAM_BLOCK_REASON = "EVENT_PARAM_BLOCK_REASON";
    
    private final static String EVENT_PARAM_CANCEL_REASON = "EVENT_PARAM_CANCEL_REASON";
    
    private final static String EVENT_PARAM_CELLO_AAL2NCI_REJECT_REASON = "EVENT_PARAM_CELLO_AAL2NCI_REJECT_REASON";
    
    private final static String EVENT_PARAM_CHANNEL_SWITCH_REASON = "EVENT_PARAM_CHANNEL_SWITCH_REASON";
    
    private final static String EVENT_PARAM_DEACT_REASON = "EVENT_PARAM_DEACT_REASON";
    
    private final static String EVENT_PARAM_FAILURE_REASON = "EVENT_PARAM_FAILURE_REASON";
    
    private final static String EVENT_PARAM_LTE_MEAS_DETAILED_REASON = "EVENT_PARAM_LTE_MEAS_DETAILED_REASON";
    
    private final static String EVENT_PARAM_NO_EVAL_REASON = "EVENT_PARAM_NO_EVAL_REASON";
    
    private final static String EVENT_PARAM_PREVENTED_RELATION_REASON = "EVENT_PARAM_PREVENTED_RELATION_REASON";
    
    private final static String EVENT_PARAM_UE_POSITIONING_ERROR_REASON = "EVENT_PARAM_UE_POSITIONING_ERROR_REASON";
    
    private final static String EVENT_PARAM_REQUEST_TYPE = "EVENT_PARAM_REQUEST_TYPE";
    
    private final static String EVENT_PARAM_TRAFFIC_CLASS = "EVENT_PARAM_TRAFFIC_CLASS";
    
    private final static String EVENT_PARAM_C_ID_SOURCE = "EVENT_PARAM_C_ID_SOURCE";
    
    private final static String EVENT_PARAM_C_ID_TARGET = "EVENT_PARAM_C_ID_TARGET";
    
    private final static String EVENT_PARAM_SELECTED_CELL = "EVENT_PARAM_SELECTED_CELL";
    
    private final static String EVENT_PARAM_PATHLOSS = "EVENT_PARAM_PATHLOSS";
    
    private final static String EVENT_PARAM_IMSI = "EVENT_PARAM_IMSI";
    
    private final static String EVENT_PARAM_C_ID_TRIGGER_CELL = "EVENT_PARAM_C_ID_TRIGGER_CELL";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_ADDITIONAL_CELL1 = "EVENT_PARAM_CPICH_EC_NO_ADDITIONAL_CELL1";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_ADDITIONAL_CELL2 = "EVENT_PARAM_CPICH_EC_NO_ADDITIONAL_CELL2";
    
    private final static String EVENT_PARAM_RSCP_ADDITIONAL_CELL1 = "EVENT_PARAM_RSCP_ADDITIONAL_CELL1";
    
    private final static String EVENT_PARAM_RSCP_ADDITIONAL_CELL2 = "EVENT_PARAM_RSCP_ADDITIONAL_CELL2";
    
    private final static String EVENT_PARAM_GSM_C_I = "EVENT_PARAM_GSM_C_I";
    
    private final static String EVENT_PARAM_GSM_LAC = "EVENT_PARAM_GSM_LAC";
    
    private final static String EVENT_PARAM_GSM_PLMN_ID = "EVENT_PARAM_GSM_PLMN_ID";
    
    private final static String EVENT_PARAM_GSM_RSSI = "EVENT_PARAM_GSM_RSSI";
    
    private final static String EVENT_PARAM_CHANNEL_SWITCH_RESULT = "EVENT_PARAM_CHANNEL_SWITCH_RESULT";
    
    private final static String EVENT_PARAM_RLC_BUFFER_VOLUME = "EVENT_PARAM_RLC_BUFFER_VOLUME";
    
    private final static String EVENT_PARAM_HS_DSCH_PHYSICAL_LAYER_CATEGORY = "EVENT_PARAM_HS_DSCH_PHYSICAL_LAYER_CATEGORY";
    
    private final static String EVENT_PARAM_E_DCH_AND_OR_HS_DSCH_CELL_SELECTION_RESULT = "EVENT_PARAM_E_DCH_AND_OR_HS_DSCH_CELL_SELECTION_RESULT";
    
    private final static String EVENT_PARAM_E_DCH_AND_OR_HS_DSCH_CELL_ID = "EVENT_PARAM_E_DCH_AND_OR_HS_DSCH_CELL_ID";
    
    private final static String EVENT_PARAM_TRIGGER_POINT = "EVENT_PARAM_TRIGGER_POINT";
    
    private final static String EVENT_PARAM_PDU_TYPE = "EVENT_PARAM_PDU_TYPE";
    
    private final static String EVENT_PARAM_PROTOCOL_ID = "EVENT_PARAM_PROTOCOL_ID";
    
    private final static String EVENT_PARAM_NO_OF_CELLS_IN_ACTIVE_SET = "EVENT_PARAM_NO_OF_CELLS_IN_ACTIVE_SET";
    
    private final static String EVENT_PARAM_RAN_DISCONNECTION_CODE = "EVENT_PARAM_RAN_DISCONNECTION_CODE";
    
    private final static String EVENT_PARAM_RAN_DISCONNECTION_SUBCODE = "EVENT_PARAM_RAN_DISCONNECTION_SUBCODE";
    
    private final static String EVENT_PARAM_PROCEDURE_INDICATOR = "EVENT_PARAM_PROCEDURE_INDICATOR";
    
    private final static String EVENT_PARAM_EVALUATION_CASE = "EVENT_PARAM_EVALUATION_CASE";
    
    private final static String EVENT_PARAM_EXCEPTION_CLASS = "EVENT_PARAM_EXCEPTION_CLASS";
    
    private final static String EVENT_PARAM_CAUSE_VALUE = "EVENT_PARAM_CAUSE_VALUE";
    
    private final static String EVENT_PARAM_EXTENDED_CAUSE_VALUE = "EVENT_PARAM_EXTENDED_CAUSE_VALUE";
    
    private final static String EVENT_PARAM_SCRAMBLING_CODE_ADDED_CELL = "EVENT_PARAM_SCRAMBLING_CODE_ADDED_CELL";
    
    private final static String EVENT_PARAM_SCRAMBLING_CODE_TRIGGER_CELL = "EVENT_PARAM_SCRAMBLING_CODE_TRIGGER_CELL";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_ADDED_CELL = "EVENT_PARAM_CPICH_EC_NO_ADDED_CELL";
    
    private final static String EVENT_PARAM_RSCP_CELL_1_ADDED_CELL = "EVENT_PARAM_RSCP_CELL_1_ADDED_CELL";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_TRIGGER_CELL = "EVENT_PARAM_CPICH_EC_NO_TRIGGER_CELL";
    
    private final static String EVENT_PARAM_RSCP_TRIGGER_CELL = "EVENT_PARAM_RSCP_TRIGGER_CELL";
    
    private final static String EVENT_PARAM_UL_INT_CELL1 = "EVENT_PARAM_UL_INT_CELL1";
    
    private final static String EVENT_PARAM_UL_INT_CELL2 = "EVENT_PARAM_UL_INT_CELL2";
    
    private final static String EVENT_PARAM_UL_INT_CELL3 = "EVENT_PARAM_UL_INT_CELL3";
    
    private final static String EVENT_PARAM_UL_INT_CELL4 = "EVENT_PARAM_UL_INT_CELL4";
    
    private final static String EVENT_PARAM_MEASURED_ENTITY = "EVENT_PARAM_MEASURED_ENTITY";
    
    private final static String EVENT_PARAM_MEASURED_VALUE = "EVENT_PARAM_MEASURED_VALUE";
    
    private final static String EVENT_PARAM_SCRAMBLING_CODE_CELL_1 = "EVENT_PARAM_SCRAMBLING_CODE_CELL_1";
    
    private final static String EVENT_PARAM_SCRAMBLING_CODE_CELL_2 = "EVENT_PARAM_SCRAMBLING_CODE_CELL_2";
    
    private final static String EVENT_PARAM_SCRAMBLING_CODE_CELL_3 = "EVENT_PARAM_SCRAMBLING_CODE_CELL_3";
    
    private final static String EVENT_PARAM_SCRAMBLING_CODE_CELL_4 = "EVENT_PARAM_SCRAMBLING_CODE_CELL_4";
   
    private final static String EVENT_PARAM_CPICH_EC_NO_CELL_1 = "EVENT_PARAM_CPICH_EC_NO_CELL_1";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_CELL_2 = "EVENT_PARAM_CPICH_EC_NO_CELL_2";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_CELL_3 = "EVENT_PARAM_CPICH_EC_NO_CELL_3";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_CELL_4 = "EVENT_PARAM_CPICH_EC_NO_CELL_4";
    
    private final static String EVENT_PARAM_RSCP_CELL_1 = "EVENT_PARAM_RSCP_CELL_1";
    
    private final static String EVENT_PARAM_RSCP_CELL_2 = "EVENT_PARAM_RSCP_CELL_2";
    
    private final static String EVENT_PARAM_RSCP_CELL_3 = "EVENT_PARAM_RSCP_CELL_3";
    
    private final static String EVENT_PARAM_RSCP_CELL_4 = "EVENT_PARAM_RSCP_CELL_4";
    
    private final static String EVENT_PARAM_RSCP_EVAL_CELL = "EVENT_PARAM_RSCP_EVAL_CELL";
    
    private final static String EVENT_PARAM_CPICH_EC_NO_EVAL_CELL = "EVENT_PARAM_CPICH_EC_NO_EVAL_CELL";
    
    private final static String EVENT_PARAM_TOTAL_ASE_DL = "EVENT_PARAM_TOTAL_ASE_DL";
    
    private final static String EVENT_PARAM_TOTAL_ASE_UL = "EVENT_PARAM_TOTAL_ASE_UL";
    
    private final static String EVENT_PARAM_TOTAL_DL_CHAN_CODE_TREE_CONSUMPTION = "EVENT_PARAM_TOTAL_DL_CHAN_CODE_TREE_CONSUMPTION";
    
    private final static String EVENT_PARAM_SOURCE_CONNECTION_PROPERTIES_EXT = "EVENT_PARAM_SOURCE_CONNECTION_PROPERTIES_EXT";
    
    private final static String EVENT_PARAM_TARGET_CONNECTION_PROPERTIES = "EVENT_PARAM_TARGET_CONNECTION_PROPERTIES";
    
    private final static String EVENT_PARAM_TARGET_CONNECTION_PROPERTIES_EXT = "EVENT_PARAM_TARGET_CONNECTION_PROPERTIES_EXT";
    
    private final static String EVENT_PARAM_ANR_INITIATED = "EVENT_PARAM_ANR_INITIATED";
    
    private final static String EVENT_PARAM_SEVERITY_INDICATOR = "EVENT_PARAM_SEVERITY_INDICATOR";
    
    private final static String EVENT_PARAM_NR_OF_CONNECTIONS_SF16 = "EVENT_PARAM_NR_OF_CONNECTIONS_SF16";
    
    private final static String EVENT_PARAM_NR_OF_CONNECTIONS_SF32 = "EVENT_PARAM_NR_OF_CONNECTIONS_SF32";
    
    private final static String EVENT_PARAM_NR_OF_CONNECTIONS_SF8 = "EVENT_PARAM_NR_OF_CONNECTIONS_SF8";
    
    private final static String EVENT_PARAM_NO_OF_CM_USERS = "EVENT_PARAM_NO_OF_CM_USERS";
    
    private final static String EVENT_PARAM_NUMBER_OF_USERS_ASSIGNED_TO_PHYS_HS_CHAN = "EVENT_PARAM_NUMBER_OF_USERS_ASSIGNED_TO_PHYS_HS_CHAN";
    
    private final static String EVENT_PARAM_NR_OF_CONNECTIONS_SF16_UL = "EVENT_PARAM_NR_OF_CONNECTIONS_SF16_UL";
    
    private final static String EVENT_PARAM_NR_OF_CONNECTIONS_SF8_UL = "EVENT_PARAM_NR_OF_CONNECTIONS_SF8_UL";
    
    private final static String EVENT_PARAM_NR_OF_CONNECTIONS_SF4_UL = "EVENT_PARAM_NR_OF_CONNECTIONS_SF4_UL";
    
    private final static String EVENT_PARAM_CM_TYPE = "EVENT_PARAM_CM_TYPE";
    
    private final static String EVENT_PARAM_HANDOVER_TYPE = "EVENT_PARAM_HANDOVER_TYPE";
    
    
    

    /**
     * Output name shared by every reason enum, so an event carrying more than one reason field
     * yields several elements all named "reason".
     */
    private static final String REASON = "reason";

    
    /**
     * Returns the immutable list from Collections.emptyList, so a caller cannot add to it; layer
     * and anon are not read.
     */
    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon) {
        
        return Collections.emptyList();
    }

	/**
	 * Leaves anonymousList unchanged.
	 */
	@Override
	public void getAnonParameters(ILayer layer, List<FlowTraceRecordElement> anonymousList) {
		
		
	}

	/**
	 * The order of the calls below is the order of the elements in parameterList. Header elements
	 * are added first and stay in the list even when the event part is missing and the method
	 * returns early.
	 */
	@Override
	public void getGeneralParameters(ILayer layer,
			List<FlowTraceRecordElement> parameterList) {

	    getNeUserLabel(layer, parameterList);
	    getRecordingFilter(layer, parameterList);
	    getProtocolName(layer, parameterList);
	    getConnectionStatus(layer, parameterList);
	    // Searches below the layer for Event; without it only the header elements are produced.
	    IField eventf = layer.getFieldRecursive("Event");
	    if(eventf == null){
	        return;
	    }
	    // Every parameter below is a named child of the child at index 6 of Event; if that child
	    // is absent nothing more is added.
	    IField internalEvent = eventf.getField(6);
	    if(internalEvent == null){
	        return;
	    }
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_1, "CID1");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_2, "CID2");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_3, "CID3");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_4, "CID4");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_RNC_ID_1, "RNC1");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_RNC_ID_2, "RNC2");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_RNC_ID_3, "RNC3");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_RNC_ID_4, "RNC4");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_EVALUATED, "evalCID");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SOURCE_CONF, "src-conf");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_TARGET_CONF, "tgt-conf");
        // Enum parameters keep only the word between the prefix and " (", or fall back to the bare
        // number when the text does not have that shape.
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_EVENT_TRIGGER, "trigger", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_RESULT, "result", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_ADV_DIFF_UE_HANDLING_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_BLOCK_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_CANCEL_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_CELLO_AAL2NCI_REJECT_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_CHANNEL_SWITCH_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_LTE_MEAS_DETAILED_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_NO_EVAL_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_PREVENTED_RELATION_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_UE_POSITIONING_ERROR_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_REQUEST_TYPE, "req-type", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_TRAFFIC_CLASS, "class", EVENT_VALUE);
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_SOURCE, "src-cell");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_TARGET, "tgt-cell");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SELECTED_CELL, "selected-cell");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_PATHLOSS, "pathloss");
        // Read as a Long rather than an Integer, so values beyond the int range are kept.
        getParamValueImsi(parameterList, internalEvent, EVENT_PARAM_IMSI, "imsi");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_C_ID_TRIGGER_CELL, "trigg-cell");
        // Ec/No helpers halve the raw value and subtract 24; the RSCP helpers on the following
        // lines subtract 115.
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_ADDITIONAL_CELL1, "EcNo-additional-cell1");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_ADDITIONAL_CELL2, "EcNo-additional-cell2");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_ADDITIONAL_CELL1, "RSCP-trigg-cell1");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_ADDITIONAL_CELL2, "RSCP-trigg-cell2");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_GSM_C_I, "tgt-cellid");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_GSM_LAC, "tgt-lac");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_GSM_PLMN_ID, "tgt-plmnid");
        getParamValueTgtRssi(parameterList, internalEvent, EVENT_PARAM_GSM_RSSI, "tgt-rssi");
        // Shares the name "result" with EVENT_PARAM_RESULT above, so both can appear under the
        // same element name.
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_CHANNEL_SWITCH_RESULT, "result", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_RLC_BUFFER_VOLUME, "RLC-buffer", EVENT_VALUE);
        // Uses the CATEGORY prefix so the output word excludes that word.
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_HS_DSCH_PHYSICAL_LAYER_CATEGORY, "hs-L1category", EVENT_VALUE_CATEGORY);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_E_DCH_AND_OR_HS_DSCH_CELL_SELECTION_RESULT, "hs-cell-select-result", EVENT_VALUE);
        getParamValue(parameterList, internalEvent, EVENT_PARAM_E_DCH_AND_OR_HS_DSCH_CELL_ID, "serving-hs-cell");
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_FAILURE_REASON, REASON, EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_TRIGGER_POINT, "trig-point", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_PDU_TYPE, "channel", EVENT_VALUE);
        getParamValue(parameterList, internalEvent, EVENT_PARAM_PROTOCOL_ID, "protocol");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NO_OF_CELLS_IN_ACTIVE_SET, "AS-size");
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_DEACT_REASON, REASON, EVENT_VALUE);
        // Uses the ACT_BY prefix so the output word excludes those words.
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_ACT_REASON, REASON, EVENT_VALUE_ACT_BY);
        // Clears any code stored by an earlier record, so a subcode is never decoded against
        // another event's code.
        resetRanDiscCode();
        // Must run before the subcode line: getRanDiscCode stores the code only when its decoder
        // knows it, and getSubCode picks its decoder from that stored code.
        getParamValue(parameterList, internalEvent, EVENT_PARAM_RAN_DISCONNECTION_CODE, "disc-code");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_RAN_DISCONNECTION_SUBCODE, "disc-subcode");
        // Procedure indicator keeps the number in front of the decoded word, unlike most enum
        // parameters.
        getParamValueProcInd(parameterList, internalEvent, EVENT_PARAM_PROCEDURE_INDICATOR, "proc-ind", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_EVALUATION_CASE, "eval-case", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_EXCEPTION_CLASS, "excep-class", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_CAUSE_VALUE, "cause-val", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_EXTENDED_CAUSE_VALUE, "ext-cause-val", EVENT_VALUE);
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SCRAMBLING_CODE_ADDED_CELL, "PSC-added-cell");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SCRAMBLING_CODE_TRIGGER_CELL, "PSC-trigger-cell");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_ADDED_CELL, "EcNo-added-cell");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_CELL_1_ADDED_CELL, "RSCP-added-cell");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_TRIGGER_CELL, "EcNo-trigg-cell");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_TRIGGER_CELL, "RSCP-trigg-cell");
        // Uplink interference per cell; a raw zero is dropped, any other value is converted to
        // dBm.
        getParamValueUlIntCell(parameterList, internalEvent, EVENT_PARAM_UL_INT_CELL1, "ul-int-cell1");
        getParamValueUlIntCell(parameterList, internalEvent, EVENT_PARAM_UL_INT_CELL2, "ul-int-cell2");
        getParamValueUlIntCell(parameterList, internalEvent, EVENT_PARAM_UL_INT_CELL3, "ul-int-cell3");
        getParamValueUlIntCell(parameterList, internalEvent, EVENT_PARAM_UL_INT_CELL4, "ul-int-cell4");
        // The measured entity is not added as an element itself; its text up to " (" selects the
        // scaling and the name for the measured value on the next line, and a missing entity
        // suppresses that value.
        String entity = getParamMeasureEntity(internalEvent, EVENT_PARAM_MEASURED_ENTITY, ENUM_STRING_VALUE);
        getParamMeasureValue(parameterList, internalEvent, EVENT_PARAM_MEASURED_VALUE, entity);
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SCRAMBLING_CODE_CELL_1, "psc1");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SCRAMBLING_CODE_CELL_2, "psc2");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SCRAMBLING_CODE_CELL_3, "psc3");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SCRAMBLING_CODE_CELL_4, "psc4");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_CELL_1, "ecno1");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_CELL_2, "ecno2");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_CELL_3, "ecno3");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_CELL_4, "ecno4");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_CELL_1, "rscp1");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_CELL_2, "rscp2");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_CELL_3, "rscp3");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_CELL_4, "rscp4");
        getParamValueRscp(parameterList, internalEvent, EVENT_PARAM_RSCP_EVAL_CELL, "eval.RSCP");
        getParamValueEcno(parameterList, internalEvent, EVENT_PARAM_CPICH_EC_NO_EVAL_CELL, "eval.EcNo");
        // ASE totals are divided by 100 with integer truncation.
        getParamValueAseDLUL(parameterList, internalEvent, EVENT_PARAM_TOTAL_ASE_DL, "ase-dl");
        getParamValueAseDLUL(parameterList, internalEvent, EVENT_PARAM_TOTAL_ASE_UL, "ase-ul");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_TOTAL_DL_CHAN_CODE_TREE_CONSUMPTION, "total-dl-chan-code-tree-consumption");
        // The connection property enums use the ACT_BY prefix, so a text lacking that prefix falls
        // back to the bare number.
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_SOURCE_CONNECTION_PROPERTIES_EXT, "source-conn-prop-ext", EVENT_VALUE_ACT_BY);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_TARGET_CONNECTION_PROPERTIES, "target-conn-prop", EVENT_VALUE_ACT_BY);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_TARGET_CONNECTION_PROPERTIES_EXT, "target-conn-prop-ext", EVENT_VALUE_ACT_BY);
        getParamValue(parameterList, internalEvent, EVENT_PARAM_ANR_INITIATED, "anr");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_SEVERITY_INDICATOR, "severity-indicator");
        // Connection and user counters are dropped when zero, by getNonZeroValue inside
        // getParamValue.
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NR_OF_CONNECTIONS_SF16, "sf16dl");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NR_OF_CONNECTIONS_SF32, "sf32dl");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NR_OF_CONNECTIONS_SF8, "sf8dl");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NO_OF_CM_USERS, "cm-users");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NUMBER_OF_USERS_ASSIGNED_TO_PHYS_HS_CHAN, "phys-hs-users");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NR_OF_CONNECTIONS_SF16_UL, "sf16ul");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NR_OF_CONNECTIONS_SF8_UL, "sf8ul");
        getParamValue(parameterList, internalEvent, EVENT_PARAM_NR_OF_CONNECTIONS_SF4_UL, "sf4ul");
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_CM_TYPE, "cm-type", EVENT_VALUE);
        getParamEnum(parameterList, internalEvent, EVENT_PARAM_HANDOVER_TYPE, "handover-type", EVENT_VALUE);
		
	}
	/**
	 * Returns the text before the first match of splitSting, or the whole text when there is no
	 * match; null only when the field or its text is missing.
	 */
	public String getParamMeasureEntity(IField internalEvent,String paramFullName, String splitSting){
	    IField it = internalEvent.getField(paramFullName);
	    if(it!=null){
	    String text = it.getValue(String.class);
	    if(text != null){
	    String[] setString = text.split(splitSting);
	    return setString[0];
	    }
	    }
	    return null;
	}
	/**
	 * Converts the measured value according to the entity name from getParamMeasureEntity; an
	 * integer reading must exist even for the branch that reads a double. Entities other than the
	 * four handled below produce no element.
	 */
	public void getParamMeasureValue(List<FlowTraceRecordElement> elements,
            IField internalEvent, String paramFullName ,String entityName) {
		IField it = internalEvent.getField(paramFullName);
		if(it!=null &&entityName != null){
			Integer number = it.getValue(Integer.class);
			if(number == null)
				return;
			// For "EVENT_VALUE_UL_SIR_ERROR" the split gives ["", "UL_SIR_ERROR"], and the next
			// line turns index 1 into the name "ul-sir-error".
			String[] eNameShort =entityName.split(EVENT_VALUE);
			String paramName = eNameShort[1].replace("_", "-").toLowerCase();
			String vString = null;
			
			if(entityName.equals("EVENT_VALUE_UL_SIR_ERROR")){
			// Read as a double so that half steps survive: raw 10 gives 10/2 − 31.5 = −26.5,
			// written "-26.5dB"; raw 11 gives "-26.0dB".
			double doubleV =  it.getValue(double.class).doubleValue();
			doubleV = ((doubleV/2)-31.5);
			vString =  String.valueOf(doubleV).concat("dB");
			}
			else if(entityName.equals("EVENT_VALUE_DL_TX_CODE_POWER") || entityName.equals("EVENT_VALUE_NON_HS_POWER")){
				// Integer division truncates toward zero: raw 41 gives 20 − 15 = 5, written
				// "5dBm", the same as raw 40.
				Integer intS = (number.intValue()/2)-15;
				vString = String.valueOf(intS).concat("dBm");
			}
			else if(entityName.equals("EVENT_VALUE_UL_INTERFERENCE")){
			// Raw 125 gives 125/10 = 12, then 12 − 112 = −100, written "-100dBm"; raw values 120
			// to 129 all map to the same result.
			Integer intS = (number.intValue()/10)-112;
			vString = String.valueOf(intS).concat("dBm");
			}
			else if(entityName.equals("EVENT_VALUE_DL_TX_CARRIER_POWER")){
				// The raw number is used unscaled, e.g. 40 becomes "40%".
				vString = String.valueOf(number).concat("%");
				}
			else{
				// Clearing both values makes the check below skip any entity not handled above.
				paramName = null;
				vString = null;
				
			}
			if(paramName!=null && vString != null){
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(paramName);
				element.setElementValue(vString);	
				elements.add(element);
			}
			
			
		}

	}
	/**
	 * Reads the child both as an integer and as text; the integer must be present for any output.
	 * The element value is the bare number unless the text splits into a prefix part and an enum
	 * word followed by " (", in which case getEnumValueAndString formats the word.
	 */
	public void getParamEnum(List<FlowTraceRecordElement> elements,
			IField internalEvent, String paramFullName ,String paramName, String splitSting) {
			IField it = internalEvent.getField(paramFullName);
			if(it==null){
				return;
			}
			Integer number = it.getValue(Integer.class);
			String text = it.getValue(String.class);
			if(number == null)
				return;
			// Stays empty unless both splits below succeed, and empty selects the numeric
			// fallback.
			String vsEnumElem = "";

			if(text == null)
				return;

			String[] vs = text.split(splitSting);
			// Length above one only when the prefix occurs with text after it; if the text ends
			// right at the prefix, split drops the trailing empty part and the length is one.
			if(vs !=null && vs.length >1){
				String[] vsEnum = vs[1].split(ENUM_STRING_VALUE);
		            // Requires " (" after the enum word; text such as "EVENT_VALUE_FOO" with
		            // nothing after it keeps the numeric fallback.
		            if(vsEnum !=null && vsEnum.length >1){
		            	vsEnumElem = vsEnum[0];
		            }
            } 
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setElementName(paramName);
			// vsEnumElem is never null here, so this branch is taken exactly when no enum word was
			// found.
			if (vsEnumElem!=null && vsEnumElem.isEmpty()){
			    element.setElementValue(number.toString());
			}else{
			    getEnumValueAndString(element, paramFullName, vsEnumElem, number);
			}
			elements.add(element);
	}
    /**
     * @param element
     * @param paramFullName
     * @param vsEnumElem
     * @param number
     */
    private FlowTraceRecordElementSimple getEnumValueAndString(FlowTraceRecordElementSimple element, String paramFullName, String vsEnumElem,
            Integer number) {
        // These four parameters keep the number in front of the word: number 3 with word "FOO_BAR"
        // gives "3:foo-bar", while any other parameter gives only "foo-bar". The element is
        // changed in place, and the returned reference is the same object.
        if(paramFullName.equals(EVENT_PARAM_EXCEPTION_CLASS)
                    || paramFullName.equals(EVENT_PARAM_CAUSE_VALUE)
                    || paramFullName.equals(EVENT_PARAM_EXTENDED_CAUSE_VALUE)
                    || paramFullName.equals(EVENT_PARAM_EVALUATION_CASE)){
            element.setElementValue(number.toString().concat(":").concat(vsEnumElem.replace("_", "-").toLowerCase()));
        }else{
            element.setElementValue(vsEnumElem.replace("_", "-").toLowerCase());
        }
        return element;
    }

	/**
	 * Text-only variant of getParamEnum: writes the part after splitSting and before " (",
	 * lower-cased with hyphens, and has no numeric fallback.
	 */
	public void getParamEnumReason(List<FlowTraceRecordElement> elements,
			IField internalEvent, String paramFullName ,String paramName, String splitSting) {
			IField it = internalEvent.getField(paramFullName);
			String text = null;
			if(it!=null){
				text = it.getValue(String.class);
				if(text==null)
					return;

				String[] vs = text.split(splitSting);
				String[] vsEnum = vs[1].split(ENUM_STRING_VALUE);
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName(paramName);
				element.setElementValue(vsEnum[0].replace("_", "-").toLowerCase());
				elements.add(element);
			}

	}
	/**
	 * Copies FileHeader/ne-user-label text unchanged, adding nothing when either field or the text
	 * is missing.
	 */
	public void getNeUserLabel(ILayer layer, List<FlowTraceRecordElement> elements){
		IField fileHeaderField = layer.getField("FileHeader");
		if(fileHeaderField != null){
            IField neUserLabelField = fileHeaderField.getField("ne-user-label");
			if(neUserLabelField != null){
				String neUserLabel = neUserLabelField.getValue(String.class);
                if(neUserLabel != null){
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("ne-user-label");
				element.setElementValue(neUserLabel);
				elements.add(element);
                }
			}
		}
	}
	/**
	 * Uses the filter-type text before " (" as the element name and the filter text as its value,
	 * so a filter-type "X (1)" yields an element named "X". A filter-type without " (" adds
	 * nothing, and both child fields must exist.
	 */
	public void getRecordingFilter(ILayer layer, List<FlowTraceRecordElement> elements){
		IField recordingField = layer.getField("Recording");
		if(recordingField != null){
			IField filterTypeField = recordingField.getField("filter-type");
			IField filterField = recordingField.getField("filter");
			if(filterTypeField != null && filterField != null){
				String filterType = filterTypeField.getValue(String.class);
				String filter = filterField.getValue(String.class);
                if(filterType != null){
				String[] listSplit = filterType.split(ENUM_STRING_VALUE);
				if(listSplit.length > 1){
					FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
					element.setElementName(listSplit[0]);
					element.setElementValue(filter);
					elements.add(element);
				}
			}
			}
		}
	}
	/**
	 * Copies Protocol/protocol-name text unchanged, adding nothing when either field or the text
	 * is missing.
	 */
	public void getProtocolName(ILayer layer, List<FlowTraceRecordElement> elements){
		IField protocolField = layer.getField("Protocol");
		if(protocolField != null){
			IField protocolNameField = protocolField.getField("protocol-name");
			if(protocolNameField != null){
				String protocol = protocolNameField.getValue(String.class);
                if(protocol != null){
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("protocol-name");
				element.setElementValue(protocol);
				elements.add(element);
                }
			}
		}
	}
	/**
	 * Writes Connection/status as a decimal integer string, adding nothing when the value is
	 * missing.
	 */
	public void getConnectionStatus(ILayer layer, List<FlowTraceRecordElement> elements){
		IField connectionField = layer.getField("Connection");
		if(connectionField != null){
			IField statusField = connectionField.getField("status");
			if(statusField != null){
				Integer status = statusField.getValue(Integer.class);
                if(status != null){
				FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
				element.setElementName("status");
				element.setElementValue(status.toString());
				elements.add(element);
                }
			}
		}
	}

     /**
     * @param elements
     * @param internalEvent
     * @param paramFullName
     * @param paramName
     */
    public void getParamValue(List<FlowTraceRecordElement> elements, IField internalEvent, String paramFullName, String paramName) {
        // Reads the child as an integer and picks a formatter by field name. The element is added
        // only when the formatter returns a non-empty string, so any formatter returning null
        // suppresses it.
        IField it = internalEvent.getField(paramFullName);
        if(it==null){
            return;
        }
        Integer number = it.getValue(Integer.class);
        if(number == null){
            return;
        }
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName(paramName);
        String vStr = "";
        // Source and target configuration values go through UeRcIdDecoder: 12 becomes "12[ text]"
        // when the decoder returns text for it, and "12" otherwise.
        if (EVENT_PARAM_SOURCE_CONF.equals(paramFullName) || EVENT_PARAM_TARGET_CONF.equals(paramFullName)) {
            vStr = getUeRcIdFromSrcTrgConf(number);            
        }else if (EVENT_PARAM_NR_OF_CONNECTIONS_SF16.equals(paramFullName) ||
                EVENT_PARAM_NR_OF_CONNECTIONS_SF32.equals(paramFullName) ||
                EVENT_PARAM_NR_OF_CONNECTIONS_SF8.equals(paramFullName) ||
                EVENT_PARAM_NR_OF_CONNECTIONS_SF16_UL.equals(paramFullName) ||
                EVENT_PARAM_NR_OF_CONNECTIONS_SF8_UL.equals(paramFullName) ||
                EVENT_PARAM_NR_OF_CONNECTIONS_SF4_UL.equals(paramFullName) ||
                EVENT_PARAM_NO_OF_CM_USERS.equals(paramFullName) ||
                EVENT_PARAM_NUMBER_OF_USERS_ASSIGNED_TO_PHYS_HS_CHAN.equals(paramFullName)) {
           // Counters are dropped when zero and kept as decimals otherwise.
           vStr = getNonZeroValue(number);           
        }else if(EVENT_PARAM_RAN_DISCONNECTION_CODE.equals(paramFullName)){            
                // Also stores the code for the subcode call that follows in getGeneralParameters.
                vStr = getRanDiscCode(number);
        }else if(EVENT_PARAM_RAN_DISCONNECTION_SUBCODE.equals(paramFullName)){
            // The result depends on the code stored by the preceding disconnection code call in
            // the same pass.
            vStr = getSubCode(number);
        }else{
            // All remaining names are written as plain decimals, except the protocol id, which can
            // be suppressed.
            vStr = getProtIdValue(paramFullName, internalEvent, number);
        }
        if(vStr!=null && !vStr.isEmpty()){
            element.setElementValue(vStr);
            elements.add(element);
        }
    }

    /**
     * @param paramFullName
     * @param internalEvent
     * @param number
     */
    private String getProtIdValue(String paramFullName, IField internalEvent, Integer number) {
        // The protocol id is dropped when the internal event also has an
        // EVENT_PARAM_MESSAGE_CONTENTS child; every other name, and the protocol id without that
        // child, becomes a plain decimal.
        if(EVENT_PARAM_PROTOCOL_ID.equals(paramFullName)){
            if(internalEvent.getField("EVENT_PARAM_MESSAGE_CONTENTS")!=null){
              return null;
            }else{
                return number.toString();
            }
         }else{
             return number.toString();
         }
    }

    /**
     * @param number
     * @return
     */
    private String getNonZeroValue(Integer number) {
        // Returns null for zero so getParamValue drops the element; negative values are kept.
        if(number.intValue()!=0){
            return number.toString();
        }
        return null;
    }

    /**
     * @param number
     * @return
     */
    private String getSubCode(Integer number) {
        // The value -1 means no known code was stored in this pass, and codes above 12 have no
        // subcode decoder, so both return null. They also reset the stored value, although it is
        // already -1 in the first case.
        if (ranDiscCode== -1 || ranDiscCode>12) {
            resetRanDiscCode();
            return null;
        }else{
            return getRanDiscSubCode(number);
        }
    }

    /**
     * @param number
     */
    private String getUeRcIdFromSrcTrgConf(Integer number) {
        // A new decoder is built on each call; the output is "n[ text]" for a non-empty lookup and
        // the bare number otherwise.
        String ueRcStr;
        UeRcIdDecoder dec = new UeRcIdDecoder();
        ueRcStr = dec.get(number);
        if (ueRcStr != null && !ueRcStr.isEmpty()) {
            return number.toString().concat("[ ").concat(ueRcStr).concat("]");
        } else {
            return number.toString();
        }
    }
    /**
     * @param number
     * @return
     */
    private String getRanDiscCode(Integer number) {
        // Stores the code only when the decoder returns non-empty text. A known code 3 gives "3[
        // text]" and leaves 3 stored; an unknown code gives the bare number and leaves -1 stored,
        // so its subcode is then dropped.
        String randiscCodeString;
        DisconnectionCodeDecoder dec = new DisconnectionCodeDecoder();
        randiscCodeString = dec.get(number);
        if (randiscCodeString != null && !randiscCodeString.isEmpty()) {
            setRanDiscCode(number);
            return number.toString().concat("[ ").concat(randiscCodeString).concat("]");
        } else {
            return number.toString();
        }
    }
    
    /**
     * @param number the ranDiscCode to set
     */
    private static void setRanDiscCode(Integer number) {
        // Unboxes the Integer; getParamValue has already rejected null before reaching here.
        ranDiscCode = number;
    }
    /**
     * @param number
     * @return
     */
    private String getRanDiscSubCode(Integer number) {
        // Picks one decoder class per stored code from 0 to 12 and looks up the subcode in it;
        // each branch returns through getsubCodeString, which clears the stored code. A stored
        // code matching none of the branches yields null and leaves the code stored until the next
        // reset in getGeneralParameters.
        String discStr = "";
        if (ranDiscCode == 0) {
            RanDiscSubCode0Decoder dec = new RanDiscSubCode0Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 1) {
            RanDiscSubCode1Decoder dec = new RanDiscSubCode1Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 2) {
            RanDiscSubCode2Decoder dec = new RanDiscSubCode2Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 3) {
            RanDiscSubCode3Decoder dec = new RanDiscSubCode3Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 4) {
            RanDiscSubCode4Decoder dec = new RanDiscSubCode4Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 5) {
            RanDiscSubCode5Decoder dec = new RanDiscSubCode5Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 6) {
            RanDiscSubCode6Decoder dec = new RanDiscSubCode6Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 7) {
            RanDiscSubCode7Decoder dec = new RanDiscSubCode7Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 8) {
            RanDiscSubCode8Decoder dec = new RanDiscSubCode8Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 9) {
            RanDiscSubCode9Decoder dec = new RanDiscSubCode9Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 10) {
            RanDiscSubCode10Decoder dec = new RanDiscSubCode10Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 11) {
            RanDiscSubCode11Decoder dec = new RanDiscSubCode11Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        if (ranDiscCode == 12) {
            RanDiscSubCode12Decoder dec = new RanDiscSubCode12Decoder();
            discStr = dec.get(number);
            return getsubCodeString(discStr, number);
        }
        
        return null;
    }

    
    /**
     * @param discStr
     * @param number
     */
    private String getsubCodeString(String discStr, Integer number) {
        // Resets first, so a stored code serves at most one subcode. The output is "n[ text]" when
        // the lookup gave text and the bare number otherwise.
        resetRanDiscCode();
        if (discStr != null && !discStr.isEmpty()) {
            return number.toString().concat("[ ").concat(discStr).concat("]");
        } else {
            return number.toString();
        }
    }
    
    private static void resetRanDiscCode() {
        // Sets the sentinel -1, which getSubCode reads as having no code to decode against.
        ranDiscCode = -1;
    }
    
    /**
     * Writes the value as a decimal string of the Long, adding nothing when the field or value is
     * missing.
     */
    public void getParamValueImsi(List<FlowTraceRecordElement> elements,
            IField internalEvent, String paramFullName, String paramName) {
        IField it = internalEvent.getField(paramFullName);
        if(it!=null){
            Long number = it.getValue(Long.class);
            if(number != null){
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(paramName);
                element.setElementValue(number.toString());
                elements.add(element);
            }
        }

    }
    /**
     * Like getParamEnum, but the number is always kept in front: a text "EVENT_VALUE_FOO_BAR (7)"
     * with number 7 gives "7:foo-bar". Unlike getParamEnum, the whole rest after the prefix is
     * used when " (" is absent.
     */
    public void getParamValueProcInd(List<FlowTraceRecordElement> elements,
            IField internalEvent , String paramFullName, String paramName, String splitName) {
        IField it = internalEvent.getField(paramFullName);
        if(it==null){
            return;
        }
        Integer number = it.getValue(Integer.class);
        String stringV = it.getValue(String.class);
        if(number == null){
            return;
        }
        // Stays empty when the text lacks splitName, which leads to the bare-number branch below.
        String valueS ="";
        if(stringV == null){
            return;
        }
        String[] setString = stringV.split(splitName);
        if(setString!=null && setString.length>1){
            String[] setStringV = setString[1].split(ENUM_STRING_VALUE);
            if (setStringV != null) {
                // Lower-casing before replacing underscores gives the same word as the reverse
                // order used elsewhere.
                valueS = setStringV[0].toLowerCase().replace("_", "-");
            }
        }
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName(paramName);
        // A prefix followed directly by " (" leaves an empty word here, and also falls back to the
        // bare number.
        if (valueS != null && !valueS.isEmpty()) {
            element.setElementValue(number.toString().concat(":" + valueS));
        } else {
            element.setElementValue(number.toString());
        }
        elements.add(element);
    }

    /**
     * Computes raw/2 − 24 with integer division: raw 30 gives 15 − 24 = −9, written "-9dB", and
     * raw 31 gives the same. Zero is not skipped, so raw 0 gives "-24dB".
     */
    public void getParamValueEcno(List<FlowTraceRecordElement> elements,
            IField internalEvent, String paramFullName, String paramName) {
        IField it = internalEvent.getField(paramFullName);
        if(it!=null){
            Integer number = it.getValue(Integer.class);
            if(number != null){
                String vString = String.valueOf(number.intValue()/2-24).concat("dB");
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(paramName);
                element.setElementValue(vString);
                elements.add(element);
            }
        }
    }
    /**
     * Divides by 100 with truncation: raw 250 gives "2" and raw 99 gives "0". No unit is added.
     */
    public void getParamValueAseDLUL(List<FlowTraceRecordElement> elements,
            IField internalEvent, String paramFullName, String paramName) {
        IField it = internalEvent.getField(paramFullName);
        if(it!=null){
            Integer number = it.getValue(Integer.class);
            if(number != null){
                String vString = String.valueOf(number.intValue()/100);
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(paramName);
                element.setElementValue(vString);
                elements.add(element);
            }
        }
    }
    /**
     * Subtracts 115 from the raw value: raw 40 gives "-75dBm", and raw 0 gives "-115dBm".
     */
    public void getParamValueRscp(List<FlowTraceRecordElement> elements,
            IField internalEvent, String paramFullName, String paramName) {
        IField it = internalEvent.getField(paramFullName);
        if(it!=null){
            Integer number = it.getValue(Integer.class);
            if(number != null){
                String vString = String.valueOf(number.intValue()-115).concat("dBm");
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(paramName);
                element.setElementValue(vString);
                elements.add(element);
            }
        }
    }
    /**
     * Skips a raw zero, then applies the same formula as the measured uplink interference: raw 125
     * gives 12 − 112 = "-100dBm".
     */
    public void getParamValueUlIntCell(List<FlowTraceRecordElement> elements,
            IField internalEvent, String paramFullName, String paramName) {
        IField it = internalEvent.getField(paramFullName);
        if(it!=null){
            Integer number = it.getValue(Integer.class);
            if(number != null && number.intValue() != 0){
                String vString =  String.valueOf((number.intValue()/10)-112).concat("dBm");
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(paramName);
                element.setElementValue(vString);
                elements.add(element);
            }
        }

    }
    /**
     * Subtracts 110 from the raw value: raw 50 gives "-60dBm"; a raw zero is kept and gives
     * "-110dBm".
     */
    public void getParamValueTgtRssi(List<FlowTraceRecordElement> elements,
            IField internalEvent, String paramFullName, String paramName) {
        IField it = internalEvent.getField(paramFullName);
        if(it!=null){
            Integer number = it.getValue(Integer.class);
            if(number != null){
                String vString =  String.valueOf(number.intValue()-110).concat("dBm");
                FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
                element.setElementName(paramName);
                element.setElementValue(vString);
                elements.add(element);
            }
        }

    }

}
