/*
 * DBFlow model for one saved search: the keyword, how many times it was searched and when it was
 * last searched. getId and setId read and write the rowId field.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class SearchRecord extends BaseModel {

    private int rowId;
    private String keyword;
    /**
     * A plain int that nothing here increments; callers set it directly.
     */
    private int searchCount;
    /**
     * Null until set, since no default is assigned.
     */
    private Date searchTime;

    public int getId() {
        return rowId;
    }

    public void setId(int id) {
        this.rowId = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public Date getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(Date searchTime) {
        this.searchTime = searchTime;
    }
}
