/*
 * Turns a decoded layer named WCDMAEvent into a flow trace record. handleInternal reads the record
 * type from the layer's second field and accepts only types 0 to 4. setProtolMsgName then sets the
 * protocol and message name, and that must happen first because handleInternalWCDMAEvent picks its
 * parameter builder by message name. The first field is always written as a data line. After that,
 * the profile filter decides whether the record gets its parameters and is appended to the
 * inherited flowTraceRecords list, or is only marked hidden.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.ericsson.ltng.lte.support.wcdmaevent.WcdmaEventParameterBuilder;
import com.ericsson.ltng.lte.support.wcdmaevent.WcdmaEventParameterHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WcdmaEvent extends AbstractProtocolHandler {
    private static final Logger LOG = LoggerFactory.getLogger(WcdmaEvent.class);
    /**
     * Looked up with FlowProtocol.valueOf, which throws IllegalArgumentException if no constant
     * has this name; handleInternal catches and logs that.
     */
    private static final String GPEH_RECORDING_DATA = "GPEH_RECORDING_DATA";

    public WcdmaEvent(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternal(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord,
            FlowTraceRecord parentFTR, ProfileHandler profile, boolean anon) {
        String name = layer.getName();
        if (!name.equals("WCDMAEvent")) {
            return;
        }

        // The layer needs at least two fields. With fewer, the lookup throws outside the try block
        // below.
        int recordType = layer.getFields().get(1).getValue(int.class);
        // Record types outside 0 to 4 are ignored, and no record is produced for them.
        if (recordType != 4 && recordType != 0 && recordType != 1 && recordType != 2 && recordType != 3) {
            return;
        }

        // An exception while naming is logged and stops the record, as does a false result.
        try {
            if (!setProtolMsgName(flowTraceRecord, recordType, layer)) {
                return;
            }
        } catch (Exception exc) {
            LOG.warn(exc.getMessage(), exc);
            return;
        }

        // The first field is formatted and added before the filter check, so hidden records still
        // carry this line.
        FormatterUtil formaterUtil = new FormatterUtil();
        StringBuilder strBuilder = new StringBuilder();

        List<IField> fields = layer.getFields();
        if (!fields.isEmpty()) {
            IField field = fields.get(0);
            formaterUtil.formatField(field, strBuilder);
            flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
        }

        // A rejected layer is marked hidden and never reaches flowTraceRecords here.
        boolean processLayer = checkLayerInFilter(layer, flowTraceRecord, profile);
        if (processLayer) {
            handleInternalWCDMAEvent(layer, flowTraceRecord, anon, profile.getCommonParameters().getHideParameters()
                    .toArray(new String[0]));
        } else {
            flowTraceRecord.setHide(true);
        }
    }

    /**
     * Types 0 to 3 map to fixed names under GPEH_RECORDING_DATA. Type 4 takes its name from child
     * 6 of field 2 and succeeds only when that name starts with "INTERNAL_"; the protocol then
     * becomes PROT_INTERNAL_EVENT. Too few fields or children throw IndexOutOfBoundsException,
     * which handleInternal logs before dropping the record.
     */
    private boolean setProtolMsgName(FlowTraceRecord flowTraceRecord, int recordType, ILayer layer) {
        if (recordType == 0) {
            flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(GPEH_RECORDING_DATA));
            flowTraceRecord.getMeta().setMessageName("FILE_HEADER");
            return true;
        } else if (recordType == 1) {
            flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(GPEH_RECORDING_DATA));
            flowTraceRecord.getMeta().setMessageName("RECORDING");
            return true;
        } else if (recordType == 2) {
            flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(GPEH_RECORDING_DATA));
            flowTraceRecord.getMeta().setMessageName("PROTOCOL_RECORD");
            return true;
        } else if (recordType == 3) {
            flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(GPEH_RECORDING_DATA));
            flowTraceRecord.getMeta().setMessageName("CONNECTION_RECORD");
            return true;
        } else {
            final IField eventField = layer.getFields().get(2).getChildren().get(6); // Event
            if (eventField == null) {
                return false;
            }

            final String eventName = eventField.getName();
            if (!eventName.startsWith("INTERNAL_")) {
                return false;
            }

            flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf("PROT_INTERNAL_EVENT"));
            flowTraceRecord.getMeta().setMessageName(layer.getFields().get(2).getChildren().get(6).getName());
            return true;
        }
    }

    /**
     * Collects anon parameters only when anon is false, then general parameters, then
     * message-specific ones, in that order. Elements named in hideList are handed to addElements
     * before the record is appended to the shared list.
     */
    protected void handleInternalWCDMAEvent(ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon, String[] hideList) {
        WcdmaEventParameterBuilder handler = WcdmaEventParameterHandler.getParametersHandler(flowTraceRecord.getMeta()
                .getMessageName());
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();

        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }
        handler.getGeneralParameters(layer, elements);
        elements.addAll(handler.getMsgSpecificParameters(layer, anon));

        flowTraceRecord.addElements(elements, hideList);
        flowTraceRecords.add(flowTraceRecord);
    }
}
