/*
 * Writes values into a caller-supplied row array, either by column position or by a name looked up
 * in a name-to-position map.
 */
package com.ericsson.ltng.core.data;

import java.util.HashMap;

public class DataRow implements IDataRow{

    private Object[] data;
    
    private HashMap<String, Integer> index;
    
    public DataRow(HashMap<String, Integer> index, Object[] data) {
        this.index = index;
        this.data = data;
    }

    @Override
    public void set(String name, Object value) {
        int index = this.index.get(name);
        data[index] = value;
    }

    @Override
    public void set(int column, Object value) {
        data[column] = value;
        
    }
    
}
