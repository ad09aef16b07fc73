/*
 * Keeps one row per search keyword, together with a value stored in its engine field, and lists
 * the rows by last use. saveSearch inserts a new row or updates the one found for the keyword;
 * getSearchHistory returns the most recent ones first.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.WebSearchHistory_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebSearchHistoryService {

    /**
     * An empty or null keyword is ignored. iconUrl goes into the engine field and replaces any
     * earlier value, even with null.
     */
    public static void saveSearch(String keyword, String iconUrl) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        WebSearchHistory history = SQLite.select().from(WebSearchHistory.class)
                .where(WebSearchHistory_Table.keywordColumn.eq(keyword))
                .querySingle();
        // New rows use save and found rows use update. A repeated keyword therefore keeps a single
        // row, which gets a new time and moves to the top.
        if (history == null) {
            history = new WebSearchHistory();
            history.setUpdateTime(new Date());
            history.setKeyword(keyword);
            history.setEngine(iconUrl);
            history.save();
        } else {
            history.setUpdateTime(new Date());
            history.setKeyword(keyword);
            history.setEngine(iconUrl);
            history.update();
        }
    }


    /**
     * At most limit rows, newest first.
     */
    public static List<WebSearchHistory> getSearchHistory(int limit) {
        return SQLite.select().from(WebSearchHistory.class)
                .orderBy(OrderBy.fromNameAlias(WebSearchHistory_Table.updateTimeColumn.getNameAlias()).descending())
                .limit(limit)
                .queryList();
    }
}
