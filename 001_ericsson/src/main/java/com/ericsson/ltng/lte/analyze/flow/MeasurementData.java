/*
 * Processes MEASUREMENTDATA layers. When the parent event's record type is 5, it tags the record
 * with protocol MEAS and a normalised measurement name, then writes the layer's first field as a
 * data line. If the profile filter accepts the layer, parameter elements chosen by message name
 * are added and the record joins the shared list; otherwise the record is hidden. Naming runs
 * first because the builder lookup is keyed by the message name.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.ericsson.ltng.lte.support.measurementdata.MeasurementDataParameterBuilder;
import com.ericsson.ltng.lte.support.measurementdata.MeasurementDataParameterHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasurementData extends AbstractProtocolHandler {

    private static final Logger LOG = LoggerFactory.getLogger(MeasurementData.class);

    public MeasurementData(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {

        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternal(IMessage message, ILayer layer, FlowTraceRecord flowTraceRecord, FlowTraceRecord parentFTR, ProfileHandler profile, boolean anon) {


        // Layers with any other name are ignored, and the record is left untouched.
        if (!layer.getName().equals("MEASUREMENTDATA")) {
            return;
        }

        try {
            final ILayer gpehEvent = layer.getParent();

            // The parent event's second field holds the record type; if that field or its value is
            // missing, the exception is caught below.
            int recordType = gpehEvent.getFields().get(1).getValue(int.class).intValue();

            if (recordType == 5) { // Record type = 5 measurement-data

                setProtolMsgName(flowTraceRecord, gpehEvent);
            }

        } catch (Exception exc) {
            // Failures while reading the type are only logged, so formatting and filtering still
            // run with whatever protocol and name the record already had.
            LOG.warn(exc.getMessage(), exc);
        }

        FormatterUtil formaterUtil = new FormatterUtil();

        StringBuilder strBuilder = new StringBuilder();

        final List<IField> fields = layer.getFields();

        // Only the first field is rendered as a data line; a layer with no fields adds none.
        if (!fields.isEmpty()) {
            final IField field = fields.get(0);

            formaterUtil.formatField(field, strBuilder);

            flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());
        }

        boolean processLayer = checkLayerInFilter(layer, flowTraceRecord, profile);

        if (processLayer) {
            handleInternalMeasurementData(layer, flowTraceRecord, anon, profile.getCommonParameters().getHideParameters().toArray(new String[0]));
        } else {
            // Records rejected by the filter are marked hidden and are not added to
            // flowTraceRecords.
            flowTraceRecord.setHide(true);
        }

    }

    private void setProtolMsgName(FlowTraceRecord flowTraceRecord, final ILayer gpehEvent) {
        flowTraceRecord.getMeta().setProtocol(FlowProtocol.valueOf("MEAS"));

        IField msgNameField = gpehEvent.getFieldRecursive("measurement-type");

        if (msgNameField == null) {
            return;
        }

        // The text before " (" becomes the name. For example, "UL DCH BLER (3)" gives
        // "UL_DCH_BLER", which is mapped to "DCH_BLER". If the value has no " (", no name is set.
        String[] msgName = msgNameField.getValue(String.class).split(" \\(");

        if (msgName.length > 1) {
            String name = msgName[0].replace(" ", "_");

            if (name.equals("UL_DCH_BLER")) {
                name = "DCH_BLER";
            } else if (name.equals("RLC_buffer_information")) {
                name = "RLC_buffer_info";
            } else if (name.equals("Transport_Channel_BER")) {
                name = "Transport_Channel_BER";
            } else if (name.equals("EUL_Harq_Transmission")) {
                name = "EUL_Harq_Transmission";
            } else {
                // Any other measurement name becomes UNKNOWN_TYPE; the two branches that keep
                // their own name exist so those names do not fall through to here.
                name = "UNKNOWN_TYPE";
            }

            flowTraceRecord.getMeta().setMessageName(name);
        }
    }

    protected void handleInternalMeasurementData(ILayer layer, FlowTraceRecord flowTraceRecord, boolean anon, String[] hideList) {

        // The builder is keyed by the name set in setProtolMsgName, or by whatever name the
        // metadata already held when the record type was not 5.
        MeasurementDataParameterBuilder handler = MeasurementDataParameterHandler.getParametersHandler(flowTraceRecord.getMeta().getMessageName());

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }

        handler.getGeneralParameters(layer, elements);

        elements.addAll(handler.getMsgSpecificParameters(layer, anon));

        flowTraceRecord.addElements(elements, hideList);

        flowTraceRecords.add(flowTraceRecord);
    }

}
