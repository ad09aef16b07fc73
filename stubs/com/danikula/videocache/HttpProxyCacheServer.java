/*
 * Stand-in for danikula's AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), which
 * no registry serves: a working local caching proxy. Only the members the app calls:
 * Builder(Context).maxCacheSize(long).build() and getProxyUrl(String).
 * - It listens on 127.0.0.1 on a free port; getProxyUrl(url) gives
 *   http://127.0.0.1:<port>/<url, URL-encoded>.
 * - The first request for a URL fetches the origin once into <cache dir>/video-cache (the file is
 *   named by the URL's MD5); later requests are served from that file. Range requests
 *   ("bytes=a-b", "bytes=a-", "bytes=-n") get 206 with Content-Range; HEAD is answered too.
 * - An HTTP error from the origin is passed on with its status; an unreachable origin gives 502.
 * - When the cache grows over maxCacheSize, the least recently used files are deleted.
 */
package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String HOST = "127.0.0.1";
    private static final int TIMEOUT_MS = 15 * 1000;

    private final File cacheDir;
    private final long maxCacheSize;
    private final ServerSocket serverSocket;
    /** One lock per cache file, so an origin is fetched once even under parallel requests. */
    private final Map<String, Object> locks = new HashMap<>();

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(HOST));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "HttpProxyCacheServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public String getProxyUrl(String url) {
        try {
            return "http://" + HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "HttpProxyCacheServer-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                Log.e(TAG, "accept failed", e);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String range = null;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD")) || parts[1].length() < 2) {
                writeStatus(out, 400, "Bad Request");
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File file = new File(cacheDir, md5(url));
            int originStatus = fetchOnce(url, file);
            if (originStatus != 200) {
                writeStatus(out, originStatus, "Origin Error");
                return;
            }
            file.setLastModified(System.currentTimeMillis());
            serveFile(out, file, range, parts[0].equals("HEAD"));
        } catch (IOException e) {
            Log.w(TAG, "request failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Fetches the origin into the cache unless it is there; returns 200 or the error status. */
    private int fetchOnce(String url, File file) {
        Object lock;
        synchronized (locks) {
            lock = locks.get(file.getName());
            if (lock == null) {
                lock = new Object();
                locks.put(file.getName(), lock);
            }
        }
        synchronized (lock) {
            if (file.isFile()) {
                return 200;
            }
            File partial = new File(cacheDir, file.getName() + ".download");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code >= 300) {
                    return code;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(partial)) {
                    copy(in, out);
                }
                if (!partial.renameTo(file)) {
                    return 500;
                }
            } catch (IOException e) {
                Log.w(TAG, "origin fetch failed: " + url + " " + e);
                partial.delete();
                return 502;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        trimCache(file);
        return 200;
    }

    private void serveFile(OutputStream out, File file, String range, boolean headOnly) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                partial = true;
            } catch (NumberFormatException ignored) {
                // An unreadable range is answered with the whole file.
            }
            if (partial && (start >= length || start > end)) {
                String header = "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
                out.write(header.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return;
            }
        }
        long count = length == 0 ? 0 : end - start + 1;
        StringBuilder header = new StringBuilder();
        header.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        // Cache files carry no extension; the proxy hands on bytes.
        header.append("Content-Type: application/octet-stream\r\n");
        header.append("Accept-Ranges: bytes\r\n");
        header.append("Content-Length: ").append(count).append("\r\n");
        if (partial) {
            header.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        }
        header.append("Connection: close\r\n\r\n");
        out.write(header.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!headOnly && count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(start);
                byte[] buffer = new byte[16 * 1024];
                long left = count;
                int n;
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        }
        out.flush();
    }

    /** Deletes least recently used files (never the one just cached) until the cache fits. */
    private void trimCache(File keep) {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxCacheSize) {
                break;
            }
            if (!f.equals(keep) && !f.getName().endsWith(".download")) {
                long size = f.length();
                if (f.delete()) {
                    total -= size;
                }
            }
        }
    }

    private static void writeStatus(OutputStream out, int code, String reason) throws IOException {
        String response = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
        out.write(response.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {

        private final File cacheDir;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            cacheDir = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
