package com.galvivo.net;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;

/**
 * The HTTP cache of the API client (responses kept by their Cache-Control max-age).
 */
public class CacheManager {
    private static final long MAX_SIZE = 20L * 1024 * 1024;
    private static Cache cache;

    public static synchronized Cache getCache() {
        if (cache == null && GlobalApp.getContext() != null) {
            cache = new Cache(new File(GlobalApp.getContext().getCacheDir(), "http"), MAX_SIZE);
        }
        return cache;
    }

    /**
     * Empties the cache; url null means every entry.
     */
    public static void clearCache(String url) {
        Cache c = getCache();
        if (c == null) {
            return;
        }
        try {
            if (url == null) {
                c.evictAll();
            } else {
                java.util.Iterator<String> urls = c.urls();
                while (urls.hasNext()) {
                    if (urls.next().equals(url)) {
                        urls.remove();
                    }
                }
            }
        } catch (IOException e) {
            DLog.d("CacheManager", "clear failed: " + e);
        }
    }
}
