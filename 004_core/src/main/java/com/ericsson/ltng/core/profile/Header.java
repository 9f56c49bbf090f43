/*
 * Matches a layer by its header field, which is the layer's field at index 0; its name holds a
 * component and a trace type separated by colons, and optional field conditions can be added. A
 * configured header matches when the component is listed, the trace type is listed and every field
 * condition holds against the layer or the whole message, and each empty list puts no restriction.
 * With nothing configured, isLayerHidden returns false and isLayerShown returns true, so an empty
 * Header hides nothing and shows everything.
 */
package com.ericsson.ltng.core.profile;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.validate.FieldFilter;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class define the properties of the Header filter
 */
public class Header {
    private static final int HEADER_INDEX = 0;
    private static final String COMPONENT_SEPARATOR = ":";
    private static final String COMPONENT_PREFIX = "com_ericsson";
    @Expose
    private List<String> components;
    @Expose
    private List<String> traceTypes;
    @Expose
    private List<FieldFilter> fields;

    public Header() {
        components = new ArrayList<>();
        // Starts as an empty, modifiable list.
        traceTypes = new ArrayList<>(Arrays.asList(new String[0]));
        fields = new ArrayList<>();
    }

    public boolean isLayerHidden(final ILayer layer, final IMessage message) {
        if (!isEmpty()) {
            return checkComponent(getComponent(layer)) &&
                    checkTraceType(getTraceType(layer)) &&
                    checkFields(layer, message);
        }
        return false;
    }

    public boolean isLayerShown(final IMessage message, final ILayer layer) {
        if (!isEmpty()) {
            return checkComponent(getComponent(layer)) &&
                    checkTraceType(getTraceType(layer)) &&
                    checkFields(layer, message);
        }
        return true;
    }

    public void build() {
        for (FieldFilter fieldFilter : fields) {
            fieldFilter.build();
        }
    }

    private boolean isEmpty() {
        return components.isEmpty() && traceTypes.isEmpty() && fields.isEmpty();
    }

    private boolean checkComponent(final String component) {
        return components.isEmpty() || components.contains(component);
    }

    private boolean checkTraceType(final String traceType) {
        return traceTypes.isEmpty() || traceTypes.contains(traceType);
    }

    private boolean checkFields(final ILayer layer, final IMessage message) {
        for (FieldFilter fieldFilter : fields) {
            if (fieldFilter.hasField() && fieldFilter.hasValue()) {
                // A condition passes if either the layer or the message satisfies it, so a field
                // that lives elsewhere in the message still counts.
                if (!(fieldFilter.checkFieldAndValue(layer) || fieldFilter.checkFieldAndValue(message))) {
                    return false;
                }
            } else {
                if (fieldFilter.hasField()) {
                    if (!(fieldFilter.checkField(layer) || fieldFilter.checkField(message))) {
                        return false;
                    }
                }
                if (fieldFilter.hasValue()) {
                    if (!(fieldFilter.checkValue(layer) || fieldFilter.checkValue(message))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The component is the text before the first colon, kept only when it contains
     * COMPONENT_PREFIX. Otherwise, or when there are no fields or the header field is null, it is
     * an empty string, which matches only an empty components list or a listed empty string.
     */
    private String getComponent(final ILayer layer) {
        if (!layer.getFields().isEmpty()) {
            final IField header = layer.getField(HEADER_INDEX);
            if (header != null) {
                final String layerName = header.getName();
                final String component = layerName.split(COMPONENT_SEPARATOR)[0];
                if (component.contains(COMPONENT_PREFIX)) {
                    return component;
                }
            }
        }
        return "";
    }

    /**
     * The trace type is the text between the first and second colons of the header name, for
     * example T1 from the name abc:T1:x. A name without a colon gives an empty string.
     */
    private String getTraceType(final ILayer layer) {
        if (!layer.getFields().isEmpty()) {
            final IField header = layer.getField(HEADER_INDEX);
            if (header != null) {
                final String layerName = header.getName();
                if (layerName.contains(COMPONENT_SEPARATOR)) {
                    return layerName.split(COMPONENT_SEPARATOR)[1];
                }
            }
        }
        return "";
    }
}
