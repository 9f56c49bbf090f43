package com.ericsson.ltng.core.write.sql.model;

import java.util.Map;

/**
 * A table: its name and its columns by column name, in insert order.
 */
public class Table {

    private final String name;
    private final Map<String, Column> columns;

    public Table(String name, Map<String, Column> columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public Map<String, Column> getColumns() {
        return columns;
    }
}
