/*
 * Records, for one UE reference, which measurement ids map to config ids and events, in a map of
 * MeasIdMapper objects shared with other instances. It also renders a measId element annotated
 * with its event.
 */
package com.ericsson.ltng.lte.support;

import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.ConfigIdToEventIdMapper;
import com.ericsson.ltng.lte.analyze.flow.MeasIdMapper;

import java.util.Map;

public class MeasurementEvents {

	private final long ueRef;
	private final Map<Long, MeasIdMapper> ueMap;
	
	
	public MeasurementEvents(final long ueRef, final Map<Long, MeasIdMapper> ueMap){
		this.ueRef = ueRef;
		this.ueMap = ueMap;
	}
	
	
	public void addMeasurementIdToConfigId( final int measId, final int configId){
		// computeIfAbsent creates this UE's mapper on the first write, so both add methods always
		// have a mapper to update.
		final MeasIdMapper mapper = ueMap.computeIfAbsent(ueRef, k -> new MeasIdMapper());
		mapper.addMeasToConfig(measId, configId);
	}
	
	public void addConfigIdToEventId(final int measId, final ConfigIdToEventIdMapper configToEventMapper){
		final MeasIdMapper mapper = ueMap.computeIfAbsent(ueRef, k -> new MeasIdMapper());
		mapper.addConfigToEvent(measId, configToEventMapper);
	}
	
	public FlowTraceRecordElementSimple createEventParameter( final int measId) {
		String eventId = getEventId(measId);
		if (eventId == null) {
			eventId = "";
		} else {
			// For example, measId 4 with event id "E" gives the value "4(E)", and a measId with no
			// known event gives just "4".
			eventId = "(" + eventId + ")";
		}
		final FlowTraceRecordElementSimple elementMeasId = new FlowTraceRecordElementSimple();
		elementMeasId.setElementName("measId");
		elementMeasId.setElementValue( measId + eventId);
		return elementMeasId;
	}
	
	private String getEventId(final int measId) {
		// Plain lookup: reading never adds an entry for the UE to the shared map.
		final MeasIdMapper measIdMapper = ueMap.get(ueRef);
		if (measIdMapper == null) {
			return null;
		}
		return measIdMapper.getEventIdFromMeasId(measId);
	}
}
