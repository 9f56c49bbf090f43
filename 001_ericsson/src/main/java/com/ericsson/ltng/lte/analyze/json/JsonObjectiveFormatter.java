/*
 * Converts a decoded ASN.1 value tree into nested insertion-ordered maps, lists and plain values
 * for JSON output. format puts the root under its type name and passes it to processType, which
 * picks a printer by runtime type. Each printer calls processType again for its children, so the
 * walk recurses down to leaf values. When the name a parent gives a node is "value" or
 * "extensionValue", the node's content is wrapped once more in a map keyed by its ASN.1 type name,
 * through createChildMap; choices test only for "value" themselves. Apart from two constant names,
 * the class keeps no fields.
 */
package com.ericsson.ltng.lte.analyze.json;

import com.ericsson.jango.core.message.IField;
import com.ericsson.jango.core.util.FormatSupport;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Seq;
import com.objsys.asn1j.runtime.Asn1SeqOf;
import com.objsys.asn1j.runtime.Asn1Type;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonObjectiveFormatter {

    /**
     * The member names that trigger the extra level keyed by type name; they are compared with the
     * name the parent passed down for the current node.
     */
    private static final String EXTENSION_VALUE = "extensionValue";
    private static final String VALUE = "value";

    /**
     * Checks that the given field is supported by this formatter
     * 
     * @param field
     *            the field to be verified
     * @return
     *         <code>true</code> if the field content type is binary/objective
     *         <code>false</code> otherwise
     */
    public boolean isSupported(final IField field) {
        // Only this exact content type matches; the comparison is case-sensitive, and a null
        // content type gives false.
        return "binary/objective".equals(field.getContentType());
    }

    /**
     * Writes the objective to a map
     * 
     * @param asn1Type
     *            the asn1Type to be formatted
     * @return the content map
     */
    public Map<String, Object> format(final Asn1Type asn1Type) {
        final String name = asn1Type.getAsn1TypeName();
        final Map<String, Object> result = new LinkedHashMap<String, Object>();
        // The root is processed under its own type name, so it gets the extra level only if that
        // name is itself "value" or "extensionValue"; e.g. a root integer 5 of type Msg gives
        // {"Msg": 5}.
        final Object value = processType(asn1Type, name);
        result.put(name, value);
        return result;
    }

    /**
     * Returns the appropriate content of the asn1Object
     * 
     * @param asn1Type
     *            the asn1Object to be processed
     * @param name
     *            of the asn1Object to be processed
     */
    private Object processType(final Asn1Type asn1Type, final String name) {
        // The first matching instanceof test wins, so the order of these tests decides which
        // printer handles a type that matches more than one; anything that is not a choice,
        // sequence-of or sequence is treated as a leaf.
        if (asn1Type instanceof Asn1Choice) {
            return printChoice(asn1Type, name);
        } else if (asn1Type instanceof Asn1SeqOf) {
            return printSequenceOf(asn1Type, name);
        } else if (asn1Type instanceof Asn1Seq) {
            return printSequence(asn1Type, name);
        } else {
            return printValue(asn1Type, name);
        }
    }

    private Object printChoice(final Asn1Type asn1Type, final String parentName) {
        final Map<String, Object> choiceMap = new LinkedHashMap<String, Object>();

        final Asn1Choice asn1Choice = (Asn1Choice) asn1Type;
        // Only a choice named "value" gets the type-name level, giving {TypeName: {chosenElem:
        // ...}}; otherwise the result is just {chosenElem: ...}, so the chosen alternative's name
        // is the key either way.
        if (VALUE.equals(parentName)) {
            final Map<String, Object> childMap = new LinkedHashMap<String, Object>();
            choiceMap.put(asn1Type.getAsn1TypeName(), childMap);
            final Object value = processType(asn1Choice.getElement(), asn1Choice.getElemName());
            childMap.put(asn1Choice.getElemName(), value);
        } else {
            final Object value = processType(asn1Choice.getElement(), asn1Choice.getElemName());
            choiceMap.put(asn1Choice.getElemName(), value);
        }
        return choiceMap;
    }

    private Object printSequence(final Asn1Type asn1Type, final String parentName) {
        final Map<String, Object> asn1SeqMap = new LinkedHashMap<String, Object>();
        // childMap holds a reference to asn1SeqMap, so the entries added in the loop below also
        // appear inside the wrapper returned at the end.
        final Map<String, Object> childMap = createChildMap(asn1Type, parentName, asn1SeqMap);

        final Asn1Seq asn1Seq = (Asn1Seq) asn1Type;
        for (int i = 0; i < asn1Seq.getElementCount(); i++) {
            final Asn1Type elementValue = (Asn1Type) asn1Seq.getElementValue(i);
            final String elementName = asn1Seq.getElementName(i);
            // Members with no value or no name are left out; e.g. a sequence with a=1 and a null b
            // gives {"a": 1}.
            if (elementValue != null && elementName != null) {
                final Object value = processType(elementValue, elementName);
                asn1SeqMap.put(elementName, value);
            }
        }
        if (childMap == null) {
            return asn1SeqMap;
        } else {
            return childMap;
        }
    }

    private Object printSequenceOf(final Asn1Type asn1Type, final String parentName) {
        final List<Object> asn1SeqOfList = new ArrayList<Object>();
        // As with sequences, the wrapper refers to the list, which is filled afterwards.
        final Map<String, Object> childMap = createChildMap(asn1Type, parentName, asn1SeqOfList);

        final Asn1SeqOf asn1SeqOf = (Asn1SeqOf) asn1Type;
        for (final Asn1Type element : asn1SeqOf.getElementValues()) {
            // Elements have no member name, so each is processed under its own type name, and that
            // name decides whether it is wrapped.
            final Object value = processType(element, element.getAsn1TypeName());
            asn1SeqOfList.add(value);
        }

        if (childMap == null) {
            return asn1SeqOfList;
        } else {
            return childMap;
        }
    }

    private Object printValue(final Asn1Type asn1Type, final String parentName) {
        Object value;
        // Integers and booleans keep their primitive field values, octet strings become a hex
        // string written by FormatSupport, and every other leaf falls back to toString.
        if (asn1Type instanceof Asn1Integer) {
            value = ((Asn1Integer) asn1Type).value;
        } else if (asn1Type instanceof Asn1Boolean) {
            value = ((Asn1Boolean) asn1Type).value;
        } else if (asn1Type instanceof Asn1OctetString) {
            final StringBuilder strBuilder = new StringBuilder();
            FormatSupport.writeHexString(((Asn1OctetString) asn1Type).value, 0, ((Asn1OctetString) asn1Type).value.length, strBuilder);
            value = strBuilder.toString();
        } else {
            value = asn1Type.toString();
        }
        final Map<String, Object> childMap = createChildMap(asn1Type, parentName, value);
        if (childMap == null) {
            return value;
        } else {
            return childMap;
        }
    }

    /**
     * Returns null when no wrapping applies, which callers test to choose between the bare content
     * and the wrapper; e.g. an integer 7 of type Count named "value" becomes {"Count": 7}.
     */
    private Map<String, Object> createChildMap(final Asn1Type asn1Type, final String parentName, final Object subChild) {
        Map<String, Object> childMap = null;
        if (VALUE.equals(parentName) || EXTENSION_VALUE.equals(parentName)) {
            childMap = new LinkedHashMap<String, Object>();
            childMap.put(asn1Type.getAsn1TypeName(), subChild);
        }
        return childMap;
    }
}
