package com.ericsson.ltng.core.data;

/**
 * Condition for the data storage. If data is available or the storage
 * is available (for entry of new data).
 * 
 *
 */
public enum DataStorageCondition {

    /**
     * DATA_AVAILABLE concerns readers of rows, while STORAGE_AVAILABLE concerns room for adding
     * new data.
     */
    DATA_AVAILABLE, STORAGE_AVAILABLE

}
