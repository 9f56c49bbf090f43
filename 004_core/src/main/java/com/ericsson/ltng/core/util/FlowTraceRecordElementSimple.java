/*
 * Holds one named trace element with a single string value and renders it as name:value, as a
 * semicolon-separated cell with a parent path before the name, or as the bare value.
 */
package com.ericsson.ltng.core.util;

public class FlowTraceRecordElementSimple implements FlowTraceRecordElement {
	private String elementName;
	private String elementValue;
	private boolean isSensitive;

	public FlowTraceRecordElementSimple(String en, String ev) {
		super();
		this.elementName = en;
		this.elementValue = ev;
	}

	public FlowTraceRecordElementSimple() {
		elementName = "";
		elementValue = "";
	}

	public String getElementName() {
		return elementName;
	}

	public String getElementValue() {
		return elementValue;
	}

	public void setElementName(String en) {
		this.elementName = en;
	}

	public void setElementValue(String ev) {
		this.elementValue = ev;
	}

	public void format(StringBuilder sb) {
		sb.append(elementName).append(":").append(elementValue);
	}

	/**
	 * Example: parent "msg.", name "id", value "7" and isFirst false give ";msg.id:7"; a null
	 * value is appended as the text null.
	 */
	public void formatCsv(StringBuilder sb, String parent, boolean isFirst) {
		if (!isFirst)
			sb.append(";");
		sb.append(parent).append(elementName).append(":").append(elementValue);
	}

	public void formatValues(StringBuilder sb) {
		sb.append(elementValue);
	}

	public boolean isSensitive() {
		return isSensitive;
	}

	public void setIsSensitive(boolean isSensitive) {
		this.isSensitive = isSensitive;
	}
}
