/*
 * Handles one accepted socket connection per run. It reads the request line and headers into an
 * HttpRequest, then passes that request, with an HttpResponse wrapping the same socket, to the
 * subclass's handleGet or handlePost. The socket is closed in a finally block once dispatch
 * returns, so a subclass must finish writing its response before its handler returns. Failures
 * while reading or handling are caught inside readRequest; failures while closing are logged by
 * run.
 */
package com.galvivo.download.http;

import android.util.Log;

import com.galvivo.utils.debug.DLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;

public abstract class BaseHandler implements Runnable {
    private Socket socket;
    private int index;

    public BaseHandler(Socket socket, int index) {
        this.socket = socket;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            try {
                readRequest(socket);
            } finally {
                socket.close();
                Thread.sleep(10);
            }
        } catch (IOException e) {
            Log.e("BaseHandler:", "IOException:" + e.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            Log.e("BaseHandler:", "InterruptedException:" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("BaseHandler:", "Exception:" + e.getClass().getName() + " msg:" + e.getMessage());
        }
        Log.e("BaseHandler:", "请求结束");
    }

    /**
     * The returned request is not used by run; its only effect here is the dispatch to the
     * subclass.
     */
    private HttpRequest readRequest(Socket socket) {
        HttpRequest request = new HttpRequest();
        String line;
        StringBuilder builder = new StringBuilder();
        try {
            InputStream inputStream = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            int i = 0;
            String firstLine = "";
            // Stops at the blank line that ends the header block, or at end of stream; any request
            // body is left unread on the socket.
            while ((line = reader.readLine()) != null) {
                DLog.d(line);
                // The first line read is the request line, and every later one, including the
                // closing blank line, is handed to the header parser.
                if (i == 0) {
                    firstLine = line;
                    request.parseRequestLine(line);
                } else {
                    request.parseHeaderLine(line);
                }
                i++;
                builder.append(line);
                if (line.equals("")) {
                    break;
                }
            }
            DLog.d("请求的类型是: " + builder.toString());
            applyKeepAlive(request, socket);
            final HttpResponse response = new HttpResponse(socket);
            // The two checks are independent substring tests on the whole request line. A line
            // containing neither word reaches no handler, and the socket is just closed.
            if (firstLine.contains("GET")) {
                handleGet(request, response);
            }
            if (firstLine.contains("POST")) {
                handlePost(request, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * The header name lookup is exact ("Connection"), while the value match ignores case, so
     * "Keep-Alive" in the value also enables TCP keep-alive.
     */
    private void applyKeepAlive(HttpRequest request, Socket socket) throws SocketException {
        String s = request.getHeaders().get("Connection");
        if (s != null && s.toLowerCase().contains("keep-alive")) {
            socket.setKeepAlive(true);
        }
    }

    protected abstract void handleGet(HttpRequest request, HttpResponse response);

    protected abstract void handlePost(HttpRequest request, HttpResponse response);
}
