/*
 * Handles NAS layers, covering both ones named after their parent layer and 5GS_NAS ones. It first
 * selects the field holding the NAS message: it unwraps a 5GS container's first child and,
 * depending on securityHeaderType, may switch to the last child. The record gets a NAS_ protocol
 * and that field's name as its message name. If the profile filter accepts the layer, the field is
 * formatted as a data line, builder parameters and profile get parameters are appended, and the
 * record is added to the shared list; otherwise the layer is made invisible.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.Parameter;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.nas.NasParameterHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Nas extends AbstractProtocolHandler {

    private static final String FIVEGS_NAS = "5GS_NAS";

    public Nas(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternal(IMessage message, ILayer layer, FlowTraceRecord trace, FlowTraceRecord parentFTR, ProfileHandler profile, boolean anon) {

        StringBuilder type;

        // A 5GS_NAS layer nested in another 5GS_NAS layer yields protocol NAS_NAS; otherwise the
        // parent's name is used, so a parent named X gives NAS_X.
        if (layer.getName().equals(FIVEGS_NAS) && layer.getParent().getName().equals(FIVEGS_NAS)) {
            type = new StringBuilder("NAS_" + "NAS");
        } else {
            type = new StringBuilder("NAS_" + layer.getParent().getName());
        }

        // A layer with no fields gets no protocol or message name, stays visible and is not
        // recorded.
        if (!layer.getFields().isEmpty()) {
            IField nasField;

            // For 5GS_NAS, the first field may wrap the message; its first child is used when one
            // exists.
            if (layer.getName().equals(FIVEGS_NAS) && !layer.getFields().get(0).getChildren().isEmpty()) {
                nasField = layer.getFields().get(0).getChildren().get(0);
            } else {
                nasField = layer.getFields().get(0);
            }

            final IField securityHeader = nasField.getField("securityHeaderType");

            if (securityHeader != null){

                int securityHeaderValue = securityHeader.getValue(Integer.class);

                final List<IField> children = nasField.getChildren();
                // The last child of the selected field is the candidate inner message.
                final IField secondNasField = children.get(children.size() - 1);

                if (secondNasField != null) {

                    // Values 2 to 5 switch to the last child unless it is named NASMessage, and
                    // value 1 always switches. Value 0 and values above 5 keep the outer field.
                    // For example, value 3 with a last child named AttachRequest selects that
                    // child.
                    if (securityHeaderValue > 1 && securityHeaderValue <= 5) {

                        if(!"NASMessage".equals(secondNasField.getName())) {
                            nasField = secondNasField;
                        }

                    } else if (securityHeaderValue == 1) {
                        nasField = secondNasField;
                    }
                }
            }

            // Protocol and message name are stored before checkLayerInFilter receives the record.
            trace.getMeta().setProtocol(FlowProtocol.valueOf(type.toString()));
            trace.getMeta().setMessageName(nasField.getName());

            boolean match = checkLayerInFilter(layer, trace, profile);

            if (match) {
                handleInternalNas(trace, nasField, layer, anon, profile);
                handleGetFlag(layer, trace, profile);
            } else {
                // Unlike MeasurementData, a rejected NAS layer is made invisible rather than its
                // record being marked hidden.
                layer.setVisible(false);
            }
        }
    }

    /**
     * Runs after handleInternalNas, so these elements are appended to a record that is already in
     * flowTraceRecords. The profile's common get parameters come first, then the parameters the
     * profile lists for this layer and message name.
     */
    private void handleGetFlag(ILayer layer, FlowTraceRecord flowTraceRecord, ProfileHandler profile) {
        for (Parameter parameter : profile.getCommonParameters().getGetParameters()) {
            addMatchingFieldsToElementList(layer, flowTraceRecord, parameter);
        }

        String messageName = flowTraceRecord.getMeta().getMessageName();

        Set<Parameter> allMessageParameters = profile.getAllMessageParameters(layer.getName(), messageName);

        for (Parameter parameter : allMessageParameters) {
            addMatchingFieldsToElementList(layer, flowTraceRecord, parameter);
        }
    }

    private void addMatchingFieldsToElementList(ILayer layer, FlowTraceRecord flowTraceRecord, Parameter parameter) {
        List<IField> fields;
        // A parameter with a name pattern matches by regex; otherwise every field with exactly
        // that name is found by recursive search.
        if (parameter.hasNamePattern()) {
            fields = layer.getFieldsRegex(parameter.getNamePattern());
        } else {
            fields = layer.getFieldsRecursive(parameter.getName());
        }
        for (IField field : fields) {
            addFieldToElementList(flowTraceRecord, field, parameter);
        }
    }

    private void addFieldToElementList(FlowTraceRecord flowTraceRecord, IField field, Parameter parameter) {
        FlowTraceRecordElementSimple element = new FlowTraceRecordElementSimple();
        // A pattern match with no display name is labelled with the matched field's own name,
        // which keeps several matches apart.
        if (parameter.hasNamePattern() && parameter.isDisplayNameEmpty()) {
            element.setElementName(field.getName());
        } else {
            element.setElementName(parameter.getDisplayName());
        }
        element.setIsSensitive(parameter.isSensitive());
        element.setElementValue(Utils.getValue(parameter.getFormat(), field));
        flowTraceRecord.addElement(element);
    }

    private void handleInternalNas(FlowTraceRecord flowTraceRecord, IField nasField, ILayer layer, boolean anon, ProfileHandler profile) {

        FormatterUtil formaterUtil = new FormatterUtil();
        StringBuilder strBuilder = new StringBuilder();
        formaterUtil.formatField(nasField, strBuilder);

        flowTraceRecord.addTraceRecordDataLine(strBuilder.toString());

        // The builder is keyed by the selected NAS field's name, which is the same value stored as
        // the record's message name.
        IParametersBuilder handler = NasParameterHandler.getParametersHandler(nasField.getName());

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }

        // Fills an empty cell id from the ueTraceId lookup before the general parameters are
        // gathered.
        mapUeTraceIdToCellId(flowTraceRecord);

        handler.getGeneralParameters(layer, elements);

        elements.addAll(handler.getMsgSpecificParameters(layer, anon));

        flowTraceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));

        flowTraceRecords.add(flowTraceRecord);
    }

    /**
     * Set cellId from ueTraceId
     */
    private void mapUeTraceIdToCellId(FlowTraceRecord flowTraceRecord) {
        long ueTraceId = flowTraceRecord.getMeta().getUeTraceId();

        // Long.MIN_VALUE is treated as having no trace id, and an existing cell id is never
        // overwritten.
        if (ueTraceId != Long.MIN_VALUE && flowTraceRecord.getMeta().getCellId().isEmpty() && UeTraceIdCellIdHandler.hasUeTraceId(ueTraceId)) {
            flowTraceRecord.getMeta().setCellId(UeTraceIdCellIdHandler.getCellId(ueTraceId));
        }
    }

}
