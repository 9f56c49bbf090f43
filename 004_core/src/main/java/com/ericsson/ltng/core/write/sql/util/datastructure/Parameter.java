package com.ericsson.ltng.core.write.sql.util.datastructure;

/**
 * One value of a row: the column name, the value (its class picks the column type) and, for a
 * link to the parent row, the parent table name.
 */
public class Parameter {

    private final String name;
    private final Object value;
    private final String foreignTableName;

    public Parameter(String name, Object value) {
        this(name, value, null);
    }

    /**
     * @param foreignTableName the table whose row id the value is, or null
     */
    public Parameter(String name, Object value, String foreignTableName) {
        this.name = name;
        this.value = value;
        this.foreignTableName = foreignTableName;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getForeignTableName() {
        return foreignTableName;
    }
}
