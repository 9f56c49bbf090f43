/*
 * Holds one named trace element whose value is a list of strings and renders it in three text
 * forms. format writes the name, a colon and the values joined by commas. formatCsv also adds a
 * leading semicolon unless isFirst is set, and puts a parent path, supplied by an enclosing
 * struct, before the name. formatValues writes only the joined values, and the sensitivity flag is
 * just stored and returned.
 */
package com.ericsson.ltng.core.util;

import java.util.ArrayList;
import java.util.List;

public class FlowTraceRecordElementList implements FlowTraceRecordElement {
	private String elementName;
	private List<String> elementValues = new ArrayList<String>();
	private boolean isSensitive;

	public FlowTraceRecordElementList(String en, List<String> ev) {
		super();
		this.elementName = en;
		// The caller's list is stored by reference, not copied, so later addElementValue calls
		// change that list too; a null list makes the add methods and every formatter throw
		// NullPointerException.
		this.elementValues = ev;
	}

	public FlowTraceRecordElementList() {
		elementName = "";
	}

	public String getElementName() {
		return elementName;
	}

	public List<String> getElementValues() {
		return elementValues;
	}

	public void setElementName(String en) {
		this.elementName = en;
	}

	public void addElementValue(String ev) {
		this.elementValues.add(ev);
	}

	public void addElementValues(List<String> ev) {
		this.elementValues.addAll(ev);
	}

	public void format(StringBuilder sb) {
		boolean isFirst = true;
		sb.append(elementName).append(":");
		for (String value : elementValues) {
			if (isFirst) {
				isFirst = false;
				sb.append(value);
			} else {
				sb.append(",");
				sb.append(value);
			}
		}
	}

	/**
	 * Example: parent "hdr.", name "ids", values a and b, isFirst false appends ";hdr.ids:a,b". An
	 * empty list leaves just the prefix, name and colon.
	 */
	public void formatCsv(StringBuilder sb, String parent, boolean isFirst) {
		boolean isFirstInList = true;
		if (!isFirst)
			sb.append(";");
		sb.append(parent).append(elementName).append(":");
		for (String value : elementValues) {
			if (isFirstInList) {
				isFirstInList = false;
				sb.append(value);
			} else {
				sb.append(",");
				sb.append(value);
			}
		}
	}

	public void formatValues(StringBuilder sb) {
		boolean isFirst = true;
		for (String value : elementValues) {
			if (isFirst) {
				isFirst = false;
				sb.append(value);
			} else {
				sb.append(",");
				sb.append(value);
			}
		}
	}

	public boolean isSensitive() {
		return isSensitive;
	}

	public void setIsSensitive(boolean isSensitive) {
		this.isSensitive = isSensitive;
	}
}
