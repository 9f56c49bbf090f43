/*
 * Builds one flow trace record per handled layer. The protocol comes from the layer name, the
 * message name from two message context entries, and the layer's first field becomes a data line.
 * The layer is then checked against the profile filter. A visible layer is passed to the
 * handleInternalBbap hook with the hidden parameter names; a filtered one is marked hidden. In
 * both cases the record is appended to the shared list.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.message.IMessageContext;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.lte.format.FormatterUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bbap protocol handler
 *
 */
public class Bbap extends AbstractProtocolHandler {

    private static final Logger LOG = LoggerFactory.getLogger(Bbap.class);

    /**
     *
     * Constructor for Bbap
     *
     * @param ftrList FlowTraceRecord list
     * @param traceObserver Instance of trace observer
     */
    public Bbap(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternal(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord,
        FlowTraceRecord parentFTR, ProfileHandler profile, boolean anon) {

        // FlowProtocol.valueOf throws IllegalArgumentException when the layer name is not a
        // constant of that enum, and this call sits outside the try block.
        flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(layer.getName()));

        // A failure while reading the context is only logged. The record keeps its earlier message
        // name and processing goes on.
        try {
            IMessageContext context = message.getContext();
            StringBuilder msgName = new StringBuilder();
            msgName.append(context.get("BBAP_MESSAGE_NAME"));
            msgName.append(":");
            msgName.append(context.get("BBAP_MESSAGE_ELEMENT"));
            flowTraceRecord.getMeta().setMessageName(msgName.toString());
        } catch (Exception exc) {
            LOG.warn(exc.getMessage(), exc);
        }

        FormatterUtil formaterUtil = new FormatterUtil();
        StringBuilder strBuilder = new StringBuilder();
        List<IField> fields = layer.getFields();
        // Only the first field is formatted, and a layer with no fields adds no data line.
        if (!fields.isEmpty()) {
            IField field = fields.get(0);
            formaterUtil.formatField(field, strBuilder);
            flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
        }

        boolean processLayer = this.checkLayerInFilter(layer, flowTraceRecord, profile);

        if (processLayer) {
            handleInternalBbap(message, layer, flowTraceRecord, anon,
                profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        } else {
            flowTraceRecord.setHide(true);
        }

        flowTraceRecords.add(flowTraceRecord);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void handleInternalBbap(IMessage message, ILayer layer, FlowTraceRecord trace, boolean anon,
        String[] hideList) {
    }
}
