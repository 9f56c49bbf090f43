/*
 * Holds rows in a ring of capacity slots and hands out connections that each read it at their own
 * pace. Columns are registered first, then initialize sizes the ring and creates the DataIndex.
 * add waits for a free slot when blocking, writes the row at the core position under dataLock and
 * wakes readers waiting on emptyLock. Readers call next to copy the following row or block to wait
 * for an add; terminate marks the storage closed and wakes them. A separate map holds named values
 * outside the rows.
 */
package com.ericsson.ltng.core.data;

import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Is the class for storing data. The storage has a capacity. When using the data storage the
 * user can decide if the storage should be blocking or non-blocking.
 * <p>
 * See documentation for the property in the list below for description how it affects the data storage
 * operation:
 * <ul>
 * <li> capacity </li>
 * <li> blocking </li>
 * </ul>
 *
 */
@LTResource(role = ResourceRole.STORAGE, description = "DataStorage", version = "1.0.0")
public class DataStorage extends Resource implements IDataStorage {

    @LTProperty(description = "DataStorage capacity", defaultValue = "100")
    private int capacity = 100;

    @LTProperty(description = "DataStorage is blocking", defaultValue = "true")
    private boolean blocking = true;

    private DataIndex dataIndex;
    private LinkedHashMap<String, Integer> columns;

    private Object[][] data;
    private DataInfo[] dataInfo;

    private Object dataLock;
    private Object emptyLock;
    
    // non column based data
    private final Map<String, Object> dataMap = new HashMap<>();

    private boolean closed;

    public DataStorage() {
        columns = new LinkedHashMap<>();
        dataLock = new Object();
        emptyLock = new Object();
    }

    @Override
    public void initialize() throws ConfigurationException {
        // The column count is fixed here, so registerColumn has to be called before initialize.
        data = new Object[capacity][columns.size()];
        dataInfo = new DataInfo[capacity];
        for (int i = 0; i < capacity; i++) {
            dataInfo[i] = new DataInfo();
        }

        dataIndex = new DataIndex(capacity, blocking);
        closed = false;
    }
    
    @Override
    public IDataConnection createConnection() {
        return new DataConnection(this, dataIndex.createIndex());
    }

    @Override
    public void add(Object ... values) {
        // blocks for blocking data storage
        dataIndex.waitFreeIndex();
        synchronized (dataLock) {
            // The core position advances before writing, so get() then points at this row's slot;
            // with capacity 100 the first add uses slot 0 and the 101st reuses slot 0.
            dataIndex.next();
            // Only values.length columns are written; any further columns keep whatever that slot
            // held before.
            for(int column = 0; column < values.length; column++) {
                data[dataIndex.get()][column] = values[column];
            }
        }
        
        // signal all connections awaiting data
        synchronized (emptyLock) {
            emptyLock.notifyAll();
        }
    }

    public boolean next(int indexIdentity, Object[] row) {
        synchronized (dataLock) {
            int index;
            // first loop used to skip re-cached data
            do {
                // check for new data
                if (!dataIndex.next(indexIdentity)) {
                    return false;
                }
                index = dataIndex.get(indexIdentity);
            } while (dataInfo[index].isReCached());
            for (int i = 0; i < row.length; i++) {
                row[i] = data[index][i];
            }
            return true;
        }
    }

    public boolean block(int indexIdentity, Object[] row) throws InterruptedException {
        // Checking next while holding emptyLock means an add cannot notify between the check and
        // the wait, because add takes emptyLock to notify. Returning false after waking makes the
        // caller try next again.
        synchronized (emptyLock) {
            if (next(indexIdentity, row)) {
                return true;
            }
            emptyLock.wait();
            return false;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public int getCapacity() {
        return capacity;
    }

    public Map<String, Integer> getColumns() {
        return columns;
    }

    @Override
    public void registerColumn(String name) {
        if (!columns.containsKey(name)) {
            // A new name gets the next position, so positions follow registration order;
            // registering a name again keeps its old position.
            columns.put(name, columns.size());
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(String name, Class<T> clazz) {
        return (T) dataMap.get(name);
    }

    @Override
    public boolean containsData(String name) {
        return dataMap.containsKey(name);
    }

    @Override
    public void setData(String name, Object value) {
        dataMap.put(name, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T removeData(String name, Class<T> clazz) {
        return (T) dataMap.remove(name);
    }

    @Override
    public void terminate() {
        closed = true;
        synchronized (emptyLock) {
            emptyLock.notifyAll();
        }
    }

    @Override
    public Collection<String> getColumnNames() {
        return null;
    }
}
