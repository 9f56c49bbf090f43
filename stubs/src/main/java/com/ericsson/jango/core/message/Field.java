/* Stand-in for the decoding framework's message tree (not the real library): a named, typed value with child fields. */
package com.ericsson.jango.core.message;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Field implements IField {

    private final String name;
    private final String contentType;
    private final Object value;
    private final List<IField> children = new ArrayList<>();
    private byte[] bytes;
    private boolean list;
    private boolean union;
    private boolean visible = true;

    /**
     * @param contentType for example "int", "string" or "binary"; "" for a field that only holds children
     * @param value the stored value: Long, Double, String, Boolean, Character, byte[], InetAddress or an ASN.1 value
     */
    public Field(String name, String contentType, Object value) {
        this.name = name;
        this.contentType = contentType == null ? "" : contentType;
        this.value = value;
    }

    public void addChild(Field child) {
        children.add(child);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public void setUnion(boolean union) {
        this.union = union;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type, getBytes());
    }

    @Override
    public IField getField(String fieldName) {
        return first(children, fieldName);
    }

    @Override
    public IField getField(int index) {
        return children.get(index);
    }

    @Override
    public List<IField> getFields(String fieldName) {
        List<IField> result = new ArrayList<>();
        for (IField child : children) {
            if (child.getName().equals(fieldName)) {
                result.add(child);
            }
        }
        return result;
    }

    /** The first of the fields with that name, or null. */
    static IField first(List<IField> fields, String fieldName) {
        for (IField field : fields) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public boolean hasField(String fieldName) {
        return getField(fieldName) != null;
    }

    @Override
    public List<IField> getChildren() {
        return children;
    }

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public List<IField> getElements() {
        return list ? children : null;
    }

    @Override
    public byte[] getBytes() {
        if (bytes != null) {
            return bytes;
        }
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof InetAddress) {
            return ((InetAddress) value).getAddress();
        }
        return new byte[0];
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public boolean isList() {
        return list;
    }

    /**
     * A field is a parent when it holds child fields instead of a value of its own; a list is the
     * parent of its elements, a union holds its chosen member as its value.
     */
    @Override
    public boolean isParent() {
        return !union && value == null && hasChildren();
    }

    @Override
    public boolean isUnion() {
        return union;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return name + ": " + convert(value, String.class, getBytes());
    }

    static Object convert(Object value, Class<?> type, byte[] bytes) {
        if (type == byte[].class) {
            return bytes;
        }
        if (value == null) {
            return null;
        }
        if (type == Object.class || (!type.isPrimitive() && type.isInstance(value) && type != String.class)) {
            return value;
        }
        if (type == String.class) {
            if (value instanceof byte[]) {
                return toHex((byte[]) value);
            }
            if (value instanceof InetAddress) {
                return ((InetAddress) value).getHostAddress();
            }
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return number(value) == null ? null : number(value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return number(value) == null ? null : number(value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return number(value) == null ? null : number(value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return number(value) == null ? null : number(value).floatValue();
        }
        if (type == short.class || type == Short.class) {
            return number(value) == null ? null : number(value).shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return number(value) == null ? null : number(value).byteValue();
        }
        if (type == BigInteger.class) {
            return value instanceof byte[] ? new BigInteger(1, (byte[]) value)
                    : number(value) == null ? null : BigInteger.valueOf(number(value).longValue());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            return value instanceof Number ? ((Number) value).longValue() != 0 : Boolean.valueOf(value.toString());
        }
        if (type == char.class || type == Character.class) {
            if (value instanceof Number) {
                return (char) ((Number) value).intValue();
            }
            String text = value.toString();
            return text.isEmpty() ? null : text.charAt(0);
        }
        if (type == InetAddress.class) {
            try {
                return value instanceof byte[] ? InetAddress.getByAddress((byte[]) value) : InetAddress.getByName(value.toString());
            } catch (UnknownHostException e) {
                return null;
            }
        }
        return null;
    }

    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Character) {
            return (long) (Character) value;
        }
        if (value instanceof byte[]) {
            return new BigInteger(1, (byte[]) value).longValue();
        }
        try {
            String text = value.toString().trim();
            return text.contains(".") ? (Number) Double.valueOf(text) : (Number) Long.decode(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
