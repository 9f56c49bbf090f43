/*
 * Turns decoded trace messages into FlowTraceRecord objects and collects them in one list that
 * lives as long as the instance. The constructor registers one protocol builder per layer name,
 * and every builder shares that list. getFlowTraceRecords walks a layer tree depth-first and hands
 * each named layer to its builder, together with the record built for its parent layer. The other
 * public methods build records directly for particular header or event formats, format a timestamp
 * for each, and append to the same list. Every list-returning method returns that shared list, so
 * records from earlier calls stay in it.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.Parameter;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.Direction;
import com.ericsson.ltng.core.util.FlowInternalInformationContentType;
import com.ericsson.ltng.core.util.FlowNodeType;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.format.CppFormatter;
import com.ericsson.ltng.lte.format.CtfFormatter;
import com.ericsson.ltng.lte.format.EventFormatter;
import com.ericsson.ltng.lte.format.Formatter;
import com.ericsson.ltng.lte.format.FormatterType;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.ericsson.ltng.lte.format.HiCapFormatter;
import com.ericsson.ltng.lte.format.IubFormatter;
import com.ericsson.ltng.lte.format.SpbagFormatter;
import com.ericsson.ltng.lte.format.TraceFormatter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This class populates flow trace records from decoded trace messages.
 */
public class FlowTraceBuilder {
    /**
     * Expected lengths of a formatted time string that carries no date part. They are compared
     * with the formatter output to decide whether a placeholder date must be put in front.
     */
    public static final int TIMESTAMP_WITHOUT_DATE_NANO = 20;
    public static final int TIMESTAMP_WITHOUT_DATE_MICRO = 17;
    public static final int TIMESTAMP_WITHOUT_DATE_MILLI = 14;
    /**
     * Context keys read through message.getContext().get when internal records are filled with
     * their source file and reference line.
     */
    public static final String FILENAME = "fileName";
    public static final String REF_LINE_NUMBER = "refLineNumber";
    /**
     * Used both as a builder map key and as the FlowProtocol constant name passed to valueOf, so
     * the two spellings must stay identical.
     */
    public static final String SPBAG = "SPBAG";

    /**
     * Looked up with the exact layer.getName(), so keys are case-sensitive and a layer whose name
     * has no key is skipped during traversal. The Gpb keys each get their own instance, and so do
     * the two Nas keys.
     */
    private final Map<String, IFlowTraceProtocolBuilder> flowTraceProtocolBuilders = new HashMap<String, IFlowTraceProtocolBuilder>();
    /**
     * The same list object is handed to every builder in the constructor, so builders and this
     * class append to one collection. Nothing in this class empties it, so it grows with each call
     * on the instance.
     */
    ArrayList<FlowTraceRecord> flowTraceRecords = new ArrayList<FlowTraceRecord>();

    /**
     * Used only to render the whole message into the data line of a parse-error record.
     */
    protected final TraceFormatter traceFormatter = new TraceFormatter();
    /**
     * Used by traceType 3 in populateAlltraceHiCap to format the payload sub layer.
     */
    FormatterUtil formatterUtil = new FormatterUtil();
    
    /**
     * Shared profile read for header-based layer hiding, all-trace message visibility, and the
     * parameters turned into record elements.
     */
    ProfileHandler profile = ProfileHandler.getInstance();

