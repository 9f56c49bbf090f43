/*
 * Turns the measurement configuration of a decoded RRC reconfiguration PDU into flow-trace
 * elements and updates the shared measurement-event state returned by getMeasurementEvents(). The
 * first pass reads reportConfigToAddModList and pairs each report config's event with every
 * measIdToAddModList entry that has the same reportConfigId. The second pass records each
 * measId-to-reportConfigId link and adds one event parameter per measId. Event-name elements
 * therefore come before measId elements in the returned list.
 */
package com.ericsson.ltng.lte.support.nrrrc.message;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.analyze.flow.ConfigIdToEventIdMapper;
import com.ericsson.ltng.lte.support.nrrrc.NrRrcParameterBuilder;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class extends the NrRrcParameterBuilder class and is used for obtaining specific parameters for
 * RRCReconfiguration messages.
 */
public class RrcReconfiguration extends NrRrcParameterBuilder
{
    private static final Logger log = LoggerFactory.getLogger(RrcReconfiguration.class);
    private static final String REPORT_CONFIG_ID = "reportConfigId";
    private static final String NR_EVENT_PREFIX = "NR_";
    /**
     * Exclusive end index of the two-character event code cut from the eventId choice name; with
     * start 5, the substring covers indices 5 and 6.
     */
    private static final int EVENT_ID_STOP_POSITION = 7;
    private static final int EVENT_ID_START_POSITION = 5;

    @Override
    public List<FlowTraceRecordElement> getMsgSpecificParameters(ILayer layer, boolean anon)
    {
        log.debug("Start reconfiguring measurement events based on RRCReconfiguration or HandoverCommand message");

        final List<FlowTraceRecordElement> elements = new ArrayList<>();
        // Both helpers read this one decoded PDU. The report-config pass runs first, so its event
        // mappings are registered before the measId links are added.
        final Asn1Type asn1Type = layer.getField("pdu").getValue(Asn1Type.class);

        addReportConfigToAddModLists(elements, asn1Type);
        addMeasIdToAddModLists(elements, asn1Type);
        return elements;
    }

    private void addReportConfigToAddModLists(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        Map<Integer, ConfigIdToEventIdMapper> measIdToEventIdMapper = getReportConfigToAddModFields(elements, asn1Type);
        for (Map.Entry<Integer, ConfigIdToEventIdMapper> measIdEntry : measIdToEventIdMapper.entrySet())
        {
            final int measId = measIdEntry.getKey();
            final ConfigIdToEventIdMapper configToEventMapper = measIdEntry.getValue();
            getMeasurementEvents().addConfigIdToEventId(measId, configToEventMapper);
        }
    }

    private void addMeasIdToAddModLists(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        // This is a HashMap, so measId elements are appended in hash order, not in message order.
        Map<Integer, Integer> measIdToReportConfigIdMap = getMeasIdToAddModList(asn1Type);
        for (Map.Entry<Integer, Integer> measIdEntry : measIdToReportConfigIdMap.entrySet())
        {
            final int measId = measIdEntry.getKey();
            final int reportConfigId = measIdEntry.getValue();
            getMeasurementEvents().addMeasurementIdToConfigId(measId, reportConfigId);

            final FlowTraceRecordElementSimple elementMeasId = getMeasurementEvents().createEventParameter(measId);
            elements.add(elementMeasId);
        }
    }

