/*
 * Sends HTTP GET requests built from a base URL and a map of parameters, and returns the response
 * body as text. httpGet opens the connection and, on a 200 response, hands its input stream to
 * readStream, which buffers every byte and decodes them. Both methods log any exception through
 * DLog under TAG and return null instead of throwing. A null result therefore covers bad input,
 * network failure and non-200 status alike.
 */
package com.galvivo.utils.net;

import com.galvivo.utils.debug.DLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class HttpHelper {
    public static String TAG = "HttpHelper";

    public static String httpGet(String url, HashMap<String, String> params) {
        String recultString = null;
        try {
            URL serverUrl = null;
            StringBuilder paramBuilder = new StringBuilder();
            // Only values are URL-encoded; keys are used as given. Pairs follow the map's
            // iteration order and are joined with '&', so {"a": "x y", "b": "1"} may give
            // "a=x+y&b=1". The string is appended straight to url, so url must already end with
            // whatever separator comes before the parameters. A null value makes encode throw,
            // which gives a null result.
            if (null != params) {
                int i = 0;
                String key;
                String value;
                Iterator iter = params.keySet().iterator();
                while (iter.hasNext()) {
                    key = (String) iter.next();
                    if (i > 0) {
                        paramBuilder.append("&");
                    }
                    value = params.get(key);
                    paramBuilder.append(String.format("%s=%s",
                            key,
                            URLEncoder.encode(value, "utf-8")));
                    i++;
                }
            }
            serverUrl = new URL(url + paramBuilder.toString());
            HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
            // Both timeouts are in milliseconds; a slow connect or read throws, and the catch
            // turns that into a null result.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                recultString = readStream(conn.getInputStream());
                conn.disconnect();
            } else {
                conn.disconnect();
            }

        } catch (Exception e) {
            DLog.log(TAG, e.toString());
        }

        return recultString;

    }



    public static String readStream(InputStream inputStream) {
        String result = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reads 1024-byte chunks until read returns -1, then decodes with the platform default
            // charset; the input stream is closed only when reading succeeds.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
            byte[] data = outputStream.toByteArray();// 网页的二进制数据
            result = new String(data);
        } catch (Exception e) {
            DLog.log(TAG, e.toString());
        }
        return result;
    }

}
