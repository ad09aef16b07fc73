package com.galvivo.cast.Utils;

import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.cast.CastProvider;
import com.galvivo.cast.dms.JettyResourceServer;
import com.galvivo.utils.BaseConst;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Helpers of the cast code: the address a TV can fetch a media from, and the MediaStore id in a
 * path the media server is asked for.
 */
public class Utils {

    /**
     * A network URL is cast as it is. A local media (a file path, a file:// or a MediaStore
     * content:// URI) is only on this phone, so the TV gets it from JettyResourceServer:
     * "<BaseConst.getBaseUrl()>/download/a.mp4" becomes
     * "http://<this phone>:<port>/file/download/a.mp4", and "content://media/external/video/media/12"
     * becomes "http://<this phone>:<port>/video/12". Without a running server, or for a file outside
     * that folder, the URL is returned unchanged.
     */
    public static String convertUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        int port = JettyResourceServer.getPort();
        if (port <= 0) {
            return url;
        }
        String base = "http://" + getHostAddress() + ":" + port;
        Uri uri = Uri.parse(url);
        if ("content".equals(uri.getScheme())) {
            return base + JettyResourceServer.VIDEO_PATH + "/" + uri.getLastPathSegment();
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : url;
        String root = BaseConst.getBaseUrl();
        if (!path.startsWith(root + "/")) {
            return url;
        }
        return base + JettyResourceServer.FILE_PATH + Uri.encode(path.substring(root.length()), "/");
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * The last segment of the path, without an extension: "/video/12" and "/video/12.mp4" give
     * "12".
     */
    public static String getIdFromPath(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        int dot = id.indexOf('.');
        return dot >= 0 ? id.substring(0, dot) : id;
    }

    /**
     * The address set on CastProvider, else this phone's first IPv4 address on the network, else
     * the loopback address.
     */
    private static String getHostAddress() {
        if (!TextUtils.isEmpty(CastProvider.getHostAddress())) {
            return CastProvider.getHostAddress();
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
