/*
 * Receives trace events and turns each message into FlowTraceRecords written to the data storage.
 * process stamps the source file name and the event counter onto the message context. HiCap
 * messages then go to processHiCap, and all others are wrapped in MessageInfo and queued through
 * the MessageSorter base. storeMessage, the MessageSorter override, sets the message index and
 * trace header and calls createFlowTraceRecords. That method dispatches each layer to a
 * FlowTraceBuilder method, routes internal 5G messages through FlowInternalMessages for SENT/REC
 * pairing, and falls back to the include regex when nothing was produced. terminate writes the
 * internal messages still unpaired, then clears the static builder and cell-mapping state.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.annotation.LTStorage;
import com.ericsson.ltng.core.data.IDataStorage;
import com.ericsson.ltng.core.event.IEventContext;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.write.SourceHandler;
import com.ericsson.ltng.lte.analyze.MessageInfo;
import com.ericsson.ltng.lte.analyze.MessageSorter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Flow analyzer reads messages, creates FlowTraceRecord instances from them and stores those in the data storage
 * 
 *
 */
@LTResource(version = "0.0.1", name = "Flow Analyzer", description = "Decodes eNodeB traces", role = ResourceRole.ANALYZER)
@LTStorage(columns = { "flowTraceRecord"})
public class FlowAnalyzer extends MessageSorter {

    /**
     * protocolData property should be applied to this processor
     */
    @LTProperty(description = "protocolData", defaultValue = "")
    String protocolData = "";

    @LTProperty(description = "filterData", defaultValue = "")
    String filterData = "";

    // A regex compiled in initialize; when it is non-empty, a message that has produced no records
    // is checked against it and kept on a match.
    @LTProperty(description = "include expression", defaultValue = "")
    String includeExpression = "";

    // Passed to the builders for ASN.1 and HiCap layers; the Cloud RAN and WCDMA branches pass
    // fixed values instead.
    @LTProperty(description = "anon", defaultValue = "false")
    boolean anon;

    // When true, 5G layers go through the internal-message pairing and CTF 5G handling instead of
    // being passed through unchanged.
    @LTProperty(description = "internal", defaultValue = "false")
    boolean internal;

    // Set from the first non-HiCap message so terminate has a storage for unpaired records; it
    // stays null until such a message arrives.
    private IDataStorage dataStorage = null;

    // Keeps unpaired MSG_SENT/MSG_REC records across messages for the whole run, so a send and its
    // receive may come in different messages.
    private FlowInternalMessages internalMessages = new FlowInternalMessages();

    // Stays null when includeExpression is empty; it is used only on the fallback path, which
    // requires a non-empty expression.
    private Pattern includeExpressionPattern;

    @Override
    public void initialize() throws ConfigurationException {
        // An invalid pattern aborts configuration with a ConfigurationException that carries the
        // regex syntax error.
        if (!includeExpression.isEmpty()) {
            try {
                includeExpressionPattern = Pattern.compile(includeExpression);
            } catch (PatternSyntaxException e) {
                throw new ConfigurationException("Invalid regular expression for include option: " + e.getMessage());
            }
        }

        if (isUseSortTimer()) {
            startTraceTimer();
        }

        // Reset any data saved in the source handler
        SourceHandler.clear();
    }

    public void process(IEventContext context) {
        // The time is read once, so the HiCap path and the MessageInfo wrapper see the same
        // arrival time.
        long currentTime = System.currentTimeMillis();

        // Mediate the message to add the file name from where message is coming
        context.getMessage().getContext().set("fileName", context.getFileName());
        // and the trace's place in its log, shown as the flow's line number
        context.getMessage().getContext().set(FlowTraceBuilder.REF_LINE_NUMBER, context.getCnt());

        // HiCap messages bypass the MessageInfo queue here; createFlowTraceRecords also checks for
        // HiCap and chooses populateHicap.
        if (context.getMessage().hasLayer("HiCap")) {
            processHiCap(context, currentTime);
        } else {
            MessageInfo messageInfo = new MessageInfo(currentTime, context);

            // make data storage available in "terminate"
            if (dataStorage == null) {
                dataStorage = messageInfo.getStorage();
            }
            addMessage(messageInfo);
        }
    }

    @Override
    public void terminate() {
        // Unpaired internal messages are written first; the static FlowTraceBuilder and
        // UeTraceIdCellIdHandler state is then cleared so a later run starts without old cell
        // mappings.
        storeFlowTraceRecords(dataStorage, internalMessages.getUnpairedMsgs());

        super.terminate();

        FlowTraceBuilder.clear();

        UeTraceIdCellIdHandler.clear();
    }

    @Override
    protected void storeMessage(MessageInfo messageInfo) {
        IMessage message = messageInfo.getMessage();
        IMessageContext context = message.getContext();
        // populateHicap reads messageIndex to choose which of the message's HiCap layers to
        // decode.
        context.set("messageIndex", Integer.valueOf(messageInfo.getMessageIndex()));
        context.set("traceHeader", messageInfo.getTraceHeader());
        // The cast holds because createFlowTraceRecords always builds an ArrayList.
        ArrayList<FlowTraceRecord> flowTraceRecords = (ArrayList<FlowTraceRecord>) createFlowTraceRecords(message);
        storeFlowTraceRecords(messageInfo.getStorage(), flowTraceRecords);
    }