    /**
     * Returns an empty map when the message has no reportConfigToAddModList. It also appends one
     * element to the list for each report config that has an eventId.
     */
    private Map<Integer, ConfigIdToEventIdMapper> getReportConfigToAddModFields(List<FlowTraceRecordElement> elements, Asn1Type asn1Type)
    {
        Map<Integer, ConfigIdToEventIdMapper> measIdtoReportConfigIdAndEventIdMap = new HashMap<>();

        final Asn1SeqOf reportConfigToAddModList = ObjectiveSearcher.getField("reportConfigToAddModList", asn1Type);
        final Asn1SeqOf measIdToAddModList = ObjectiveSearcher.getField("measIdToAddModList", asn1Type);

        if (reportConfigToAddModList != null)
        {
            // One mapper is shared by every report config in the list. It collects all matched
            // reportConfigId-to-event pairs, and every measId in the result points at this same
            // object.
            final ConfigIdToEventIdMapper reportConfigIdToEventIdMapper = new ConfigIdToEventIdMapper();

            for (Asn1Type element : reportConfigToAddModList.getElementValues())
            {
                final Asn1Integer reportConfigId = ObjectiveSearcher.getField(REPORT_CONFIG_ID, element);
                final Asn1Choice eventId = ObjectiveSearcher.getField("eventId", element);

                // Report configs without an eventId field are skipped, so they add neither a
                // mapping nor an element.
                if (eventId != null)
                {
                    String eventIdToPut = eventId.getElemName();
                    // Keeps characters 5 and 6 of the choice name: for a name such as eventA3 this
                    // gives A3, stored as NR_A3. A name shorter than seven characters makes
                    // substring throw.
                    eventIdToPut = NR_EVENT_PREFIX + eventIdToPut.substring(EVENT_ID_START_POSITION, EVENT_ID_STOP_POSITION);

                    matchEventIdWithReportConfigId(measIdtoReportConfigIdAndEventIdMap, measIdToAddModList,
                            reportConfigIdToEventIdMapper, reportConfigId, eventIdToPut);
                    // This element uses the full choice name, such as NR_eventA3, unlike the
                    // shortened code kept in the mapper.
                    appendEventId(elements, eventId);
                }
            }
        }
        return measIdtoReportConfigIdAndEventIdMap;
    }

    /**
     * Scans every measIdToAddMod entry for ones that name the given reportConfigId. With no measId
     * list nothing is recorded, but the caller still appends the event element.
     */
    private void matchEventIdWithReportConfigId(Map<Integer, ConfigIdToEventIdMapper> measIdtoReportConfigIdAndEventIdMap,
                                                Asn1SeqOf measIdToAddModList, ConfigIdToEventIdMapper configIdToEventIdMapper,
                                                Asn1Integer reportConfigId, String eventIdToPut)
    {
        if (measIdToAddModList != null)
        {
            for (Asn1Type measIdToAddMod : measIdToAddModList.getElementValues())
            {
                final Asn1Integer measId = ObjectiveSearcher.getField("measId", measIdToAddMod);
                final Asn1Integer reportConfigIdInMeasMod = ObjectiveSearcher.getField(REPORT_CONFIG_ID, measIdToAddMod);

                if ((int)reportConfigId.value == (int)reportConfigIdInMeasMod.value)
                {
                    configIdToEventIdMapper.addConfigIdAndEventId((int)reportConfigId.value, eventIdToPut);
                    // putIfAbsent keeps the first mapper stored for a measId. The caller passes
                    // the same mapper each time, so a later match only adds to that object.
                    measIdtoReportConfigIdAndEventIdMap.putIfAbsent((int)measId.value, configIdToEventIdMapper);
                }
            }
        }
    }

    /**
     * Builds a measId-to-reportConfigId map from measIdToAddModList. A repeated measId keeps the
     * last reportConfigId seen, and an absent list gives an empty map.
     */
    private Map<Integer, Integer> getMeasIdToAddModList(Asn1Type asn1Type)
    {
        Map<Integer, Integer> measIdToReportConfigIdMap = new HashMap<>();
        final Asn1SeqOf measIdToAddModList = ObjectiveSearcher.getField("measIdToAddModList", asn1Type);

        if (measIdToAddModList != null)
        {
            for (Asn1Type measIdToAddMod : measIdToAddModList.getElementValues())
            {
                final Asn1Integer measId = ObjectiveSearcher.getField("measId", measIdToAddMod);
                final Asn1Integer reportConfigId = ObjectiveSearcher.getField(REPORT_CONFIG_ID, measIdToAddMod);

                measIdToReportConfigIdMap.put((int)measId.value, (int)reportConfigId.value);
            }
        }
        return measIdToReportConfigIdMap;
    }

    private void appendEventId(List<FlowTraceRecordElement> elements, Asn1Choice eventId)
    {
        final String fieldName = NR_EVENT_PREFIX + eventId.getElemName();
        final FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        element.setElementName("");
        element.setElementValue(fieldName);
        elements.add(element);
    }
}
