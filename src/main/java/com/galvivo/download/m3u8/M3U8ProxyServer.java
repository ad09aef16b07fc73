/*
 * Serves as the local HTTP entry point for playlist downloads. A singleton whose construction
 * starts ServerCoreThread on port; getProxyUrl rewrites a remote playlist address into a loopback
 * URL on that port; onRequest starts a new M3U8DownloadController for each incoming request.
 * Controllers are tracked in a map keyed by the MD5 of the request path.
 */
package com.galvivo.download.m3u8;

import android.net.Uri;

import com.galvivo.download.http.ServerCoreThread;
import com.galvivo.utils.DefaultHostnameVerifier;
import com.galvivo.utils.encrypt.Md5Utils;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class M3U8ProxyServer implements HttpServerRequestCallback
{
    /**
     * Read when the server starts in the constructor and again by getProxyUrl, so it must be
     * changed before the first getInstance call for the two to agree.
     */
    public static int port = 5000;

    private static M3U8ProxyServer instance;

    private Map<String,IServerController> controllers = new HashMap<String, IServerController>();

    public static M3U8ProxyServer getInstance(){
        if(instance == null){
            synchronized (M3U8ProxyServer.class){
                if(instance == null){
                    instance = new M3U8ProxyServer();
                }
            }
        }
        return instance;
    }

    /**
     * Every construction calls startServer, so creating an instance outside getInstance starts the
     * server again.
     */
    public M3U8ProxyServer(){
        startServer();
    }

    public void init(){
        trustAllCertificates();
    }

    /**
     * Replaces the default SSL socket factory and hostname verifier for every HttpsURLConnection
     * in the process, which includes segment fetches. If this fails, the exception is ignored and
     * the previous defaults stay in place.
     */
    public void trustAllCertificates() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new DefaultHostnameVerifier());
        } catch (Exception e) {
        }
    }

    private void startServer(){
        ServerCoreThread.startServer(port);
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        try{
            // Only the path is hashed, after slashes are turned into backslashes, so requests that
            // differ only in their query share one key.
            String url = request.getPath().replace("/","\\");
            final String key = Md5Utils.md5(url);
            IServerController controller = controllers.get(key);
            // A running controller under the same key is only removed from the map, not stopped; a
            // new controller is always started and stored in its place.
            if(controller != null && controller.isRunning()){
                controllers.remove(key);
            }
            M3U8DownloadController controller1 = new M3U8DownloadController();
            controller1.setRequestResponse(request,response);
            controller1.start();
            controllers.put(key,controller1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public String getProxyUrl(String url){
        // The path carries the MD5 of the remote url, and the query carries the encoded original
        // address for the handler to read.
        return "http://127.0.0.1:"+port+"/download_m3u8/"+Md5Utils.md5(url)+"?url="+ Uri.encode(url);
    }


}
