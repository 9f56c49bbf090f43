/*
 * Reads rows from a DataStorage one at a time for a single reader identity issued by its
 * DataIndex. next copies the following row into a reusable array sized to the storage's column
 * count: it tries once without waiting, then alternates block and next until a row arrives or the
 * storage closes. The column getters look a name up in the storage's column map and read that slot
 * of the last copied row.
 */
package com.ericsson.ltng.core.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * The data connection to an {@link DataStorage}. Uses an index identity in the {@link DataIndex} to keep track of position of this specific connection.
 * 
 *
 */
public class DataConnection implements IDataConnection {

    private DataStorage dataStorage;

    private int overwritten;

    private Object[] data;

    private Map<String, Integer> columns;
    
    private int indexIdentity;

    /**
     * The row array is sized from the columns registered at this moment, while the column map
     * itself is the storage's own.
     */
    public DataConnection(DataStorage dataStorage, int indexIdentity) {
        this.dataStorage = dataStorage;
        columns = dataStorage.getColumns();
        data = new Object[columns.size()];
        this.indexIdentity = indexIdentity;
    }

    @Override
    public boolean next() {
        boolean dataAvailable = false;
        // try to get latest data first then go to blocking mode if necessary
        dataAvailable = dataStorage.next(indexIdentity, data);
        try {
            while (!dataAvailable && !dataStorage.isClosed()) {
                dataAvailable = dataStorage.block(indexIdentity, data);
                if (!dataAvailable && !dataStorage.isClosed()) {
                    dataAvailable = dataStorage.next(indexIdentity, data);
                }
            }
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller see the interruption; the loop is left
            // and the final read below still runs.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        // One more read once the storage is closed, for rows added just before it closed.
        return dataAvailable || dataStorage.next(indexIdentity, data);
    }

    @Override
    public boolean load(long id) {
        return false;
    }

    @Override
    public boolean hasColumn(String name) {
        return columns.get(name) != null;
    }

    @Override
    public boolean getBooleanColumnValue(String name) {
        // An unknown name makes the map return null, which throws NullPointerException when
        // unboxed; hasColumn can be checked first.
        return (boolean) data[columns.get(name)];
    }

    @Override
    public int getIntegerColumnValue(String name) {
        return (int) data[columns.get(name)];
    }

    @Override
    public String getStringColumnValue(String name) {
        return (String) data[columns.get(name)];
    }

    @Override
    public int getOverwritten() {
        return overwritten;
    }

    @Override
    public Collection<String> getColumnNames() {
        return new ArrayList<>(columns.keySet());
    }

    @Override
    public Object getColumnValue(String name) {
        return data[columns.get(name)];
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getColumnValue(Class<T> type, String name) {
        return (T)data[columns.get(name)];
    }

    @Override
    public <T> T getData(String name, Class<T> clazz) {
        // Named values live in the storage's map, so every connection to the same storage sees the
        // same values.
        return dataStorage.getData(name, clazz);
    }

    @Override
    public boolean containsData(String name) {
        return dataStorage.containsData(name);
    }
}
