/*
 * Stand-in for the decoding framework's struct dissectors from an interface model (not the real
 * library): a struct is read from the bytes front to back into its fields, in the order the model
 * gives them.
 */
package com.ericsson.jango.protocol.common.translation.ifmodel;

import com.ericsson.jango.core.data.IDataInfo;
import com.ericsson.jango.core.dissect.IDissector;
import com.ericsson.jango.core.message.Field;
import com.ericsson.jango.core.util.FieldTypeRegistry;
import com.ericsson.jango.core.util.FieldUtility;

import java.math.BigInteger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a dissector for a struct of the interface model.
 */
public class IfModelDissectorFactory {
    private final IfModel ifModel;

    public IfModelDissectorFactory(final IfModel ifModel) {
        this.ifModel = ifModel;
    }

    /**
     * A dissector that reads the struct, or null when the model has no struct of that name. The
     * stand-in's models hold no hardware constants, so the build target does not change a struct.
     */
    public IDissector createDissectorFromName(final String structName, final String buildTargetName) {
        final Element struct = ifModel.getStruct(structName);
        return struct == null ? null : (layer, parent, context, data) -> dissect(structName, struct, data);
    }

    /**
     * A field named after the struct member holding one child per field of the struct: a field of
     * up to 8 bytes is an unsigned big-endian number, a longer one (or one the data ends in) keeps
     * its bytes, and a field naming another struct holds that struct's fields.
     */
    private Field dissect(final String name, final Element struct, final IDataInfo data) {
        final Field field = data.createField(FieldUtility.createInfo(name), FieldTypeRegistry.U0);
        for (Node node = struct.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "field".equals(node.getNodeName())) {
                final Element member = (Element) node;
                final String memberName = member.getAttribute("name");
                if (member.hasAttribute("struct")) {
                    field.addChild(dissect(memberName, ifModel.getStruct(member.getAttribute("struct")), data));
                } else {
                    field.addChild(value(memberName, Integer.parseInt(member.getAttribute("size")), data));
                }
            }
        }
        return field;
    }

    private static Field value(final String name, final int size, final IDataInfo data) {
        final Field bytes = data.createField(FieldUtility.createInfo(name), FieldUtility.createType(size, false));
        final byte[] value = bytes.getBytes();
        if (value.length != size || size > 8) {
            return bytes;
        }
        final Field number = new Field(name, "int", new BigInteger(1, value).longValue());
        number.setBytes(value);
        return number;
    }
}
