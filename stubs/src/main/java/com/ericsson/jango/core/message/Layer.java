/* Stand-in for the decoding framework's message tree (not the real library): a protocol layer with fields, sub-layers and raw bytes. */
package com.ericsson.jango.core.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class Layer implements ILayer {

    private static final String PARSING_ERROR = "ParsingError";

    private final String name;
    private LayerType type;
    private Layer parent;
    private final List<IField> fields = new ArrayList<>();
    private final List<ILayer> subLayers = new ArrayList<>();
    private byte[] bytes = new byte[0];
    private boolean visible = true;
    private boolean decodingFailed;

    public Layer(String name) {
        this.name = name;
        this.type = new LayerType(name);
    }

    public void setType(String typeName) {
        this.type = new LayerType(typeName);
    }

    public void addField(IField field) {
        fields.add(field);
    }

    public void addSubLayer(Layer subLayer) {
        subLayer.parent = this;
        subLayers.add(subLayer);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setDecodingFailed(boolean decodingFailed) {
        this.decodingFailed = decodingFailed;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IField getField(String fieldName) {
        return Field.first(fields, fieldName);
    }

    @Override
    public IField getField(int index) {
        return fields.get(index);
    }

    @Override
    public List<IField> getFields() {
        return fields;
    }

    @Override
    public IField getFieldRecursive(String fieldName) {
        List<IField> found = getFieldsRecursive(fieldName);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public List<IField> getFieldsRecursive(String fieldName) {
        List<IField> result = new ArrayList<>();
        collect(fields, field -> field.getName().equals(fieldName), result);
        return result;
    }

    @Override
    public IField getFieldRegex(Pattern pattern) {
        List<IField> found = getFieldsRegex(pattern);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public List<IField> getFieldsRegex(Pattern pattern) {
        List<IField> result = new ArrayList<>();
        collect(fields, field -> pattern.matcher(field.getName()).matches(), result);
        return result;
    }

    private static void collect(List<IField> from, java.util.function.Predicate<IField> test, List<IField> result) {
        for (IField field : from) {
            if (test.test(field)) {
                result.add(field);
            }
            collect(field.getChildren(), test, result);
        }
    }

    @Override
    public ILayer getParent() {
        return parent;
    }

    @Override
    public List<ILayer> getSubLayers() {
        return subLayers;
    }

    @Override
    public ILayer getLayer(String layerName) {
        List<ILayer> found = getLayers(layerName);
        return found.isEmpty() ? null : found.get(0);
    }

    /** This layer when it has that name, then every layer of that name below it. */
    @Override
    public List<ILayer> getLayers(String layerName) {
        List<ILayer> result = new ArrayList<>();
        collectLayers(List.of(this), layerName, result);
        return result;
    }

    static void collectLayers(List<ILayer> from, String layerName, List<ILayer> result) {
        for (ILayer layer : from) {
            if (layer.getName().equals(layerName)) {
                result.add(layer);
            }
            collectLayers(layer.getSubLayers(), layerName, result);
        }
    }

    @Override
    public boolean hasLayer(String layerName) {
        return getLayer(layerName) != null;
    }

    /** True when a sub-layer other than a parsing error holds decoded payload. */
    @Override
    public boolean hasPayload() {
        for (ILayer subLayer : subLayers) {
            if (!PARSING_ERROR.equals(subLayer.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public LayerType getType() {
        return type;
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
    public void removeField(String fieldName) {
        for (Iterator<IField> it = fields.iterator(); it.hasNext();) {
            if (it.next().getName().equals(fieldName)) {
                it.remove();
            }
        }
    }

    /** True when the layer was marked as failed or holds a parsing error layer. */
    @Override
    public boolean hasDecodingFailed() {
        return decodingFailed || hasLayer(PARSING_ERROR);
    }

    @Override
    public String toString() {
        return name;
    }
}
