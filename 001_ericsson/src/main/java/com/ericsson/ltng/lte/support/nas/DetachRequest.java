/*
 * Returns exactly one DetachType element for a Detach Request, filled from the typeOfDetach child
 * of detachType with the parenthesized part removed.
 */
package com.ericsson.ltng.lte.support.nas;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;

import java.util.List;
import java.util.Objects;

/**
 * Analyze element builder class for Detach Request message. (NAS Messages)
 *
 */
public class DetachRequest
		extends NasParameterBuilder
{

	@Override
	public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
	{

		// The element is created and named before the lookups, so it is returned even when either
		// field is missing, and its value then stays unset. List.of makes the returned list
		// unmodifiable.
		FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
		element.setElementName("DetachType");

		IField detachType = layer.getFieldRecursive("detachType");
		if (Objects.nonNull(detachType))
		{
			IField typeOfDetachValueField = detachType.getField("typeOfDetach");
			if (Objects.nonNull(typeOfDetachValueField))
			{
				element.setElementValue(
						removeOriginalValue(typeOfDetachValueField.getValue(String.class)));
			}
		}

		return List.of(element);
	}
}
