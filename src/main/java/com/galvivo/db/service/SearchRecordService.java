/*
 * Keeps a search count for each keyword. addRecord replaces any row for the keyword with a fresh
 * one that carries the incremented count and a new time. getRecords lists every row by update
 * time, newest first, and clearRecords empties the table.
 */
package com.galvivo.db.service;

import com.galvivo.db.SearchRecord;
import com.galvivo.db.SearchRecord_Table;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class SearchRecordService {

    /**
     * Returns every record, newest first, with no limit.
     */
    public static List<SearchRecord> getRecords() {
        return SQLite.select().from(SearchRecord.class)
                .orderBy(OrderBy.fromNameAlias(SearchRecord_Table.updateTime.getNameAlias()).descending())
                .queryList();
    }

    public static void addRecord(String keyword) {

        // Example: a keyword already searched twice has count 2, so the old row is deleted and a
        // new one is saved with 3. A keyword searched for the first time gets 1.
        int count = 0;
        SearchRecord old = SQLite.select().from(SearchRecord.class)
                .where(SearchRecord_Table.key.eq(keyword))
                .querySingle();
        if (old != null) {
            count += old.getSearchCount();
            old.delete();
        }
        ++count;
        SearchRecord record = new SearchRecord();
        record.setSearchCount(count);
        record.setSearchTime(new Date());
        record.setKeyword(keyword);
        record.save();
    }


    public static void clearRecords() {
        Delete.table(SearchRecord.class);
    }
}
