package com.galvivo.plugin.provider;

import android.content.Context;

/**
 * Local caching proxy of online videos.
 */
public interface IVideoCacheProvider {

    void init(Context context);

    /** The proxy URL that plays videoUrl through the cache. */
    String getProxyUrl(String videoUrl);
}
