package com.ericsson.ltng.core.data;

/**
 * Holds information about data stored in DataStorage. Comparable to meta-data. It holds information
 * about the data and if the data is cached or re-cached. 
 * <p>
 * The DataInfo keeps track of the latest Id (below) and the cache status, i.e. re-cached or not.
 * 
 *
 */
public class DataInfo {

    /**
     * -1 until an id is recorded. The setters each change one field, while update sets all three
     * together.
     */
    private long id = -1;
    private long subId;
    /**
     * When true, DataStorage.next skips this slot and moves the reader on to the following
     * position.
     */
    private boolean reCached;

    /**
     * Updates the cache status of the data, i.e. flags if the data at this position
     * in the index has been re-cached.
     * 
     * @param reCached
     */
    public void setReCached(boolean reCached) {
        this.reCached = reCached;
    }

    /**
     * Indicates if the data at this position in the data index has been re-cached.
     * 
     * @return reCached
     */
    public boolean isReCached() {
        return this.reCached;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setSubId(long subId) {
        this.subId = subId;
    }

    public long getSubId() {
        return subId;
    }

    /**
     * Update all information of the DataInfo object in one operation.
     * 
     * @param id
     * @param subId
     * @param reCached
     */
    public void update(long id, long subId, boolean reCached) {
        this.id = id;
        this.subId = subId;
        this.reCached = reCached;
    }
}
