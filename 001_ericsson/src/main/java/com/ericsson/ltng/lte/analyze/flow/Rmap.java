/*
 * Handles an RMAP layer outside the ASN.1 path. The protocol is set from the layer name and the
 * message name from the message context. The first layer field is added as a data line. The record
 * then goes to handleInternalRmap, or is marked hidden when the profile filter rejects the layer.
 * The record is stored in both cases, so filtered messages stay in the list but hidden.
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

public class Rmap extends AbstractProtocolHandler {

    private static final Logger LOG = LoggerFactory.getLogger(Rmap.class);

    public Rmap(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternal(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord,
            FlowTraceRecord parentFTR, ProfileHandler profile, boolean anon) {
        // FlowProtocol.valueOf throws IllegalArgumentException for a layer name that is not an
        // enum constant, and this call sits outside the try block below.
        flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf(layer.getName()));

        // A failing context lookup is only logged, so the record is still formatted, filtered and
        // stored with whatever message name it had.
        try {
            IMessageContext context = message.getContext();
            String msgName = context.get("RMAP_MESSAGE_NAME");
            flowTraceRecord.getMeta().setMessageName(msgName);
        } catch (Exception exc) {
            LOG.warn(exc.getMessage(), exc);
        }

        FormatterUtil formaterUtil = new FormatterUtil();
        StringBuilder strBuilder = new StringBuilder();
        List<IField> fields = layer.getFields();
        // Only field 0 of the layer itself is formatted; a layer without fields adds no data line.
        if (!fields.isEmpty()) {
            IField field = fields.get(0);
            formaterUtil.formatField(field, strBuilder);
            flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
        }

        boolean processLayer = checkLayerInFilter(layer, flowTraceRecord, profile);

        if (processLayer) {
            // The hidden names are converted to an array here, so subclasses never see the profile
            // itself.
            handleInternalRmap(message, layer, flowTraceRecord, anon, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        } else {
            flowTraceRecord.setHide(true);
        }
        // Hidden records are stored too, so the list keeps every RMAP message in order.
        this.flowTraceRecords.add(flowTraceRecord);
    }

    /**
     * Subclasses get the record after its protocol, message name and data line are set, and only
     * for layers that passed the filter.
     */
    protected void handleInternalRmap(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
            String[] excludeProperties) {
        //do nothing  be overridden by child classes
    }

}
