/*
 * DBFlow model for one key/value cache row: a key, its value, an extra text field and an update
 * time. getId and setId read and write the rowId field, which KeyValueCache_Table maps to the
 * auto-increment id column.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class KeyValueCache extends BaseModel {

    private int rowId;
    private String cacheKey;
    private String cacheValue;
    private String cacheExt;
    /**
     * Stored as a long through the table adapter's DateConverter; a null stays NULL in the
     * database.
     */
    private Date updateTime;

    public int getId() {
        return rowId;
    }

    public void setId(int id) {
        this.rowId = id;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public void setCacheValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }

    public String getCacheExt() {
        return cacheExt;
    }

    public void setCacheExt(String cacheExt) {
        this.cacheExt = cacheExt;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
