/*
 * Stand-in for the decoding framework's interface model (not the real library): an interface model
 * in the stand-in's plain XML form (see the README), whose struct definitions are read when it is
 * loaded:
 *   <ifmodel version="R12A">
 *     <struct name="CellS"><field name="cellId" size="2"/><field name="header" struct="HeaderS"/></struct>
 *     <struct name="HeaderS"><field name="seqNo" size="1"/></struct>
 *   </ifmodel>
 */
package com.ericsson.jango.protocol.common.translation.ifmodel;

import com.ericsson.jango.protocol.common.translation.TranslationType;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A loaded interface model: its type, its version and its structs by name.
 */
public class IfModel {
    private final TranslationType translationType;
    private final String version;
    private final Map<String, Element> structs = new HashMap<>();

    /**
     * @param root the first element of the file
     */
    public IfModel(final TranslationType translationType, final String version, final Element root) {
        this.translationType = translationType;
        this.version = version;
        final NodeList elements = root.getElementsByTagName("struct");
        for (int i = 0; i < elements.getLength(); i++) {
            final Element struct = (Element) elements.item(i);
            structs.put(struct.getAttribute("name"), struct);
        }
    }

    public String getVersion() {
        return version;
    }

    public TranslationType getTranslationType() {
        return translationType;
    }

    /** The struct definition of that name, or null. */
    Element getStruct(final String name) {
        return structs.get(name);
    }
}
