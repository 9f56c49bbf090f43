/*
 * Carries the metadata of one trace record: time, node and UE identifiers, cell, address, protocol
 * pair, endpoint node types, direction and internal module and event fields. Every field has a
 * getter and a setter. The no-argument constructor fills in defaults, and the copy constructor
 * duplicates every field one by one. getMetaSummary renders a subset of the fields as a multi-line
 * text block.
 */
package com.ericsson.ltng.core.util;

public class FlowTraceRecordMeta {
	/**
	 * Formatted time text; until it is set it holds a placeholder made of x characters in
	 * date-time layout, not null.
	 */
	private String timeStamp;
	private String nodeId;
	/**
	 * Not assigned by the no-argument constructor, so it stays null until setNodeType is called.
	 */
	private FlowNodeType nodeType;
	private long ueRef;
	private long bbUeRef;
	private String cellId;
	private String ipAddress;
	private String internalGPBProtocol;
	
	//The $protocolName is a message from this protocol the $parentProtocolName is the protocol below in the stack.
	private FlowProtocol protocol;
	/**
	 * Like nodeType, this is left null by the no-argument constructor and is not shown in
	 * getMetaSummary.
	 */
	private FlowProtocol parentProtocol;
	
	/**
	 * Both endpoints start null, and getMetaSummary prints them as the word null until they are
	 * set.
	 */
	private FlowNodeType fromNode, toNode;
	private String linkHandler;
	private String messageName;
	private long traceRecordId;
	private int specialRecord;
	private long refLineNumber;
	/**
	 * Starts as Direction.UNKNOWN rather than null.
	 */
	private Direction direction;
	/**
	 * Raw numeric time kept beside the formatted timeStamp; it defaults to 0 and is left out of
	 * the summary.
	 */
	private long unformattedTime;
	/**
	 * Defaults to Long.MIN_VALUE, while the other numeric ids here default to 0.
	 */
	private long ueTraceId;
	private String internalFromModule, internalToModule, traceEvent;
	private long rncModId;

	/**
	 * Sets strings to empty text and ids to 0, and sets protocol and the endpoint types to null
	 * explicitly; nodeType and parentProtocol are not touched and so also stay null.
	 */
	public FlowTraceRecordMeta() {
		timeStamp = "xxxx-xx-xx xx:xx:xx.xxx";
		nodeId = "";
		cellId = "";
		ipAddress = "";
		ueRef = 0;
		bbUeRef = 0;
		protocol = null;
		fromNode = null;
		toNode = null;
		linkHandler = "";
		messageName = "";
		traceRecordId = 0;
		refLineNumber = 0;
		specialRecord = 0;
		direction = Direction.UNKNOWN;
		unformattedTime = 0;
		ueTraceId = Long.MIN_VALUE;
		internalFromModule = "";
		internalToModule = "";
		traceEvent = "";
		internalGPBProtocol = "";
		rncModId = 0;
	}

	/**
	 * Copies all twenty-four fields one assignment at a time, and object fields end up as shared
	 * references rather than copies. A new field must be added here too, or copies will keep its
	 * default.
	 */
	public FlowTraceRecordMeta(FlowTraceRecordMeta ftrm) {
		timeStamp = ftrm.timeStamp;
		nodeId = ftrm.nodeId;
		nodeType = ftrm.nodeType;
		cellId = ftrm.cellId;
		ipAddress = ftrm.ipAddress;
		ueRef = ftrm.ueRef;
		bbUeRef = ftrm.bbUeRef;
		protocol = ftrm.protocol;
		parentProtocol = ftrm.parentProtocol;
		fromNode = ftrm.fromNode;
		toNode = ftrm.toNode;
		linkHandler = ftrm.linkHandler;
		messageName = ftrm.messageName;
		traceRecordId = ftrm.traceRecordId;
		refLineNumber = ftrm.refLineNumber;
		specialRecord = ftrm.specialRecord;
		direction = ftrm.direction;
		unformattedTime = ftrm.unformattedTime;
		ueTraceId = ftrm.ueTraceId;
		internalFromModule = ftrm.internalFromModule;
		internalToModule = ftrm.internalToModule;
		traceEvent = ftrm.traceEvent;
		internalGPBProtocol = ftrm.internalGPBProtocol;
		rncModId = ftrm.rncModId;
	}