    private void storeFlowTraceRecords(IDataStorage dataStorage, ArrayList<FlowTraceRecord> flowTraceRecords) {
        for (FlowTraceRecord flowTraceRecord : flowTraceRecords) {
            dataStorage.add(flowTraceRecord);
        }
    }

    /**
     * Create a list of FlowTraceRecord objects from the message
     *
     * @param message
     * @return List<FlowTraceRecord>
     */
    public List<FlowTraceRecord> createFlowTraceRecords(IMessage message) {
        ArrayList<FlowTraceRecord> flowTraceRecords = new ArrayList<>();
        if (message.hasLayer("HiCap") == true) {
            populateHicap(message, flowTraceRecords);
        } else {
            populateLayer3Trace(message, flowTraceRecords);
        }

        // Every record, from either path, gets the file name and reference line number that
        // process stored in the message context.
        for (FlowTraceRecord ftr : flowTraceRecords) {
            ftr.setFileName(message.getContext().get("fileName"));
            ftr.getMeta().setRefLineNumber(message.getContext().get(FlowTraceBuilder.REF_LINE_NUMBER, Long.class));

        }

        return flowTraceRecords;

    }

    private void populateHicap(IMessage message, ArrayList<FlowTraceRecord> flowTraceRecords) {
        FlowTraceBuilder flowTraceBuilder = new FlowTraceBuilder(getTraceObserver());
        List<ILayer> hicapLayers = message.getLayers("HiCap");

        // The index comes from storeMessage, so this path requires messageIndex to be set first;
        // e.g. index 1 selects the second HiCap layer.
        int index = message.getContext().get("messageIndex", int.class);
        ILayer hicapLayer = hicapLayers.get(index);

        IField commonHeader = hicapLayer.getField("commonHeader");
        int traceType = commonHeader.getField("traceType").getValue(int.class);

        // Trace types 1 and 3 are decoded only when all-trace is activated. Type 2 is decoded in
        // any case, but only with a payload. Any other type produces no records; e.g. type 1 with
        // all-trace off yields nothing.
        if (ProfileHandler.getInstance().getAllTrace().isActivated() && (traceType == 1 || traceType == 3)) {
            flowTraceRecords.addAll(flowTraceBuilder.populateAlltraceHiCap(message, hicapLayer, traceType, anon));
        } else if (traceType == 2) {
            // trace type 2 is processed only when it carries a payload
            if (hicapLayer.hasPayload()) {
                flowTraceRecords.addAll(flowTraceBuilder.populateAlltraceHiCap(message, hicapLayer, traceType, anon));
            }
        }
    }

