package com.ericsson.ltng.core.data;

/**
 * Interface for a data row.
 * 
 *
 */
public interface IDataRow {

    /**
     * Sets a value by column name or by zero-based column position.
     */
    void set(String name, Object value);

    void set(int column, Object value);

}
