/*
 * Groups child trace elements under a name so that records form a tree, and renders the tree
 * recursively through each child's own format methods. format wraps the children in braces after
 * the name, while formatCsv flattens the tree into semicolon-joined cells whose names carry a
 * dotted path of the enclosing struct names.
 */
package com.ericsson.ltng.core.util;

import java.util.ArrayList;
import java.util.List;

public class FlowTraceRecordElementStruct implements FlowTraceRecordElement {
	private String elementName;
	private List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
	private boolean isSensitive;

	public FlowTraceRecordElementStruct(String en) {
		super();
		this.elementName = en;
	}

	public FlowTraceRecordElementStruct() {
		elementName = "";
	}

	public void addElement(FlowTraceRecordElement element) {
		this.elements.add(element);
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String en) {
		this.elementName = en;
	}

	public void format(StringBuilder sb) {
		boolean isFirst = true;
		sb.append(elementName).append(":{");
		for (FlowTraceRecordElement element : elements) {
			if (isFirst)
				isFirst = false;
			else
				sb.append(",");
			element.format(sb);
		}
		sb.append("}");
	}

	public void formatCsv(StringBuilder sb, String previousParent, boolean isFirst) {
		// Each level adds its own name and a dot to the path it received, so child "id" inside
		// struct "b" inside "a", called with an empty parent, is written as "a.b.id:...".
		StringBuilder sbParent = new StringBuilder(previousParent);
		sbParent.append(elementName).append(".");
		for (FlowTraceRecordElement element : elements) {
			// The incoming isFirst is passed only to the first child and then cleared, so at most
			// the first leaf of the record skips its leading semicolon; an empty struct writes
			// nothing at all.
			element.formatCsv(sb, sbParent.toString(), isFirst);
			if (isFirst)
				isFirst = false;
		}
	}

	/**
	 * Unlike format, leaves out this struct's own name but still writes each child with its name,
	 * because it calls the children's format rather than formatValues.
	 */
	public void formatValues(StringBuilder sb) {
		boolean isFirst = true;
		sb.append("{");
		for (FlowTraceRecordElement element : elements) {
			if (isFirst)
				isFirst = false;
			else
				sb.append(",");
			element.format(sb);
		}
		sb.append("}");
	}

	public boolean isSensitive() {
		return isSensitive;
	}

	public void setIsSensitive(boolean isSensitive) {
		this.isSensitive = isSensitive;
	}
}
