/*
 * Holds one field name and expected value and tests them against messages or layers. Message
 * checks read the CTF context metadata and those packet attributes listed as shown; layer checks
 * walk the layer's field tree, or search the ASN.1 value of a "pdu" field typed binary/objective.
 * build must run after the name and value are set, since it normalises the name and compiles a
 * wildcard pattern; without it values are compared by exact string equality.
 */
package com.ericsson.ltng.core.validate;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.jango.core.util.FormatSupport;
import com.ericsson.jango.protocol.common.asn1.ObjectiveSearcher;
import com.ericsson.jango.protocol.common.tri.CtfContext;
import com.ericsson.ltng.core.profile.ProfileWildcards;
import com.google.gson.annotations.Expose;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldFilter {
    @Expose
    private String field;
    @Expose
    private String value;
    /**
     * Null unless build found wildcards in value; decides between pattern and exact matching in
     * valueMatches.
     */
    private Pattern valuePattern;

    public String getFieldName() {
        return field;
    }

    public void setFieldName(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public boolean hasField() {
        return field != null && !field.isEmpty();
    }

    public boolean hasValue() {
        return value != null && !value.isEmpty();
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * With no CTF context the message passes; otherwise the named metadata entry or the named
     * shown packet attribute must match the value.
     */
    public boolean checkFieldAndValue(IMessage message) {
        CtfContext ctfContext = message.getContext().get("ctfContext", CtfContext.class);
        if(ctfContext == null) {
            return true;
        }
        String metaFieldValue = ctfContext.getMetadata().get(field);
        // Packet attributes outside the shown set are ignored, so their value stays null and
        // cannot match.
        String packetAttributeValue = CtfContext.getPacketAttributesToShown().contains(field) ? ctfContext.getPacketAttributes().get(field) : null;
        return valueMatches(metaFieldValue) || valueMatches(packetAttributeValue);
    }

    public boolean checkFieldAndValue(ILayer layer) {
        if (isAsn1(layer)) {
            return checkAsn1FieldAndValue(layer);
        } else {
            // Only the first field found under this name is compared, not later fields with the
            // same name.
            IField layerField = layer.getFieldRecursive(field);
            if (layerField == null) return false;
            if(checkFieldValue(layerField) == false) return false;
        }

        return true;//fieldName && value exists in layer
    }

    public boolean checkField(IMessage message) {
        CtfContext ctfContext = message.getContext().get("ctfContext", CtfContext.class);
        if(ctfContext == null) {
            return true;
        }
        String metaFieldValue = ctfContext.getMetadata().get(field);
        String packetAttributeValue = CtfContext.getPacketAttributesToShown().contains(field) ? ctfContext.getPacketAttributes().get(field) : null;
        return metaFieldValue != null || packetAttributeValue != null;
    }

    /**
     * Scans every metadata value, then every shown packet attribute value, returning at the first
     * match regardless of its key.
     */
    public boolean checkValue(IMessage message) {
        CtfContext ctfContext = message.getContext().get("ctfContext", CtfContext.class);
        if(ctfContext == null) {
            return true;
        }
        for (Map.Entry<String, String> metaDataEntry : ctfContext.getMetadata().entrySet()) {
            if(valueMatches(metaDataEntry.getValue())) {
                return true;
            }
        }
        for (Map.Entry<String, String> packetAttributesEntry : ctfContext.getPacketAttributes().entrySet()) {
            if(CtfContext.getPacketAttributesToShown().contains(packetAttributesEntry.getKey()) && valueMatches(packetAttributesEntry.getValue())) {
                return true;
            }
        }
        return false;
    }

    public boolean checkField(ILayer layer) {

        if (isAsn1(layer)) {
            IField pduField = layer.getField("pdu");
            // isAsn1 has already confirmed that a pdu field exists, so it is not null here.
            return ObjectiveSearcher.hasField(field, pduField.getValue(Asn1Type.class));
        } else {
            return layer.getFieldRecursive(field) != null;
        }
    }

    public boolean checkValue(ILayer layer) {

        // ASN.1 layers never match a value-only check.
        if (isAsn1(layer)) {
            return false;
        }

        for (IField layerField : layer.getFields()) {
            if (checkValueInFields(layerField)) {
                return true;
            }
        }
        return false;
    }

    public void build() {
        if (hasField()) {
            // A name written with spaces, such as "rrc header", becomes "rrc.header".
            setFieldName(field.replace(" ", "."));
        }

        // Without wildcards the pattern is cleared so matching falls back to equality; rebuilding
        // after a new value keeps pattern and value consistent.
        if(hasValue() && ProfileWildcards.hasWildcards(value)) {
            valuePattern = ProfileWildcards.createPattern(value);
        } else {
            valuePattern = null;
        }
    }

    private boolean hasValuePattern() {
        return valuePattern != null;
    }

    private boolean checkAsn1FieldAndValue(ILayer layer) {
        IField pduField = layer.getField("pdu");
        List<Asn1Type> asn1Fields = ObjectiveSearcher.getFields(field, pduField.getValue(Asn1Type.class));

        // An absent field fails; when the field occurs several times, every occurrence must match.
        if(asn1Fields.isEmpty()) {
          return false;
        }
        for (Asn1Type asn1Field : asn1Fields) {
            if (!valueMatches(asn1Field.toString())) {
                return false;
            }
        }
        return true;

    }

    private boolean isAsn1(ILayer layer) {
        IField pduField = layer.getField("pdu");
        return pduField != null && pduField.getContentType().equals("binary/objective");
    }

    /**
     * Depth-first search: the field itself is tested before each child subtree, stopping at the
     * first match.
     */
    private boolean checkValueInFields(IField field) {
        if (checkFieldValue(field)) {
            return true;
        }
        for (IField childField : field.getChildren()) {
            if (checkValueInFields(childField)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkFieldValue(IField field) {

        String contentTypeName = field.getContentType();
        // Only the part before "/" chooses the type, so "binary/objective" and "binary/ip-address"
        // both become BINARY and are rendered as hex, while a type starting with "int" is read as
        // a long.
        String basicContentType = contentTypeName.split("/")[0];
        ContentType contentType = ContentType.getContentType(basicContentType);
        StringBuilder strBuilder = new StringBuilder();

        if (contentType == ContentType.BINARY) {
            byte[] data = field.getValue(byte[].class);
            FormatSupport.writeBytesAsHex(data, 0, data.length, false, strBuilder);
        } else {
            strBuilder.append(field.getValue(contentType.getContentClass()));
        }

        return valueMatches(strBuilder.toString());
    }

    /**
     * A null value never matches; a pattern must match the whole string, not a substring.
     */
    private boolean valueMatches(String messageValue) {
        if(messageValue == null) {
            return false;
        } else if(hasValuePattern()) {
            Matcher valueMatcher = valuePattern.matcher(messageValue);
            return valueMatcher.matches();
        } else {
            return messageValue.equals(value);
        }
    }

}
