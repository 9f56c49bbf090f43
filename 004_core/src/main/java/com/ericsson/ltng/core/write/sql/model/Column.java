package com.ericsson.ltng.core.write.sql.model;

/**
 * One column of a table: its name, type and, for a link to a parent row, the parent table name.
 */
public class Column {

    private final String name;
    private final Type type;
    private final String foreignTableName;

    /**
     * @param foreignTableName the table whose id this column references, or null
     */
    public Column(String name, Type type, String foreignTableName) {
        this.name = name;
        this.type = type;
        this.foreignTableName = foreignTableName;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean isForeignKey() {
        return foreignTableName != null;
    }

    public String getForeignTableName() {
        return foreignTableName;
    }
}
