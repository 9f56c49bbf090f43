package com.ericsson.ltng.core.write.sql.util.datastructure;

import java.util.List;

/**
 * One row to write: its id, the name of its table and its values in column order.
 */
public class Structure {

    private final int id;
    private final String name;
    private final List<Parameter> parameters;

    public Structure(int id, String name, List<Parameter> parameters) {
        this.id = id;
        this.name = name;
        this.parameters = parameters;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
}
