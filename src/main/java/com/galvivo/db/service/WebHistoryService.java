/*
 * Records visited sites keyed by URL; addHistory reuses the row for a revisited URL and refreshes
 * its time instead of adding a row. Name and icon are filled in later for rows already present.
 * removeHistory and clearHistory delete rows, and getHistory lists them newest first by addTime.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebHistory;
import com.galvivo.db.WebHistory_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebHistoryService {

    /**
     * An empty URL is ignored. An existing row is reused, so its name and icon survive and only
     * its time moves.
     */
    public static void addHistory(String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) return;

        WebHistory history = SQLite.select().from(WebHistory.class)
                .where(WebHistory_Table.siteUrlColumn.eq(siteUrl))
                .querySingle();
        if (history == null) {
            history = new WebHistory();
        }
        history.setAddTime(new Date());
        history.setSiteUrl(siteUrl);
        history.save();
    }
    /**
     * Only updates a row that addHistory already created. A null siteName replaces the stored
     * name, and each update also resets addTime.
     */
    public static void updateHistoryExtra(String siteUrl,String siteName) {
        if (TextUtils.isEmpty(siteUrl)) return;
        WebHistory history = SQLite.select().from(WebHistory.class)
                .where(WebHistory_Table.siteUrlColumn.eq(siteUrl))
                .querySingle();
        if (history == null) {
            return;
        }
        history.setAddTime(new Date());
        history.setSiteName(siteName);
        history.setSiteUrl(siteUrl);
        history.save();
    }

    /**
     * Only the URL is checked, not siteIcon, so an empty or null icon overwrites the stored one.
     */
    public static void updateHistoryTitle(String siteUrl,String siteIcon) {
        if (TextUtils.isEmpty(siteUrl)) return;
        WebHistory history = SQLite.select().from(WebHistory.class)
                .where(WebHistory_Table.siteUrlColumn.eq(siteUrl))
                .querySingle();
        if (history == null) {
            return;
        }
        history.setAddTime(new Date());
        history.setSiteIcon(siteIcon);
        history.save();
    }


    public static void removeHistory(String siteUrl) {
        SQLite.delete().from(WebHistory.class)
                .where(WebHistory_Table.siteUrlColumn.eq(siteUrl))
                .execute();
    }

    /**
     * At most limit rows, newest first.
     */
    public static List<WebHistory> getHistory(int limit) {
        return SQLite.select().from(WebHistory.class)
                .orderBy(OrderBy.fromNameAlias(WebHistory_Table.addTimeColumn.getNameAlias()).descending())
                .limit(limit)
                .queryList();
    }

    /**
     * Deletes every row, with no condition.
     */
    public static void clearHistory() {
        SQLite.delete().from(WebHistory.class)
                .execute();
    }
}
