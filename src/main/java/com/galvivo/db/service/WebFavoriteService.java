/*
 * Keeps bookmarked sites keyed by URL. addFavorite creates or refreshes the row for a URL, and the
 * two update methods fill in name or icon only when that row already exists. Every write moves
 * addTime to now, which is the order getFavorites uses.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebFavorite;
import com.galvivo.db.WebFavorite_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebFavoriteService {

    /**
     * An empty or null URL is ignored. An existing row keeps its name and icon; only its time is
     * refreshed, which moves it to the top of getFavorites.
     */
    public static void addFavorite(String siteUrl) {
        if (TextUtils.isEmpty(siteUrl)) return;

        WebFavorite favorite = SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
        if (favorite == null) {
            favorite = new WebFavorite();
        }
        favorite.setAddTime(new Date());
        favorite.setSiteUrl(siteUrl);
        favorite.save();
    }

    /**
     * Does nothing for an empty URL or one never added, so addFavorite must come first. A null
     * siteName overwrites any stored name.
     */
    public static void updateFavoriteExtra(String siteUrl,String siteName) {
        if (TextUtils.isEmpty(siteUrl)) return;
        WebFavorite favorite = SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
        if (favorite == null) {
            return;
        }
        favorite.setAddTime(new Date());
        favorite.setSiteUrl(siteUrl);
        favorite.setSiteName(siteName);
        favorite.save();
    }

    /**
     * Returns early when siteIcon is empty, keeping the stored icon. Otherwise a row for siteUrl
     * must already exist, or nothing is written.
     */
    public static void updateFavoriteTitle(String siteUrl,String siteIcon) {
        if (TextUtils.isEmpty(siteIcon)) return;
        WebFavorite favorite = SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
        if (favorite == null) {
            return;
        }
        favorite.setAddTime(new Date());
        favorite.setSiteUrl(siteUrl);
        favorite.setSiteIcon(siteIcon);
        favorite.save();
    }
    /**
     * Deletes every row with that URL. A URL that is not stored changes nothing.
     */
    public static void removeFavorite(String siteUrl) {
        SQLite.delete().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .execute();
    }

    public static WebFavorite getFavorite(String siteUrl) {
        return SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
    }

    /**
     * At most limit rows, newest first.
     */
    public static List<WebFavorite> getFavorites(int limit) {
        return SQLite.select().from(WebFavorite.class)
                .orderBy(OrderBy.fromNameAlias(WebFavorite_Table.addTime.getNameAlias()).descending())
                .limit(limit)
                .queryList();
    }
}
