/* Stand-in for the decoding framework's message tree (not the real library): one protocol layer. */
package com.ericsson.jango.core.message;

import java.util.List;
import java.util.regex.Pattern;

public interface ILayer {

    String getName();

    /** The top-level field of that name, or null. */
    IField getField(String name);

    /** The top-level field at that index. */
    IField getField(int index);

    List<IField> getFields();

    /** The first field of that name at any depth, or null. */
    IField getFieldRecursive(String name);

    /** Every field of that name at any depth. */
    List<IField> getFieldsRecursive(String name);

    /** The first field at any depth whose whole name matches the pattern, or null. */
    IField getFieldRegex(Pattern pattern);

    /** Every field at any depth whose whole name matches the pattern. */
    List<IField> getFieldsRegex(Pattern pattern);

    /** The enclosing layer, null for a top-level layer. */
    ILayer getParent();

    List<ILayer> getSubLayers();

    /** This layer when it has that name, else the first layer of that name below it, or null. */
    ILayer getLayer(String name);

    /** This layer when it has that name, then every layer of that name below it. */
    List<ILayer> getLayers(String name);

    boolean hasLayer(String name);

    /** True when the layer carries decoded payload layers. */
    boolean hasPayload();

    /** The raw bytes of the layer, empty when none were recorded. */
    byte[] getBytes();

    LayerType getType();

    boolean isVisible();

    void setVisible(boolean visible);

    void removeField(String name);

    boolean hasDecodingFailed();
}
