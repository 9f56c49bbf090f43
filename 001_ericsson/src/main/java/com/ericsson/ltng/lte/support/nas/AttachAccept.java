/*
 * Builds the Attach Accept trace elements from a decoded NAS layer: the attach result, the T3412
 * timer value and its unit, added to a fresh list in that order. The anon flag is not consulted,
 * so the same three elements are produced either way.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Analyze element builder class for AttachAccept message.
 *
 */
public class AttachAccept
		extends NasParameterBuilder
{

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{
		List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
		// The formatted result can carry a parenthesized part; removeOriginalValue keeps only the
		// trimmed text before the first '(', so "X (1)" becomes "X".
		String epsAttachResult = layer.getFieldRecursive("EPSAttachResult")
				.getValue(String.class);
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("EPSAttachResult");
		element.setElementValue(removeOriginalValue(epsAttachResult));
		elements.add(element);

		// The t3412Value field is looked up once, and both its timerValue and unit children are
		// read from it; the timer and its unit go out as separate elements, never joined.
		IField t3412ValueField = layer.getFieldRecursive("t3412Value");

		FlowTraceRecordElementSimple elementT3412 = new FlowTraceRecordElementSimple();
		elementT3412.setElementName("t3412Value");
		elementT3412
				.setElementValue(String.valueOf(t3412ValueField.getField("timerValue").getValue(int.class)));

		elements.add(elementT3412);

		String unit = t3412ValueField.getField("unit").getValue(String.class);

		FlowTraceRecordElementSimple elementUnit = new FlowTraceRecordElementSimple();
		elementUnit.setElementName("unit");
		elementUnit.setElementValue(removeOriginalValue(unit));
		elements.add(elementUnit);

		return elements;
	}

}
