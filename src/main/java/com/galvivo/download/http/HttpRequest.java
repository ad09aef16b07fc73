/*
 * Holds the query parameters and headers of one request, filled line by line by a caller and read
 * back through the live maps. Both parse methods catch their own exceptions, so a malformed line
 * is logged and skipped rather than failing the request.
 */
package com.galvivo.download.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private Map<String, String> queryParams = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();

    public void parseHeaderLine(String line) {
        try {
            // A line without a colon, such as the blank line ending the headers, yields one piece
            // and is ignored; a repeated header name overwrites the earlier value.
            String[] split = line.split(":");
            if (split.length > 1) {
                String key = split[0];
                String value = split[1];
                putHeader(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseRequestLine(String firstLine) {
        try {
            // Example: "GET /p?url=a&x=1 HTTP/1.1" becomes "url=a&x=1 HTTP/1.1", then "url=a&x=1",
            // then the pairs url=a and x=1; values stay percent-encoded.
            String[] split = firstLine.split("\\?");
            if (split.length > 1) {
                String str = split[1];
                split = str.split(" ");
                String queryStr = split[0];
                split = queryStr.split("&");
                for (String keyValue : split) {
                    String[] kv = keyValue.split("=");
                    // A pair without '=' throws here, and the catch below then abandons the
                    // remaining pairs.
                    queryParams.put(kv[0], kv[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putHeader(String k, String v) {
        headers.put(k, v);
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
