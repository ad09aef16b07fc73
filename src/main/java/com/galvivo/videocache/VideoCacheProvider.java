/*
 * Routes video URLs through one shared local caching proxy so repeat plays can come from disk.
 * init builds the proxy once, and getProxyUrl returns the original URL unchanged until then, or
 * for any stream kind it skips.
 */
package com.galvivo.videocache;

import android.content.Context;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.utils.debug.DLog;

@NotProguard
public class VideoCacheProvider implements IVideoCacheProvider {

    /**
     * Static, so all instances of this provider share one proxy server.
     */
    private static HttpProxyCacheServer proxy = null;

    @Override
    public void init(Context context) {
        // Only the first call builds it. Later calls, even with another context, keep the existing
        // proxy and its 1 GiB (1024*1024*1024 byte) cap.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(context)
                    .maxCacheSize(1024 * 1024 * 1024)
                    .build();
        }
    }

    @Override
    public String getProxyUrl(String videoUrl) {
        if (proxy==null){
            Log.e("VideoCacheProvider","未初始化proxy!");
            return videoUrl;
        }
        // Playlists, torrents, loopback URLs and non-http schemes pass through untouched.
        // startsWith("http") also admits https.
        if (videoUrl.contains("m3u8") || videoUrl.contains("torrent"))
            return videoUrl;
        if (videoUrl.contains("127.0.0.1")) {
            return videoUrl;
        }
        if (videoUrl.startsWith("http")) {
            String ret = proxy.getProxyUrl(videoUrl);
            DLog.debug("getProxyUrl=" + ret);
            return ret;
        }
        return videoUrl;
    }
}
