package com.galvivo.download.http;

import java.net.Socket;

/**
 * The answer side of one proxy request: the handler writes the response straight to the socket.
 */
public class HttpResponse {

    private Socket socket;

    public HttpResponse(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }
}
