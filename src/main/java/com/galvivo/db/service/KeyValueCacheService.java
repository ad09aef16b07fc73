/*
 * Stores string values under string keys in one database table, one row per key. saveWithExtra
 * loads the row for the key and updates it in place, or creates one, and stamps the update time on
 * each save; getValue reads the stored value back.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.KeyValueCache;
import com.galvivo.db.KeyValueCache_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;

public class KeyValueCacheService {


    public static void save(String key, String value) {
       saveWithExtra(key,value,null);
    }
    public static void saveWithExtra(String key, String value,String extra) {
        KeyValueCache cache = SQLite.select().from(KeyValueCache.class)
                .where(KeyValueCache_Table.cacheKeyColumn.eq(key))
                .querySingle();
        if (cache == null) {
            cache = new KeyValueCache();
        }
        cache.setCacheKey(key);
        // An empty or null value keeps whatever value the row already held, so a call that sets
        // only extra leaves the old value in place. A newly created row gets no value in that
        // case.
        if(!TextUtils.isEmpty(value))
        {
            cache.setCacheValue(value);
        }
        if(!TextUtils.isEmpty(extra))
        {
            cache.setCacheExt(extra);
        }

        cache.setUpdateTime(new Date());
        cache.save();
    }

    public static String getValue(String key) {
        KeyValueCache cache = SQLite.select().from(KeyValueCache.class)
                .where(KeyValueCache_Table.cacheKeyColumn.eq(key))
                .querySingle();
        if (cache == null)
            return null;
        return cache.getCacheValue();
    }
}