    private void populateLayer3Trace(IMessage message, ArrayList<FlowTraceRecord> flowTraceRecords) {
        for (ILayer layer : message.getLayers()) {
            // A new builder is created for each layer, and all layers append to the same
            // flowTraceRecords list.
            FlowTraceBuilder flowTraceBuilder = new FlowTraceBuilder(getTraceObserver());

            // For 5G layers with ASN.1/NAS or GPB data, records are added as built when internal
            // is off. When internal is on, non-empty results go through
            // filterAsn1InternalMessages, and an empty GPB result is rebuilt and paired by
            // getFlowTraceRecordForGpb. Other 5G layers contribute only when internal is set.
            if (GPBHelper.is5G(layer)) {
                boolean isGPB = GPBHelper.isGPBTrace(layer);
                if (Asn1AndNasHelper.hasAsnOrNasLayer(layer) || isGPB) {
                    ArrayList<FlowTraceRecord> tempFlowTraceRecords = (ArrayList<FlowTraceRecord>) flowTraceBuilder.getFlowTraceRecords(message, layer, anon);
                    if (internal) {
                        if (!tempFlowTraceRecords.isEmpty()) {
                            flowTraceRecords.addAll(internalMessages.filterAsn1InternalMessages(message, layer, tempFlowTraceRecords, flowTraceBuilder));
                        } else if (tempFlowTraceRecords.isEmpty() && isGPB) {
                            flowTraceRecords.addAll(internalMessages.getFlowTraceRecordForGpb(message, layer, flowTraceBuilder));
                        }
                    } else {
                        flowTraceRecords.addAll(tempFlowTraceRecords);
                    }

                } else if (internal) {
                    flowTraceRecords.addAll(flowTraceBuilder.populateAlltraceCtf5G(message, layer));
                }
            } else if (Asn1AndNasHelper.hasAsnOrNasLayer(layer)) {
                flowTraceRecords.addAll(flowTraceBuilder.getFlowTraceRecords(message, layer, anon));
            } else if (IubHelper.hasIubLayer(layer)) {
                flowTraceRecords.addAll(flowTraceBuilder.getIubOrSpbagFlowTraceRecords(message, layer, "IUB"));
            } else if (SpbagHelper.hasSpbagLayer(layer)) {
                flowTraceRecords.addAll(flowTraceBuilder.getIubOrSpbagFlowTraceRecords(message, layer, "SPBAG"));
            } else if (CloudRanVduHelper.hasCloudRanLayer(layer)) {
                // Cloud RAN layers always pass true and WCDMA measurement data always passes
                // false, whatever the anon property says.
                flowTraceRecords.addAll(flowTraceBuilder.getFlowTraceRecords(message, layer, true));
            } else if (WcdmaGpehHelper.isMeasurementData(layer)) {
                flowTraceRecords.addAll(flowTraceBuilder.getFlowTraceRecords(message, layer, false));
            } else if (UehEventHistoryHelper.hasUehEventHistoryLayer(layer)) {
                flowTraceRecords.addAll(flowTraceBuilder.getUehHistoryFlowTraceRecords(message, layer));
            } else if (ProfileHandler.getInstance().getAllTrace().isActivated()) {
                // if all traces are to be dumped then check for abstract and proprietary layers
                if (layer.hasLayer("CPP")) {
                    flowTraceRecords.addAll(flowTraceBuilder.populateAlltraceCPP(message, layer));
                } else if (layer.hasLayer("WCDMAEvent")) {
                    flowTraceRecords.addAll(flowTraceBuilder.getFlowTraceRecords(message, layer, false));
                } else if (layer.hasLayer("LTEEvent") && layer.getFields().size() > 3) {
                    flowTraceRecords.addAll(flowTraceBuilder.populateAlltraceLTEEvent(message, layer));
                } else if (layer.hasLayer("NrPmEvent")) {
                    flowTraceRecords.addAll(flowTraceBuilder.populateAlltraceNREvent(message, layer));
                } else if (layer.hasLayer("CTF") || layer.hasLayer("TRI")) {
                    flowTraceRecords.addAll(flowTraceBuilder.populateAlltraceCtf(message));
                }
            }
            // The check uses the list shared by all layers, so once any earlier layer has produced
            // a record, later layers are not tested against the include expression.
            if (flowTraceRecords.isEmpty() && !includeExpression.isEmpty()) {
                flowTraceRecords.addAll(getMessagesThatMatchExpression(flowTraceBuilder, message, layer));
            }
        }
    }

    // Applies the include regex to CPP and CTF/TRI layers only; every other layer, and a CPP layer
    // without a message field, yields an empty list.
    private List<FlowTraceRecord> getMessagesThatMatchExpression(FlowTraceBuilder flowTraceBuilder,
            IMessage message, ILayer layer) {
        if (layer.hasLayer("CPP")) {
            Field field = (Field) layer.getField("message");
            if (field == null) {
                return new ArrayList<FlowTraceRecord>();
            }
            String messageText = field.getValue(String.class);
            Matcher matcher = includeExpressionPattern.matcher(messageText);
           
            // find succeeds on a match anywhere in the text, e.g. the pattern Rrc matches the text
            // sendRrcSetup.
            if (matcher.find()) {
                return flowTraceBuilder.populateAlltraceCPP(message, layer);
            }
            return new ArrayList<FlowTraceRecord>();
        } else if (layer.hasLayer("CTF") || layer.hasLayer("TRI")) {
            IField firstField = layer.getField(0);
            if (firstField == null) {
                return new ArrayList<FlowTraceRecord>();
            }
            IField msgField = firstField.getField("msg");
            IField processAndObjIfField = firstField.getField("processAndObjIf");
            IField fileAndLineField = firstField.getField("fileAndLine");
            // A missing subfield is matched as an empty string rather than skipped.
            String msg = "";
            String processAndObjIf = "";
            String fileAndLine = "";

            if (msgField != null) {
                msg = msgField.getValue(String.class);
            }
            if (processAndObjIfField != null) {
                processAndObjIf = processAndObjIfField.getValue(String.class);
            }
            if (fileAndLineField != null) {
                fileAndLine = fileAndLineField.getValue(String.class);
            }
          
            if (hasMatch(msg, processAndObjIf, fileAndLine)) {
                return flowTraceBuilder.populateAlltraceCtf(message);
            }
            return new ArrayList<FlowTraceRecord>();
        }
        return new ArrayList<FlowTraceRecord>();
    }

    // Returns true if the pattern is found in any of the three texts, checked in the order msg,
    // processAndObjIf, fileAndLine, and stops at the first hit.
    private boolean hasMatch(String msg, String processAndObjIf, String fileAndLine) {
        Matcher matcher = includeExpressionPattern.matcher(msg);
        if (matcher.find()) {
            return true;
        }
        matcher = includeExpressionPattern.matcher(processAndObjIf);
        if (matcher.find()) {
            return true;
        }

        matcher = includeExpressionPattern.matcher(fileAndLine);
        if (matcher.find()) {
            return true;
        }

        return false;
    }
    
    
}
