/*
 * Turns an LTE RRC message into data lines and parameter elements for its flow trace record. Plain
 * sublayers become formatted data lines first. The message name then selects an
 * RrcParameterBuilder, which gets the static measurement id map for the record's UE reference.
 * Parameters are built in the order anon, general, message specific.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.ericsson.ltng.lte.support.rrc.RrcParameterBuilder;
import com.ericsson.ltng.lte.support.rrc.RrcParameterHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rrc extends AbstractAsn1ProtocolHandler {

    /**
     * Static, so measurement id state from earlier messages of a UE is visible to later ones
     * across all Rrc instances until clear replaces the map.
     */
    private static Map<Long, MeasIdMapper> ueMap = new HashMap<Long, MeasIdMapper>();

    public Rrc(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    public static void clear() {
        // Assigns a new empty map, which drops the state of every UE at once.
        ueMap = new HashMap<Long, MeasIdMapper>();
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
                                      ProfileHandler profile) {
        // Each non-null sublayer outside ASN.1 and NAS that has fields adds its first field as a
        // formatted data line before the parameter elements are built.
        for (ILayer sublayer : layer.getSubLayers()) {
            if (sublayer != null && !Asn1AndNasHelper.isAsn1orNasLayer(sublayer) && !sublayer.getFields().isEmpty()) {
                FormatterUtil formaterUtil = new FormatterUtil();
                StringBuilder strBuilder = new StringBuilder();
                IField field = sublayer.getFields().get(0);
                formaterUtil.formatField(field, strBuilder);
                flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
            }
        }
        RrcParameterBuilder parameterBuilder = RrcParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());
        // The key here is the UE reference, whereas NrRrc keys its map by UE trace id.
        long ueRef = flowTraceRecord.getMeta().getUeRef();
        // Must precede the get calls below, so the builder holds the map and key before extracting
        // any parameter.
        parameterBuilder.setUeMap(ueRef, ueMap);
        List<FlowTraceRecordElement> elements = new ArrayList<FlowTraceRecordElement>();
        // Anon parameters come first in the list, and only when the anon flag is false.
        if (!anon) {
            parameterBuilder.getAnonParameters(layer, elements);
        }
        parameterBuilder.getGeneralParameters(layer, elements);
        elements.addAll(parameterBuilder.getMsgSpecificParameters(layer, anon));
        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        this.flowTraceRecords.add(flowTraceRecord);
    }

}
