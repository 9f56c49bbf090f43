/*
 * Turns an NR RRC message into data lines and parameter elements for its flow trace record, and
 * fills an empty cell id from the stored UE trace id mapping. A child record first takes its from
 * and to nodes from its parent. Each plain sublayer then adds its first formatted field as a data
 * line. Finally, the message name selects an NrRrcParameterBuilder, which is given the static
 * measurement id map for the record's UE trace id before it builds elements.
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
import com.ericsson.ltng.lte.support.nrrrc.NrRrcParameterBuilder;
import com.ericsson.ltng.lte.support.nrrrc.NrRrcParameterHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NrRrc extends AbstractAsn1ProtocolHandler {

    /**
     * Static and keyed by UE trace id, so measurement id state from earlier messages of a UE is
     * available to later ones across all instances until clear replaces the map.
     */
    private static Map<Long, MeasIdMapper> ueMap = new HashMap<>();

    public NrRrc(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    public static void clear() {
        // Assigns a new empty map, which drops the measurement id state of every UE at once.
        ueMap = new HashMap<>();
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
                                      ProfileHandler profile) {
        FlowTraceRecord parent = flowTraceRecord.getParent();
        // Both nodes are overwritten with the parent's values; a record without a parent keeps its
        // own.
        if (Objects.nonNull(parent)) {
            flowTraceRecord.getMeta().setToNode(parent.getMeta().getToNode());
            flowTraceRecord.getMeta().setFromNode(parent.getMeta().getFromNode());
        }

        // Sublayers that are null, are ASN.1 or NAS layers, or have no fields are skipped. Only
        // field 0 of each remaining sublayer becomes a data line.
        layer.getSubLayers().stream()
                .filter(Objects::nonNull)
                .filter(sublayer -> !Asn1AndNasHelper.isAsn1orNasLayer(sublayer))
                .filter(sublayer -> !sublayer.getFields().isEmpty())
                .forEach(sublayer -> {
                    FormatterUtil formatterUtil = new FormatterUtil();
                    StringBuilder strBuilder = new StringBuilder();

                    IField field = sublayer.getFields().get(0);
                    formatterUtil.formatField(field, strBuilder);
                    flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
                });

        NrRrcParameterBuilder parameterBuilder = NrRrcParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());
        // This is set before any parameters are built, so the builder already holds the map and
        // the UE trace id when it extracts them.
        parameterBuilder.setUeMap(flowTraceRecord.getMeta().getUeTraceId(), ueMap);
        List<FlowTraceRecordElement> elements = new ArrayList<>();
        if (!anon) {
            parameterBuilder.getAnonParameters(layer, elements);
        }
        parameterBuilder.getGeneralParameters(layer, elements);
        elements.addAll(parameterBuilder.getMsgSpecificParameters(layer, anon));
        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        this.flowTraceRecords.add(flowTraceRecord);
    }

    @Override
    protected void mapUeTraceIdToCellId(ILayer layer, FlowTraceRecord flowTraceRecord) {
        long ueTraceId = flowTraceRecord.getMeta().getUeTraceId();
        // Only reads the store: an empty cell id is filled when the trace id is known, and nothing
        // is ever written back, unlike the NGAP handler.
        if (ueTraceId != Long.MIN_VALUE && flowTraceRecord.getMeta().getCellId().isEmpty()
                && UeTraceIdCellIdHandler.hasUeTraceId(ueTraceId)) {
            flowTraceRecord.getMeta().setCellId(UeTraceIdCellIdHandler.getCellId(ueTraceId));
        }
    }
}