    /**
     * The observer is not kept here; it is only passed on to each builder.
     */
    public FlowTraceBuilder(ITraceObserver traceObserver) {
	flowTraceProtocolBuilders.put("E1AP", new E1ap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("F1AP", new F1ap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("NGAP", new Ngap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("NRPPa", new Nrppa(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("LPPa", new Lppa(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("M3AP", new M3ap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("NAS", new Nas(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("RRC", new Rrc(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("NR_RRC", new NrRrc(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("S1AP", new S1ap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("X2AP", new X2ap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("XNAP", new Xnap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("RANAP", new Ranap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("RRCUtran", new RrcUtran(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("NBAP", new Nbap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("RNSAP", new Rnsap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("PCAP", new Pcap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("SABP", new Sabp(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("Signal", new Signal(flowTraceRecords, traceObserver));
	// Seven C5c keys and two E6 keys each map to a separate Gpb instance rather than one shared
	// instance.
	flowTraceProtocolBuilders.put("C5cCell", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("C5cMgmt", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("C5cUe", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("C5cSa", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("C5cPa", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("C5cCue", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("C5cOam", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("E6Bearer", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("E6Mgmt", new Gpb(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("5GS_NAS", new Nas(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("IUB", new IUB(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put(SPBAG, new Spbag(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("RMAP", new Rmap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("BBAP", new Bbap(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("WCDMAEvent", new WcdmaEvent(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("MEASUREMENTDATA", new MeasurementData(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("WCDMA_UehEventHistory", new UeHEventHistory(flowTraceRecords, traceObserver));
	flowTraceProtocolBuilders.put("WCDMA_NAS", new NasUtran(flowTraceRecords, traceObserver));
    }

    /**
     * Clears the state kept by the RRC and NR RRC builders
     */
    public static void clear() {
	// Static calls, so this resets the RRC and NR RRC state for every FlowTraceBuilder instance,
	// not just one.
	NrRrc.clear();
	Rrc.clear();
    }

    /**
     * populates flowTraceRecord
     *
     * @param topLayer to create flowTraceRecord
     * @return flowTraceRecords
     */

    public List<FlowTraceRecord> getFlowTraceRecords(IMessage message, ILayer topLayer, boolean anon) {
	// topLayer and all its sub layers are hidden when the profile hides it by header
	if (!layerVisibleByProfileHeader(message, topLayer)) {
	    // Only the visible flags change; the layer and its sub layers are still traversed below,
	    // and builders still run for them.
	    topLayer.setVisible(false);
	    setSubLayerVisibility(false, topLayer);
	}
	// This one record is passed to every builder during the traversal. This method does not add it
	// to flowTraceRecords itself; records reach the list only through the builders or the
	// parse-error path in traverseProtocolLayer.
	FlowTraceRecord flowTraceRecord = new FlowTraceRecord();

	// Direction and nodeType e.g. SEND and eNodeB
	flowTraceRecord.getMeta().setNodeType(DirectionMessage.getNodeType(topLayer));
	flowTraceRecord.getMeta().setDirection(DirectionMessage.getDirection(topLayer));

	// Get cell
	final Long cellId = Cell.getCell(topLayer);
	// When no cell is found the cell id is left unset rather than set to an empty value.
	if (cellId != null) {
	    flowTraceRecord.getMeta().setCellId(cellId.toString());
	}

	// Get ENB address
	String ipAddress = Cell.getEnbIpv4Address(topLayer);
	// Uses the layer's IPv4 address when there is one; otherwise getIpAddress falls back to the
	// message source address, and then to an empty string.
	flowTraceRecord.getMeta().setIpAddress(getIpAddress(ipAddress, message));

	// Get UE ref
	flowTraceRecord.getMeta().setUeRef(UeIdentifier.getUeRef(topLayer));

	// Get BB UE ref
	flowTraceRecord.getMeta().setBbUeRef(UeIdentifier.getBbUeRef(topLayer));

	// Get UE trace id
	flowTraceRecord.getMeta().setUeTraceId(UeIdentifier.getUeTraceId(topLayer));
	
	// Get RNC module id
	flowTraceRecord.getMeta().setRncModId(UeIdentifier.getRncModId(topLayer));
	
	// Start traverse from topLayer not parent layer
	traverseProtocolLayers(message, topLayer, flowTraceRecord, null, profile, anon);

	// Returns the whole shared list, including records added by earlier calls, not only those from
	// this message.
	return flowTraceRecords;
    }

    /**
     * With this set also all the sub layers layerVisibility
     */
    private void setSubLayerVisibility(boolean visible, ILayer layer) {
	// Recurses depth-first over every descendant. The layer passed in is not changed itself, which
	// is why the caller sets topLayer separately.
	for (ILayer subLayer : layer.getSubLayers()) {
	    subLayer.setVisible(visible);
	    setSubLayerVisibility(visible, subLayer);
	}
    }

    /**
     * populates flowTraceRecord
     *
     * @param topLayer to create flowTraceRecord
     * @return flowTraceRecords
     */

    public List<FlowTraceRecord> getIubOrSpbagFlowTraceRecords(IMessage message, ILayer topLayer, String name) {
	// The name must be exactly "IUB" or "SPBAG". Any other name returns the list unchanged and
	// adds no record.
	FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
	Formatter formatter;
	FormatterType formatterType = new FormatterType();
	if (name.equals("IUB")) {
	    formatter = new IubFormatter(formatterType);
	} else if (name.equals(SPBAG)) {
	    formatter = new SpbagFormatter(formatterType);
	} else {
	    return flowTraceRecords;
	}
	setTimeStamp(message, flowTraceRecord, formatter);
	// Starts as PROT_TRACE_ERROR. SPBAG overwrites it further down, while IUB records keep this
	// value.
	flowTraceRecord.getMeta().setProtocol(FlowProtocol.PROT_TRACE_ERROR);
	// Get UE ref
	flowTraceRecord.getMeta().setUeRef(UeIdentifier.getUeRef(topLayer));

	// Direction and nodeType e.g. SEND and eNodeB
	flowTraceRecord.getMeta().setNodeType(DirectionMessage.getNodeType(topLayer));
	flowTraceRecord.getMeta().setDirection(DirectionMessage.getDirection(topLayer));
	// Only IUB gets from and to nodes. SEND means NB to RNC, and any other direction gives RNC to
	// NB. SPBAG records leave both nodes unset.
	if (name.contentEquals("IUB")) {
	    if (flowTraceRecord.getMeta().getDirection().equals(Direction.SEND)) {
		flowTraceRecord.getMeta().setToNode(FlowNodeType.RNC);
		flowTraceRecord.getMeta().setFromNode(FlowNodeType.NB);
	    } else {
		flowTraceRecord.getMeta().setToNode(FlowNodeType.NB);
		flowTraceRecord.getMeta().setFromNode(FlowNodeType.RNC);
	    }
	}

	StringBuilder strBuilder = new StringBuilder();

	if (name.equals("IUB")) {
	    ((IubFormatter) formatter).printIubHeader(topLayer, strBuilder);
	} else if (name.equals(SPBAG)) {
	    flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(SPBAG));
	    ((SpbagFormatter) formatter).printSpbagHeader(topLayer, strBuilder);
	}
	// The whole formatted header becomes a single data line of the record.
	flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
	flowTraceRecords.add(flowTraceRecord);
	return flowTraceRecords;
    }

    /**
     * populate Ueh history flowTraceRecords
     *
     * @param topLayer to create flowTraceRecord
     * @return flowTraceRecords
     */

    public List<FlowTraceRecord> getUehHistoryFlowTraceRecords(IMessage message, ILayer topLayer) {
	// Carried across every sub layer and field. Each event_header record takes the last ue-ref
	// seen before it in iteration order. For children [ue-ref 5, event_header, event_header], both
	// records get UE 5; if no ue-ref comes first, the UE value is null.
	String ueNumber = null;
	for (ILayer subLayer : topLayer.getSubLayers()) {
	    List<IField> fields = subLayer.getFields();
	    for (IField iField : fields) {
		List<IField> children = iField.getChildren();
		for (IField subField : children) {
		    // A record is created for every child, but only event_header children lead to a record
		    // being added. Records for other children are dropped.
		    FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
		    flowTraceRecord.getMeta().setProtocol(FlowProtocol.WCDMA_UEHEVENTHISTORY);
		    if (subField.getName().equals("ue-ref")) {
			// The value must come back as an Integer.
			ueNumber = Integer.toString(subField.getValue(int.class));
		    } else if (subField.getName().equals("event_header")) {
			List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName("UE");
			element.setElementValue(ueNumber);
			elements.add(element);
			// Returns the date part, or the placeholder "xxxx-xx-xx ", and printSubIeString
			// appends the time of day and milliseconds to it.
			StringBuilder strBuilderTime = getTimeDate(message, topLayer, flowTraceRecord);
			printSubIeString(subField, flowTraceRecord, strBuilderTime, elements);
			flowTraceRecord.addElements(elements);			    
			flowTraceRecords.add(flowTraceRecord);
		    }
		}
	    }
	}
	return flowTraceRecords;
    }

    /**
     * Formats the message time with a CppFormatter and stores the unformatted time on the record.
     * It returns a builder holding only the leading date part, which later field values extend
     * into the full timestamp.
     */
    private StringBuilder getTimeDate(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord) {
	FormatterType formatterType = new FormatterType();
	CppFormatter formatter = new CppFormatter(formatterType);
	StringBuilder strBuilderTime = new StringBuilder();
	long time = getTime(message, layer);
	int timestampWithoutDate = 0;
	// isCPP and getTime walk the same parent chain, so in this branch time always comes from the
	// nearest CPP layer's cppTime field.
	if (isCPP(layer)) {
	    // The CPP value is multiplied by 1,000,000 before it is stored, while the other branch
	    // stores the context nanoseconds unchanged.
	    flowTraceRecord.getMeta().setUnformattedTime(time * 1000000L);
	    formatter.getFormatterType().getTimeFormatter().formatTime(0L, 0L, time, message.getContext(), strBuilderTime);
	    timestampWithoutDate = TIMESTAMP_WITHOUT_DATE_MILLI;
	} else {
	    flowTraceRecord.getMeta().setUnformattedTime(time);
	    formatter.getFormatterType().getTimeFormatter().formatTime(time, 0L, 0L, message.getContext(), strBuilderTime);
	    timestampWithoutDate = TIMESTAMP_WITHOUT_DATE_NANO;
	}

	// CPP time goes in as the third formatTime argument and is expected to be 14 characters long
	// without a date; other time goes in first and is expected to be 20. With no date, the stamp
	// is set here, and the returned builder keeps only the placeholder date part.
	if (strBuilderTime.length() == timestampWithoutDate) {
	    // The no-date case drops the first and last characters and puts the placeholder date in
	    // front as the interim timestamp. The builder is then reset to the placeholder alone.
	    StringBuilder newStrBuildertime = new StringBuilder();
	    newStrBuildertime.append("xxxx-xx-xx ");
	    newStrBuildertime.append(strBuilderTime.substring(1, strBuilderTime.length() - 1));
	    flowTraceRecord.getMeta().setTimeStamp(newStrBuildertime.toString());
	    strBuilderTime.replace(0, strBuilderTime.length(), "xxxx-xx-xx ");
	} else {
	    // With a date present, the first character is removed and only the next 11 characters are
	    // kept. That matches the width of the "xxxx-xx-xx " placeholder, so both branches hand
	    // back a prefix of the same length.
	    strBuilderTime.delete(0, 1);
	    strBuilderTime.delete(11, strBuilderTime.length());
	}
	return strBuilderTime;
    }

    /**
     * Recurses through nested children and acts only on leaves, in order. The timestamp leaf must
     * come before timestampmillisec, because the record's timestamp is set only when the
     * milliseconds are appended. Leaves whose content type is neither "int" nor "string" are
     * ignored.
     */
    private void printSubIeString(IField field, FlowTraceRecord flowTraceRecord, StringBuilder strBuilderTime, List<FlowTraceRecordElement> elements) {
	for (IField subIE : field.getChildren()) {
	    if (subIE.hasChildren()) {
		printSubIeString(subIE, flowTraceRecord, strBuilderTime, elements);
	    } else {
		if (subIE.getName().equals("timestamp")) {
		    // The value must split on spaces into at least four tokens; the fourth token, index 3,
		    // is appended after the date prefix.
		    String str[] = subIE.getValue(String.class).split(" ");
		    strBuilderTime.append(str[3]);
		} else if (subIE.getName().equals("timestampmillisec")) {
		    // The milliseconds are appended without padding. With a prefix P, a fourth token T and
		    // 250 ms, the timestamp becomes P + T + ".250", while 5 ms gives ".5".
		    strBuilderTime.append("." + subIE.getValue(int.class));
		    flowTraceRecord.getMeta().setTimeStamp(strBuilderTime.toString());
		} else if (subIE.getName().equals("event-id")) {
		    // The value must contain a comma; the text between the first and second comma becomes
		    // the message name.
		    String[] messageName = subIE.getValue(String.class).split(",");
		    flowTraceRecord.getMeta().setMessageName(messageName[1]);
		} else {
		    // All int and string leaves are marked sensitive, and so is the UE element added by
		    // the caller.
		    if (subIE.getContentType().equals("int")) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName(subIE.getName());
			element.setElementValue(Integer.toString(subIE.getValue(int.class)));
			elements.add(element);
		    } else if (subIE.getContentType().equals("string")) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			element.setIsSensitive(true);
			element.setElementName(subIE.getName());
			element.setElementValue(subIE.getValue(String.class));
			elements.add(element);
		    }
		}
	    }
	}
    }

    /**
     * populates flowTraceRecord, with BBTRACE (traceType = 1), the
     * protocol layers (traceType = 2) or FULL BBPAYLOAD (traceType = 3)
     *
     * @return flowTraceRecords
     */
    public List<FlowTraceRecord> populateAlltraceHiCap(IMessage message, ILayer hicapLayer, int traceType, boolean anon) {

	FlowTraceRecord flowTraceRecord;

	FlowTraceRecord flowTraceRecordStrid;
	FlowTraceRecord flowTraceRecordPayload;

	StringBuilder strBuilder = new StringBuilder();
	StringBuilder strBuilderPayload;
	FormatterType formatterType = new FormatterType();
	HiCapFormatter formatter = new HiCapFormatter(formatterType);
	StringBuilder strBuilderTime = new StringBuilder();

	// Unknown trace types fall to default and add nothing, though the shared list is still
	// returned.
	switch (traceType) {
	case 1:
	    flowTraceRecord = new FlowTraceRecord();
	    // The header is formatted from the message context, and the time comes from the context's
	    // "traceHeader" field instead of the layer.
	    formatter.processHiCapHeader(hicapLayer, message.getContext(), strBuilder);
	    final Long utcTimeMicroseconds = message.getContext().get("traceHeader", IField.class).getField("utcTimeMicroseconds")
		    .getValue(long.class);
	    // Microseconds times 1000 gives nanoseconds. Unlike setTimeStamp, the formatted string is
	    // stored as is, without trimming or a placeholder date.
	    flowTraceRecord.getMeta().setUnformattedTime(utcTimeMicroseconds * 1000);
	    formatter.getFormatterType().getTimeFormatter().formatTime(utcTimeMicroseconds.longValue() * 1000L, 0L, 0L, message.getContext(),
		    strBuilderTime);
	    flowTraceRecord.getMeta().setTimeStamp(strBuilderTime.toString());
	    flowTraceRecord.getMeta().setProtocol(FlowProtocol.PROT_BBTRACE);
	    flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());

	    flowTraceRecords.add(flowTraceRecord);
	    break;

	case 2:
	    // The return value is ignored because it is the same shared list returned at the end.
	    // Profile header hiding and the protocol builders apply here as for any other message.
	    this.getFlowTraceRecords(message, hicapLayer, anon);
	    break;

	case 3:
	    flowTraceRecordStrid = new FlowTraceRecord();
	    boolean printTraceType3Payload = false;
	    // printTraceType3Payload is false, so the header record is built without the payload; the
	    // payload is formatted into its own record below.
	    formatter.processHiCapHeader(hicapLayer, message.getContext(), strBuilder, printTraceType3Payload);
	    // Here the time is read from the layer's traceBusHeader field, searched recursively, not
	    // from the context as in type 1.
	    final Long utcTimeMicroseconds1 = hicapLayer.getFieldRecursive("traceBusHeader").getField("utcTimeMicroseconds")
		    .getValue(long.class);
	    flowTraceRecordStrid.getMeta().setUnformattedTime(utcTimeMicroseconds1 * 1000);
	    formatter.getFormatterType().getTimeFormatter().formatTime(utcTimeMicroseconds1.longValue() * 1000L, 0L, 0L, message.getContext(),
		    strBuilderTime);
	    flowTraceRecordStrid.getMeta().setTimeStamp(strBuilderTime.toString());
	    flowTraceRecordStrid.getMeta().setProtocol(FlowProtocol.PROT_BBPAYLOAD);
	    flowTraceRecordStrid.addTraceRecordDataLine(strBuilder.toString());

	    flowTraceRecords.add(flowTraceRecordStrid);
	    // The payload record gets the same formatted timestamp but no unformatted time.
	    flowTraceRecordPayload = new FlowTraceRecord();
	    flowTraceRecordPayload.getMeta().setTimeStamp(strBuilderTime.toString());

	    try {
		// The first sub layer's name must match a FlowProtocol constant exactly. Otherwise the
		// record is marked PARSE_ERROR but still gets its formatted payload. The layer must have
		// at least one sub layer.
		flowTraceRecordPayload.getMeta().setProtocol(FlowProtocol.valueOf((hicapLayer.getSubLayers().get(0).getName())));
	    } catch (IllegalArgumentException iae) {
		flowTraceRecordPayload.getMeta().setProtocol(FlowProtocol.PARSE_ERROR);
	    }

	    strBuilderPayload = new StringBuilder();

	    formatterUtil.formatLayer(hicapLayer.getSubLayers().get(0), strBuilderPayload);
	    flowTraceRecordPayload.addTraceRecordDataLine(strBuilderPayload.toString());
	    flowTraceRecords.add(flowTraceRecordPayload);
	    break;
	default:
	    break;
	}
	return flowTraceRecords;
    }

    /**
     * populates flowTraceRecord, with
     * LTE CPP message
     *
     */

    public List<FlowTraceRecord> populateAlltraceCPP(IMessage message, ILayer cppLayer) {
	// Builds one record whose only data line is the formatted CPP header. Its protocol stays
	// PROT_TRACE_ERROR.
	FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
	FormatterType formatterType = new FormatterType();
	CppFormatter formatter = new CppFormatter(formatterType);
	setTimeStamp(message, flowTraceRecord, formatter);
	flowTraceRecord.getMeta().setProtocol(FlowProtocol.PROT_TRACE_ERROR);
	StringBuilder strBuilder = new StringBuilder();
	formatter.printCppHeader(cppLayer, strBuilder);
	flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());

	flowTraceRecords.add(flowTraceRecord);
	return flowTraceRecords;
    }

    /**
     * populates flowTraceRecord, with LTE EVENT message
     */
    public List<FlowTraceRecord> populateAlltraceLTEEvent(IMessage message, ILayer layer) {
	// The message name is the name of the layer's fourth field, so the layer needs at least four
	// fields. If the profile hides that message for this layer name, no record is added.
	String messageName = layer.getFields().get(3).getName();
	if (!profile.getAllTrace().isMessageVisible(layer.getName(), messageName)) {
	    return flowTraceRecords;
	}

	FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
	FormatterType formatterType = new FormatterType();
	EventFormatter formatter = new EventFormatter(formatterType);
	setTimeStamp(message, flowTraceRecord, formatter);
	flowTraceRecord.getMeta().setProtocol(FlowProtocol.PROT_INTERNAL_EVENT);
	flowTraceRecord.getMeta().setMessageName(messageName);
	StringBuilder strBuilder = new StringBuilder();
	formatter.printEvent(message, strBuilder);
	flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
	// Adds one element for each profile parameter configured for this layer and message that
	// matches fields in the layer.
	addParameters(layer, messageName, flowTraceRecord);

	flowTraceRecords.add(flowTraceRecord);
	return flowTraceRecords;
    }

    /**
     * populates flowTraceRecord, with LTE CTF message
     *
     */

    public List<FlowTraceRecord> populateAlltraceCtf(IMessage message) {
	// Builds one record from the whole CTF message formatted against its context, with protocol
	// PROT_TRACE_ERROR and no elements.
	FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
	FormatterType formatterType = new FormatterType();
	CtfFormatter formatter = new CtfFormatter(formatterType);
	setTimeStamp(message, flowTraceRecord, formatter);
	flowTraceRecord.getMeta().setProtocol(FlowProtocol.PROT_TRACE_ERROR);
	StringBuilder strBuilder = new StringBuilder();
	formatter.formatCtf(message.getContext(), message, strBuilder);
	flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());

	flowTraceRecords.add(flowTraceRecord);
	return flowTraceRecords;
    }

    public List<FlowTraceRecord> populateAlltraceCtf5G(IMessage message, ILayer layer) {
	FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
	FormatterType formatterType = new FormatterType();
	CtfFormatter formatter = new CtfFormatter(formatterType);
	setTimeStamp(message, flowTraceRecord, formatter);

	// set the unformatted time
	Long utcTimeNanoseconds = message.getContext().getNanoseconds();
	flowTraceRecord.getMeta().setUnformattedTime(utcTimeNanoseconds);

	// The first field's name must contain a colon and at least three underscore-separated parts
	// before it. For "x_y_NODE_MOD_A:EV", node is "NODE", lastIndexOf("_NODE_") is 3, and 3+4+2 =
	// 9 gives module "MOD_A". The event is "EV".
	IField traceTypeField = layer.getField(0);
	String[] firstSplit = traceTypeField.getName().split(":");
	String node = firstSplit[0].split("_")[2];
	String module = firstSplit[0].substring(firstSplit[0].lastIndexOf("_" + node + "_") + node.length() + 2);
	String traceEvent = firstSplit[1];

	flowTraceRecord.getMeta().setFromNode(FlowNodeType.getFlowNodeType(node));
	flowTraceRecord.getMeta().setInternalFromModule(module);
	flowTraceRecord.getMeta().setTraceEvent(traceEvent);
	flowTraceRecord.setFileName(message.getContext().get(FILENAME));
	flowTraceRecord.setExternal(false);

	List<IField> messageFields = new ArrayList<IField>();
	// Children that are flow information types become elements when they are parameters and go
	// into the message body otherwise. msg_name and ue_trace_id set meta values, and every other
	// child also goes into the message body.
	for (IField field : traceTypeField.getChildren()) {
	    if (FlowInternalInformationContentType.isFlowInformationType(field.getName())) {
		boolean isParameter = FlowInternalInformationContentType.getFlowInformationType(field.getName()).isParameter();
		if (isParameter) {
		    FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		    element.setElementName(field.getName());
		    element.setElementValue(field.getValue(String.class));
		    flowTraceRecord.addElement(element);
		} else {
		    messageFields.add(field);
		}
	    } else {
		if (field.getName().equals("msg_name")) {
		    flowTraceRecord.getMeta().setMessageName(field.getValue(String.class));
		} else if (field.getName().equals("ue_trace_id")) {
		    // A missing or null trace id is stored as Long.MIN_VALUE instead of null.
		    flowTraceRecord.getMeta().setUeTraceId(Objects.requireNonNullElse(field.getValue(Long.class), Long.MIN_VALUE));
		} else {
		    messageFields.add(field);
		}
	    }
	}

	// Internal data is set only when some field remains for the body; the fields are joined with
	// newlines.
	if (!messageFields.isEmpty()) {
	    StringBuilder ctfMessage = new StringBuilder();
	    formatter.formatFields(messageFields, ctfMessage, "\n", true);
	    flowTraceRecord.setTraceRecordInternalData(ctfMessage.toString());
	}

	flowTraceRecords.add(flowTraceRecord);
	return flowTraceRecords;
    }

    /**
     * Adds one record for each sub layer whose type name is "GoogleProtocolBuffers"; other sub
     * layers add nothing. Each of these records reads the node, module and event from the same
     * first field of the outer layer.
     */
    public List<FlowTraceRecord> buildInternalGPBTrace(IMessage message, ILayer layer) {
	List<ILayer> subLayers = layer.getSubLayers();
	for (ILayer subLayer : subLayers) {
	    if (subLayer.getType().getName().equals("GoogleProtocolBuffers")) {
		FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
		// A fresh FormatterUtil for each record, separate from the formatterUtil field.
		FormatterUtil formaterUtil = new FormatterUtil();
		FormatterType formatterType = new FormatterType();
		CtfFormatter formatter = new CtfFormatter(formatterType);
		setTimeStamp(message, flowTraceRecord, formatter);

		// set the unformatted time
		Long utcTimeNanoseconds = message.getContext().getNanoseconds();
		flowTraceRecord.getMeta().setUnformattedTime(utcTimeNanoseconds);

		IField traceTypeField = layer.getField(0);
		String[] firstSplit = traceTypeField.getName().split(":");
		String node = firstSplit[0].split("_")[2];
		String module = firstSplit[0].substring(firstSplit[0].lastIndexOf("_" + node + "_") + node.length() + 2);
		String traceEvent = firstSplit[1];

		flowTraceRecord.getMeta().setFromNode(FlowNodeType.getFlowNodeType(node));
		flowTraceRecord.getMeta().setInternalFromModule(module);
		flowTraceRecord.getMeta().setTraceEvent(traceEvent);
		flowTraceRecord.setFileName(message.getContext().get(FILENAME));
		flowTraceRecord.getMeta().setRefLineNumber(message.getContext().get(REF_LINE_NUMBER, Long.class));
		flowTraceRecord.setExternal(false);

		flowTraceRecord.getMeta().setInternalGPBProtocol(subLayer.getName());

		// The message name is the name of the sub layer's first field, or an empty string when the
		// sub layer has no fields. Only that first field is formatted into the data line.
		String messageName = subLayer.getFields().isEmpty() ? "" : subLayer.getFields().get(0).getName();
		flowTraceRecord.getMeta().setMessageName(messageName);

		StringBuilder ftrStrBuilder = new StringBuilder();

		List<IField> fields = subLayer.getFields();
		if (!fields.isEmpty()) {
		    IField field = fields.get(0);
		    formaterUtil.formatField(field, ftrStrBuilder);
		    flowTraceRecord.addTraceRecordDataLine(ftrStrBuilder.toString());
		}

		// Only parameter-type information fields become elements here; non-parameter information
		// fields are ignored, unlike in populateAlltraceCtf5G. ueRef and ue_trace_id set meta
		// values.
		for (IField field : traceTypeField.getChildren()) {
		    if (FlowInternalInformationContentType.isFlowInformationType(field.getName())) {
			boolean isParameter = FlowInternalInformationContentType.getFlowInformationType(field.getName()).isParameter();
			if (isParameter) {
			    FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			    element.setElementName(field.getName());
			    element.setElementValue(field.getValue(String.class));
			    flowTraceRecord.addElement(element);
			}
		    } else {
			if (field.getName().equals("ueRef")) {
			    flowTraceRecord.getMeta().setUeRef(field.getValue(long.class));
			}
			else if (field.getName().equals("ue_trace_id")) {
			    flowTraceRecord.getMeta().setUeTraceId(Objects.requireNonNullElse(field.getValue(Long.class), Long.MIN_VALUE));
			}
		    }
		}
		// Each parameter constant is also searched for recursively inside the sub layer. An
		// element is added only when the field exists and its string value is non-empty.
		for (FlowInternalInformationContentType parameter : FlowInternalInformationContentType.values()) {
		    if (parameter.isParameter()) {
			FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
			IField field = subLayer.getFieldRecursive(parameter.getFlowInformationType());
			if (field != null) {
			    element.setElementName(field.getName());
			    String value = field.getValue(String.class);
			    if (!value.isEmpty()) {
				element.setElementValue(value);
				flowTraceRecord.addElement(element);
			    }
			}
		    }
		}
		flowTraceRecords.add(flowTraceRecord);
	    }
	}
	return flowTraceRecords;
    }

    /**
     * Builds a new internal record from an existing one and returns it without adding it to
     * flowTraceRecords. The caller decides what to do with it.
     */
    public FlowTraceRecord buildInternalAsn1Trace(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord) {

	// Only timestamp, unformatted time, data lines, protocol, UE ref, UE trace id, message name
	// and elements are carried over. Other meta values such as direction, cell id and IP address
	// start fresh.
	FlowTraceRecord newFTR = new FlowTraceRecord();
	// copy FlowTraceRecord from the original one
	newFTR.getMeta().setTimeStamp(flowTraceRecord.getMeta().getTimeStamp());
	newFTR.getMeta().setUnformattedTime(flowTraceRecord.getMeta().getUnformattedTime());

	List<String> recordData = Arrays.asList(flowTraceRecord.getTraceRecordData());
	newFTR.setTraceRecordData(recordData);
	newFTR.getMeta().setProtocol(flowTraceRecord.getMeta().getProtocol());
	newFTR.getMeta().setUeRef(flowTraceRecord.getMeta().getUeRef());
	newFTR.getMeta().setUeTraceId(flowTraceRecord.getMeta().getUeTraceId());
	newFTR.getMeta().setMessageName(flowTraceRecord.getMeta().getMessageName());

	String[] hideList = new String[0];
	newFTR.addElements(flowTraceRecord.getElementData(), hideList);

	// Same parsing as populateAlltraceCtf5G: node is the third underscore part before the colon,
	// and the module is what follows "_node_".
	IField traceTypeField = layer.getField(0);
	String[] firstSplit = traceTypeField.getName().split(":");
	String node = firstSplit[0].split("_")[2];
	String module = firstSplit[0].substring(firstSplit[0].lastIndexOf("_" + node + "_") + node.length() + 2);
	String traceEvent = firstSplit[1];

	newFTR.getMeta().setFromNode(FlowNodeType.getFlowNodeType(node));
	newFTR.getMeta().setInternalFromModule(module);
	newFTR.getMeta().setTraceEvent(traceEvent);
	newFTR.setFileName(message.getContext().get(FILENAME));
	newFTR.getMeta().setRefLineNumber(message.getContext().get(REF_LINE_NUMBER, Long.class));
	newFTR.setExternal(false);

	return newFTR;

    }

    /**
     * Set timestamp
     * 
     * @param message
     * @param flowTraceRecord
     * @param formatter
     */
    private void setTimeStamp(IMessage message, FlowTraceRecord flowTraceRecord, Formatter formatter) {

	// Uses the context time in nanoseconds for every formatter, so only
	// TIMESTAMP_WITHOUT_DATE_NANO is checked here.
	StringBuilder strBuilderTime = new StringBuilder();
	long utcTime = message.getContext().getNanoseconds();

	formatter.getFormatterType().getTimeFormatter().formatTime(utcTime, 0L, 0L, message.getContext(), strBuilderTime);

	// If the formatted time has no date, use xx placeholders for the date
	if (strBuilderTime.length() == TIMESTAMP_WITHOUT_DATE_NANO) {
	    // A 20-character, date-less string loses its first and last characters and gets
	    // "xxxx-xx-xx " in front.
	    StringBuilder newStrBuildertime = new StringBuilder();
	    newStrBuildertime.append("xxxx-xx-xx ");
	    newStrBuildertime.append(strBuilderTime.substring(1, strBuilderTime.length() - 1));
	    flowTraceRecord.getMeta().setTimeStamp(newStrBuildertime.toString());
	} else {
	    // A dated string simply loses its first and last characters.
	    strBuilderTime.delete(0, 1);
	    strBuilderTime.delete(strBuilderTime.length() - 1, strBuilderTime.length());
	    flowTraceRecord.getMeta().setTimeStamp(strBuilderTime.toString());
	}
    }

    private String getIpAddress(String ipAddress, IMessage message) {
	if (ipAddress != null) {
	    return ipAddress;
	} else {
	    // Fall back to the source address of the message
	    InetAddress srcIpAddress = message.getContext().getSrcAddress();
	    if (srcIpAddress != null) {
		return srcIpAddress.getHostAddress();
	    } else {
		return "";
	    }
	}
    }

    /**
     * @param message
     * @param layer
     *            starts from topLayer
     * @param flowTraceRecord
     *            flowTraceRecord, to add data to it
     */
    private void traverseProtocolLayers(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, FlowTraceRecord parent, ProfileHandler profile,
	    boolean anon) {
	// Pre-order: a layer is processed before its sub layers. Each sub layer receives as parent
	// only the record returned for its immediate parent, which is null when that parent had no
	// builder or failed, even if an ancestor higher up had a record. The same flowTraceRecord is
	// passed at every depth.
	FlowTraceRecord currentFlowTraceRecord = traverseProtocolLayer(message, layer, flowTraceRecord, parent, anon);
			
	for (ILayer subLayer : layer.getSubLayers()) {
	    traverseProtocolLayers(message, subLayer, flowTraceRecord, currentFlowTraceRecord, profile, anon);
	}
    }

    /**
     * @param message
     * @param layer
     *            starts from topLayer
     * @param flowTraceRecord
     *            flowTraceRecord, to add data to it
     * 
     *            returns the record built for the layer, or null if no
     *            builder matches the layer or building failed
     */
    private FlowTraceRecord traverseProtocolLayer(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, FlowTraceRecord parentFTR, boolean anon) {

	// Returns the builder's current record after it has been populated. Returns null when no
	// builder matches the layer name or when populating throws a NullPointerException.
	IFlowTraceProtocolBuilder flowTraceProtocolBuilder = flowTraceProtocolBuilders.get(layer.getName());
	try {
	    // Only a builder's NullPointerException is caught here, and a missing builder returns
	    // before the catch can be reached. Other exceptions propagate to the caller.
	    if (flowTraceProtocolBuilder == null) {
		return null;
	    } else {
		flowTraceProtocolBuilder.populateFlowTraceRecord(message, layer, flowTraceRecord, parentFTR, anon);
		return flowTraceProtocolBuilder.getFlowTraceRecord();
	    }
	} catch (NullPointerException nullException) {
	    // The builder's current record is turned into an error record. Message name "X" becomes "X
	    // - NullPointerException while parsing trace", the whole message is formatted as a data
	    // line, and the record is added to the list.
	    FlowTraceRecord errorFlowTraceRecord = flowTraceProtocolBuilder.getFlowTraceRecord();
	    String messageName = errorFlowTraceRecord.getMeta().getMessageName() + " - NullPointerException while parsing trace";
	    errorFlowTraceRecord.getMeta().setProtocol(FlowProtocol.PARSE_ERROR);
	    errorFlowTraceRecord.getMeta().setMessageName(messageName);
	    errorFlowTraceRecord.addTraceRecordDataLine(traceFormatter.format(message.getContext(), message));
	    flowTraceRecords.add(errorFlowTraceRecord);
	    return null;
	}
    }
    
    public Collection<FlowTraceRecord> populateAlltraceNREvent(IMessage message, ILayer layer) {
	// The message name is the name of the first child of the layer's second field. If the profile
	// hides that message for this layer name, nothing is added.
	String messageName = layer.getFields().get(1).getField(0).getName();
	if (!profile.getAllTrace().isMessageVisible(layer.getName(), messageName)) {
	    return flowTraceRecords;
	}

	FlowTraceRecord flowTraceRecord = new FlowTraceRecord();
	FormatterType formatterType = new FormatterType();
	EventFormatter formatter = new EventFormatter(formatterType);
	setTimeStamp(message, flowTraceRecord, formatter);
	flowTraceRecord.getMeta().setProtocol(FlowProtocol.PROT_INTERNAL_EVENT);
	flowTraceRecord.getMeta().setMessageName(layer.getFields().get(1).getField(0).getName());
	try {
	    // Any missing link in the path to ue_ref throws a NullPointerException, which is
	    // swallowed, so the UE ref simply stays unset.
	    Long ueRef = layer.getFields().get(1).getField(0).getField("ue_ref").getValue(Long.class);
	    flowTraceRecord.getMeta().setUeRef(ueRef);
	}
	catch (NullPointerException e) {
	}
	StringBuilder strBuilder = new StringBuilder();
	formatter.printEvent(message, strBuilder);
	flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
	addParameters(layer, messageName, flowTraceRecord);

	flowTraceRecords.add(flowTraceRecord);
	return flowTraceRecords;
    }

    /**
     * Checks the layer itself and then every ancestor; true if any of them is named "CPP".
     */
    protected boolean isCPP(ILayer layer) {
        for(ILayer checkLayer = layer; checkLayer!=null; checkLayer = checkLayer.getParent())
            if("CPP".equals(checkLayer.getName()))
                return true;
        return false;
    }
    /**
     * Walks the same chain as isCPP and reads cppTime from the nearest CPP layer. Without one, it
     * falls back to the context nanoseconds.
     */
    protected long getTime(IMessage message, ILayer layer) {
        for(ILayer checkLayer = layer; checkLayer!=null; checkLayer = checkLayer.getParent())
            if("CPP".equals(checkLayer.getName())) {
                return checkLayer.getField("cppTime").getValue(long.class);
            }
        return message.getContext().getNanoseconds();
    }
    
    
    
    private boolean layerVisibleByProfileHeader(IMessage message, ILayer layer) {
	// Negates the profile check, so true means the profile does not hide this layer by header.
	return !profile.isLayerHiddenByHeader(layer, message);
    }

    private void addParameters(ILayer layer, String messageName, FlowTraceRecord flowTraceRecord) {
	// One parameter can match several fields and produce several elements; a parameter matching no
	// field adds nothing.
	Set<Parameter> allMessageParameters = profile.getAllTrace().getAllMessageParameters(layer.getName(), messageName);
	for (Parameter parameter : allMessageParameters) {
	    addMatchingFieldsToElementList(layer, flowTraceRecord, parameter);
	}
    }

    private void addMatchingFieldsToElementList(ILayer layer, FlowTraceRecord flowTraceRecord, Parameter parameter) {
	List<IField> fields;
	// A parameter with a name pattern matches fields by regular expression. Otherwise fields are
	// matched recursively by exact name.
	if (parameter.hasNamePattern()) {
	    fields = layer.getFieldsRegex(parameter.getNamePattern());
	} else {
	    fields = layer.getFieldsRecursive(parameter.getName());
	}
	for (IField field : fields) {
	    addFieldToElementList(flowTraceRecord, field, parameter);
	}
    }

    private void addFieldToElementList(FlowTraceRecord flowTraceRecord, IField field, Parameter parameter) {
	FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
	// The field's own name is used only for a pattern parameter without a display name. In every
	// other case the display name is used, so several matches of a named parameter share one
	// element name.
	if (parameter.hasNamePattern() && parameter.isDisplayNameEmpty()) {
	    element.setElementName(field.getName());
	}
	else {
	    element.setElementName(parameter.getDisplayName());
	}
	element.setIsSensitive(parameter.isSensitive());
	// The value is formatted according to the parameter's format, and sensitivity comes from the
	// parameter rather than being fixed as in the history records.
	element.setElementValue(Utils.getValue(parameter.getFormat(), field));
	flowTraceRecord.addElement(element);
    }
}
