/*
 * Formats a RANAP message into data lines and parameter elements for its flow trace record. Plain
 * sublayers are rendered as data lines first. The message name then selects a
 * RanapParameterBuilder. Anon parameters are added only when the anon flag is false, followed by
 * general and then message specific ones. Hidden parameter names from the profile are passed with
 * them before the record is stored.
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
import com.ericsson.ltng.lte.support.ranap.RanapParameterBuilder;
import com.ericsson.ltng.lte.support.ranap.RanapParameterHandler;

import java.util.ArrayList;
import java.util.List;

public class Ranap extends AbstractAsn1ProtocolHandler {

    public Ranap(final List<FlowTraceRecord> ftrList, final ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternalAsn1(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon,
                                      ProfileHandler profile) {
        // Only the first field of each non-null sublayer outside ASN.1 and NAS that has fields is
        // formatted. The other fields do not appear in the data lines.
        for (ILayer sublayer : layer.getSubLayers()) {
            if (sublayer != null && !Asn1AndNasHelper.isAsn1orNasLayer(sublayer) && !sublayer.getFields().isEmpty()) {
                // A new formatter and builder per sublayer keep each data line separate; a shared
                // StringBuilder would run the lines together.
                FormatterUtil formaterUtil = new FormatterUtil();
                StringBuilder strBuilder = new StringBuilder();
                IField field = sublayer.getFields().get(0);
                formaterUtil.formatField(field, strBuilder);
                flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
            }
        }
        // Unlike the RRC handlers, no UE map is handed to this builder before it extracts
        // parameters.
        RanapParameterBuilder parameterBuilder = RanapParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());

        List<FlowTraceRecordElement> elements = new ArrayList<>();
        if (!anon) {
            parameterBuilder.getAnonParameters(layer, elements);
        }
        parameterBuilder.getGeneralParameters(layer, elements);
        elements.addAll(parameterBuilder.getMsgSpecificParameters(layer, anon));
        // A profile with no hidden names gives a zero length array here, not null.
        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        this.flowTraceRecords.add(flowTraceRecord);
    }
}