	/**
	 * Builds the text by repeated string concatenation, and ueRef and bbUeRef appear under the
	 * labels ueId and bbUeId. The output leaves out nodeType, ipAddress, parentProtocol,
	 * specialRecord, refLineNumber, unformattedTime, internalGPBProtocol, the internal module
	 * fields and traceEvent.
	 */
	public String getMetaSummary() {
		String retStr = "META DATA:\n";
		retStr += "timeStamp:     " + timeStamp + "\n";
		retStr += "nodeId:        " + nodeId + "\n";
		retStr += "ueId:          " + ueRef + "\n";
		retStr += "bbUeId:          " + bbUeRef + "\n";
		retStr += "cellId:        " + cellId + "\n";
		retStr += "protocol:      " + protocol + "\n";
		retStr += "fromNode:      " + fromNode + "\n";
		retStr += "toNode:        " + toNode + "\n";
		retStr += "linkHandler:   " + linkHandler + "\n";
		retStr += "messageName:   " + messageName + "\n";
		retStr += "traceRecordId: " + traceRecordId + "\n";
		retStr += "direction \t  " + direction + "\n";
		retStr += "ueTraceId:          " + ueTraceId + "\n";
		retStr += "rncModId:          " + rncModId + "\n";
		return retStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public FlowNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(FlowNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public long getUeRef() {
		return ueRef;
	}

	public void setUeRef(long ueRef) {
		this.ueRef = ueRef;
	}

	public long getRncModId() {
		return rncModId;
	}

	public void setRncModId(long rncModId) {
		this.rncModId = rncModId;
	}

	public long getBbUeRef() {
		return bbUeRef;
	}

	public void setBbUeRef(long bbUeRef) {
		this.bbUeRef = bbUeRef;
	}

	public String getCellId() {
		return cellId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public FlowProtocol getProtocol() {
		return protocol;
	}

	public void setProtocol(FlowProtocol protocol) {
		this.protocol = protocol;
	}

	public FlowProtocol getParentProtocol() {
		return parentProtocol;
	}

	public void setParentProtocol(FlowProtocol parentProtocol) {
		this.parentProtocol = parentProtocol;
	}

	public FlowNodeType getFromNode() {
		return fromNode;
	}

	public void setFromNode(FlowNodeType fromNode) {
		this.fromNode = fromNode;
	}

	public FlowNodeType getToNode() {
		return toNode;
	}

	public void setToNode(FlowNodeType toNode) {
		this.toNode = toNode;
	}

	public String getLinkHandler() {
		return linkHandler;
	}

	public void setLinkHandler(String linkHandler) {
		this.linkHandler = linkHandler;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public long getTraceRecordId() {
		return traceRecordId;
	}

	public void setTraceRecordId(long traceRecordId) {
		this.traceRecordId = traceRecordId;
	}

	public int getSpecialRecord() {
		return specialRecord;
	}

	public void setSpecialRecord(int specialRecord) {
		this.specialRecord = specialRecord;
	}

	public long getRefLineNumber() {
		return refLineNumber;
	}

	public void setRefLineNumber(long refLineNumber) {
		this.refLineNumber = refLineNumber;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public void setUnformattedTime(long unformattedTime) {
		this.unformattedTime = unformattedTime;
	}

	public long getUnformattedTime() {
		return unformattedTime;
	}

	public void setUeTraceId(long ueTraceId) {
		this.ueTraceId = ueTraceId;
	}

	public long getUeTraceId() {
		return ueTraceId;
	}

	public String getInternalFromModule() {
		return internalFromModule;
	}

	public void setInternalFromModule(String internalFromNode) {
		this.internalFromModule = internalFromNode;
	}

	public String getInternalToModule() {
		return internalToModule;
	}

	public void setInternalToModule(String internalToNode) {
		this.internalToModule = internalToNode;
	}

	public String getTraceEvent() {
		return traceEvent;
	}

	public void setTraceEvent(String traceEvent) {
		this.traceEvent = traceEvent;
	}

	public String getInternalGPBProtocol() {
		return internalGPBProtocol;
	}

	public void setInternalGPBProtocol(String internalGPBProtocol) {
		this.internalGPBProtocol = internalGPBProtocol;
	}
}
