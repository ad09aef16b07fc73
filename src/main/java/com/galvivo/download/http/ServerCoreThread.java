/*
 * Runs a loopback-only HTTP listener on a background thread and hands every accepted connection to
 * an M3U8DownloadHandler on a cached thread pool, numbering connections from 0. The port is a
 * static field set by startServer before the thread starts. The accept loop runs until an
 * IOException ends it.
 */
package com.galvivo.download.http;

import com.galvivo.download.m3u8.M3U8DownloadHandler;
import com.galvivo.utils.debug.DLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerCoreThread implements Runnable {

    private static int port = 1000;
    private ExecutorService executor;

    public static void startServer(int p) {
        port = p;
        new Thread(new ServerCoreThread()).start();
        DLog.d("开始监听端口：" + port);
    }

    @Override
    public void run() {
        executor = Executors.newCachedThreadPool();
        try {
            ServerSocket server = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
            DLog.d("连接端口:" + server.getLocalPort());

            int index = 0;
            Socket socket = null;
            while (true) {
                socket = server.accept();
                DLog.d("已连接一个客户端" + index + " 客户端地址:" + socket.getRemoteSocketAddress());
                // The handler closes the socket itself when done, so this loop never touches it
                // again.
                executor.submit(new M3U8DownloadHandler(socket, index));
                index++;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
