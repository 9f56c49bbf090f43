/* Stand-in for the decoding framework's message tree (not the real library): one typed field. */
package com.ericsson.jango.core.message;

import java.util.List;

public interface IField {

    String getName();

    /**
     * The value converted to the requested type: boxed primitives, String, byte[], InetAddress,
     * BigInteger, ASN.1 values or Object (the stored value). Null when it cannot be converted.
     */
    <T> T getValue(Class<T> type);

    /** The child of that name, or null. */
    IField getField(String name);

    IField getField(int index);

    /** Every child of that name. */
    List<IField> getFields(String name);

    boolean hasField(String name);

    List<IField> getChildren();

    boolean hasChildren();

    /** The elements of a list field, null for any other field. */
    List<IField> getElements();

    /** The raw bytes of the field, empty when none were recorded. */
    byte[] getBytes();

    /** "int", "long", "string", "boolean", "char", "float", "double", "binary", "binary/ip-address", "binary/objective", ... */
    String getContentType();

    boolean isList();

    boolean isParent();

    boolean isUnion();

    boolean isVisible();

    void setVisible(boolean visible);
}
