/*
 * Serves GET requests from the local socket server by handing the decoded url query parameter to
 * an M3U8ProxyDownloader that writes to the same response. POST requests are accepted and left
 * unanswered.
 */
package com.galvivo.download.m3u8;

import android.net.Uri;

import com.galvivo.download.http.BaseHandler;
import com.galvivo.download.http.HttpRequest;
import com.galvivo.download.http.HttpResponse;
import com.galvivo.utils.debug.DLog;

import java.net.Socket;
import java.util.Map;

public class M3U8DownloadHandler extends BaseHandler {

    public M3U8DownloadHandler(Socket socket, int index) {
        super(socket, index);
    }

    @Override
    protected void handleGet(HttpRequest request, HttpResponse response) {
        // Created before the try so that the catch can stop it if logging or the download throws.
        final M3U8ProxyDownloader controller = M3U8ProxyDownloader.create(Thread.currentThread().getName(), request, response);
        try {
            Map<String, String> headers = request.getHeaders();
            Map<String, String> queryMap = request.getQueryParams();
            for (String key : headers.keySet()) {
                DLog.e("downloadToFile", "headers=" + key + ":" + headers.get(key));
            }
            for (String key : queryMap.keySet()) {
                DLog.e("downloadToFile", "queryMap=" + key + ":" + queryMap.get(key));
            }
            // HttpRequest stores raw query values, so Uri.decode undoes their percent-encoding
            // here. BaseHandler closes the socket as soon as this method returns.
            controller.downloadToFile(Uri.decode(queryMap.get("url")));
        } catch (Exception e) {
            e.printStackTrace();
            controller.stop();
        }
    }

    @Override
    protected void handlePost(HttpRequest request, HttpResponse response) {

    }
}
