/*
 * Handles NAS messages for UTRAN flows. For every parent, it sets the record's from and to nodes
 * from its direction and records the parent protocol. Only when the parent is RRCUtran or RANAP
 * does it set a NAS_ protocol and a message name from the layer's first field. Then, if the
 * profile filter accepts the layer, it adds a formatted data line, builder parameters and profile
 * get parameters, and puts the record in the shared list.
 */
package com.ericsson.ltng.lte.analyze.flow;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.Parameter;
import com.ericsson.ltng.core.profile.ProfileHandler;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.util.Direction;
import com.ericsson.ltng.core.util.FlowNodeType;
import com.ericsson.ltng.core.util.FlowProtocol;
import com.ericsson.ltng.core.util.FlowTraceRecord;
import com.ericsson.ltng.core.util.FlowTraceRecordElement;
import com.ericsson.ltng.core.util.FlowTraceRecordElementSimple;
import com.ericsson.ltng.lte.format.FormatterUtil;
import com.ericsson.ltng.lte.support.IParametersBuilder;
import com.ericsson.ltng.lte.support.nasutran.NasUtranParameterHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NasUtran extends AbstractProtocolHandler {

    public NasUtran(List<FlowTraceRecord> ftrList, ITraceObserver traceObserver) {
        super(ftrList, traceObserver);
    }

    @Override
    protected void handleInternal(IMessage message, ILayer layer, FlowTraceRecord trace, FlowTraceRecord parentFTR, ProfileHandler profile, boolean anon) {

        String parentProtocol = layer.getParent().getName();

        // A sent message is drawn from CN to UE; any other direction is drawn from UE to CN.
        if(trace.getMeta().getDirection().equals(Direction.SEND)) {
            trace.getMeta().setToNode(FlowNodeType.UE);
            trace.getMeta().setFromNode(FlowNodeType.CN);
        } else {
            trace.getMeta().setToNode(FlowNodeType.CN);
            trace.getMeta().setFromNode(FlowNodeType.UE);
        }

        StringBuilder type = new StringBuilder("NAS_" + parentProtocol);
        // The parent's name is resolved to a FlowProtocol for every parent, before the
        // RRCUtran/RANAP check.
        trace.getMeta().setParentProtocol(FlowProtocol.valueOf(parentProtocol));

        if (!layer.getFields().isEmpty()) {
            // Unlike Nas, the first field is used directly, with no security-header unwrapping.
            final IField nasField = layer.getFields().get(0);

            // With any other parent, the record gets no NAS protocol or message name and is not
            // added.
            if (parentProtocol.equals("RRCUtran")
                    || parentProtocol.equals("RANAP")) {

                trace.getMeta().setProtocol(FlowProtocol.valueOf(type.toString()));
                trace.getMeta().setMessageName(nasField.getName());

                boolean match = checkLayerInFilter(layer, trace, profile);

                // A rejected layer is neither hidden nor made invisible; the record is simply not
                // added here.
                if (match) {
                    handleInternalNasUtran(trace, nasField, layer, anon, profile);
                    handleGetFlag(layer, trace, profile);
                }
            }
        }
    }

    /**
     * Runs after the record is already in the list, appending the common get parameters and then
     * those the profile lists for this layer and message name.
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
        // A pattern match with an empty display name falls back to the matched field's own name.
        if (parameter.hasNamePattern() && parameter.isDisplayNameEmpty()) {
            element.setElementName(field.getName());
        } else {
            element.setElementName(parameter.getDisplayName());
        }
        element.setIsSensitive(parameter.isSensitive());
        element.setElementValue(Utils.getValue(parameter.getFormat(), field));
        flowTraceRecord.addElement(element);
    }

    private void handleInternalNasUtran(FlowTraceRecord flowTracceRecord, IField nasField, ILayer layer, boolean anon, ProfileHandler profile) {

        FormatterUtil formaterUtil = new FormatterUtil();
        StringBuilder strBuilder = new StringBuilder();
        formaterUtil.formatField(nasField, strBuilder);

        flowTracceRecord.addTraceRecordDataLine(strBuilder.toString());

        // The builder is chosen by the NAS field's name, the same value stored as the message
        // name.
        IParametersBuilder handler = NasUtranParameterHandler.getParametersHandler(nasField.getName());

        List<FlowTraceRecordElement> elements = new ArrayList<>();

        // Parameters from getAnonParameters are added only when anon is false, ahead of the
        // general and message-specific ones; unlike Nas, no cell id mapping happens here.
        if (!anon) {
            handler.getAnonParameters(layer, elements);
        }

        handler.getGeneralParameters(layer, elements);

        elements.addAll(handler.getMsgSpecificParameters(layer, anon));

        // The profile's hide list is passed along with the elements so that addElements can apply
        // it.
        flowTracceRecord.addElements(elements, profile.getCommonParameters().getHideParameters().toArray(new String[0]));

        flowTraceRecords.add(flowTracceRecord);
    }

}
