/*
 * Thread that, given an AsyncHttpServer request and response, logs their headers and query
 * parameters and replies with an error text when no url parameter is present. setRequestResponse
 * must be called before start, because run reads both fields without a null check. running is true
 * only while run executes. Each instance takes its name from a shared static counter.
 */
package com.galvivo.download.m3u8;

import com.galvivo.utils.debug.DLog;
import com.koushikdutta.async.http.Multimap;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.util.List;

public class M3U8DownloadController extends Thread implements IServerController {
    private static int threadCount = 0;
    private String threadName = "Thread" + threadCount++;
    private AsyncHttpServerRequest request;
    private AsyncHttpServerResponse response;
    private boolean running = false;

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        super.run();
        running = true;
        Multimap headers = request.getHeaders().getMultiMap();
        Multimap queryMap = request.getQuery();
        for (String key : headers.keySet()) {
            log("headers=" + key + ":" + headers.get(key));
        }
        for (String key : queryMap.keySet()) {
            log("queryMap=" + key + ":" + queryMap.get(key));
        }

        List<String> list = (List<String>) queryMap.get("url");
        // When a url is present, nothing is sent back from this method.
        if (null == list || list.isEmpty()) {
            response.send("url is null!");
        }
        running = false;
    }

    public void setRequestResponse(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        this.request = request;
        this.response = response;
    }

    private void log(String info) {
        DLog.e("downloadToFile", threadName + " " + info);
    }
}
