package com.ericsson.ltng.core.write.sql.model;

/**
 * SQLite column types; the name is the text written after the column name in CREATE TABLE.
 */
public enum Type {
    TEXT("TEXT"),
    INTEGER("INTEGER"),
    REAL("REAL"),
    NUMERIC("NUMERIC"),
    BLOB("BLOB"),
    INTEGER_PRIMARY_KEY("INTEGER PRIMARY KEY");

    private final String name;

    Type(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
