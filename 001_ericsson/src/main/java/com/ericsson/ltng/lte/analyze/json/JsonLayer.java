package com.ericsson.ltng.lte.analyze.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This represents an intermediate layer used to construct the JSON output
 */
@JsonPropertyOrder({"name", "fields", "layers"})
public class JsonLayer {

    private final String name;
    // Null until setFields is called; addField requires it to be set first.
    private Map<String, Object> fields;
    // Created on the first addLayer, so getLayers returns null for a layer without sub layers.
    private List<JsonLayer> layers;

    /**
     * Creates a new JsonLayer object
     * 
     * @param name The name of this layer
     */
    public JsonLayer(String name) {
        this.name = name;
    }

    /**
     * Get the name of this layer
     * 
     * @return The name of this layer
     */
    public String getName() {
        return name;
    }

    /**
     * Get a map of the fields of this layer
     * 
     * @return Map of the fields of this layer
     */
    public Map<String, Object> getFields() {
        return fields;
    }

    /**
     * Add a field to this layer
     * 
     * @param name The name of this field
     * @param fieldValue The value of this field
     */
    public void addField(String name, Object fieldValue) {
        // Precondition: setFields must have been called, since fields starts out null.
        fields.put(name, fieldValue);
    }

    /**
     * Set the fields of this layer
     * 
     * @param fields Map of the fields of this layer
     */
    public void setFields(Map<String, Object> fields) {
        // The given map is kept, not copied here, and later changed by addField, so it must be
        // modifiable.
        this.fields = fields;
    }

    /**
     * Add a sub layer to this layer
     * 
     * @param layer The JsonObject representing the sub layer to be added
     */
    public void addLayer(JsonLayer layer) {
        if (layers == null) {
            layers = new ArrayList<>();
        }
        layers.add(layer);
    }

    /**
     * Get a list of the sub layers of this layer
     * 
     * @return List of the sub layers of this layer
     */
    public List<JsonLayer> getLayers() {
        return layers;
    }

    /**
     * Returns whether this layer is empty
     * 
     * @return Whether this layer is empty
     */
    @JsonIgnore
    public boolean isEmpty() {
        // Empty only with no sub layers and no fields; once a sub layer is added this is never
        // true. JsonIgnore keeps it out of the JSON output.
        return layers == null && (fields == null || fields.isEmpty());
    }
}
