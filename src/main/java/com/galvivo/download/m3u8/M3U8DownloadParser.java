package com.galvivo.download.m3u8;

import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：文件解析
 */
public class M3U8DownloadParser {
    private String logTag = "M3u8DownloadInfo";
    private ExecutorService executor;
    private CountDownLatch latch;
    private M3U8Model model;
    private int retryCount = 4;
    private String url;
    private boolean active = true;
    private int threadCount;
    private WeakReference<IM3U8ParserListener> listenerRef;

    public void parseAsync(final String url, IM3U8ParserListener listener) {
        final WeakReference<IM3U8ParserListener> weakListener = new WeakReference<>(listener);
        new Thread() {
            @Override
            public void run() {
                parse(url, 20, 4, weakListener);
            }
        }.start();
    }

    public M3U8Model parse(String url, int threadCount, int retryCount, final WeakReference<IM3U8ParserListener> listener) {
        try {
            this.threadCount = threadCount;
            this.url = url;
            this.listenerRef = listener;
            this.executor = Executors.newFixedThreadPool(this.threadCount);

            this.model = fetchPlaylist(url);
            this.retryCount = retryCount;
            if (model.d() <= 0 || TextUtils.isEmpty(model.a())) {
                calculateFileSize(model);
            }

            calcStartOffsets();
            notifyReady();
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e);
        }
        return model;
    }

    private void calcStartOffsets() {
        long startOffset = 0;
        for (int i = 0; i < model.b().size(); i++) {
            model.b().get(i).a(startOffset);
            startOffset += model.b().get(i).b();
        }
    }

    private M3U8Model fetchPlaylist(String pathOrUrl) throws Exception {
        if (hasCachedSizes()) {
            return loadModelFromCache(null, pathOrUrl);
        } else {
            URL url = new URL(pathOrUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            String domain = pathOrUrl.substring(0, pathOrUrl.lastIndexOf("/") + 1);
            Uri baseUri = Uri.parse(domain);
            String host = baseUri.getScheme() + "://" + baseUri.getHost();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                FileWriter writer = new FileWriter(getCacheFilePath());

                String currLine = "";
                while ((currLine = reader.readLine()) != null) {
                    if (currLine.startsWith("#EXTM3U")) {
                        writer.append("#EXT-DOMAIN:" + domain);
                        writer.append("\n");
                    }
                    if (currLine.startsWith("#EXT-X-STREAM-INF")) {
                        String newPath = reader.readLine();
                        reader.close();
                        writer.close();
                        if (newPath.startsWith("/")) {
                            return fetchPlaylist(host + newPath);
                        } else {
                            return fetchPlaylist(domain + newPath);
                        }
                    }
                    writer.append(currLine);
                    writer.append("\n");
                }
                reader.close();
                writer.flush();
                writer.close();
                return loadModelFromCache(domain, pathOrUrl);
            }
            return null;
        }
    }

    public M3U8Model loadModelFromCache(String domain, String path) {
        try {
            M3U8Model model = new M3U8Model();
            model.b(path);
            model.a(domain);

            String currLine;
            long size = 0;
            float sec = 0;
            File inputFile = new File(getCacheFilePath());
            InputStreamReader reader = new InputStreamReader(new FileInputStream(inputFile));
            BufferedReader buff = new BufferedReader(reader);
            while ((currLine = buff.readLine()) != null) {
                if (currLine.startsWith("#")) {
                    if (currLine.startsWith("#EXTINF:")) {
                        currLine = currLine.substring("#EXTINF:".length());
                        int idx = currLine.indexOf(",");
                        if (idx != -1) {
                            currLine = currLine.substring(0, idx);
                        }
                        sec = 0;
                        try {
                            sec = Float.parseFloat(currLine);
                        } catch (Exception e) {
                        }
                    }

                    if (currLine.startsWith("#EXT-DOMAIN:")) {
                        currLine = currLine.substring("#EXT-DOMAIN:".length());
                        model.a(currLine);
                    }
                    if (currLine.startsWith("#EXT-TOTAL-SIZE:")) {
                        try {
                            currLine = currLine.substring("#EXT-TOTAL-SIZE:".length());
                            model.a(Long.parseLong(currLine));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (currLine.startsWith("#EXT-SIZE:")) {
                        currLine = currLine.substring("#EXT-SIZE:".length());
                        size = 0;
                        try {
                            size = Long.parseLong(currLine);
                        } catch (Exception e) {
                        }
                    }
                    continue;
                }
                M3U8Model.Ts ts = new M3U8Model.Ts();
                ts.a(currLine);
                ts.a(sec);
                ts.b(size);
                ts.b(size);
                model.a(ts);
                // each segment starts without a duration or size of its own
                size = 0;
                sec = 0;
            }
            buff.close();
            reader.close();
            return model;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private long calculateFileSize(M3U8Model model) throws Exception {
        String domain = model.a();
        int block = model.b().size() / threadCount + 1;
        if (block == 0) {
            threadCount = model.b().size();
            block = 1;
        }
        DLog.d(logTag, "start calculate file size");
        latch = new CountDownLatch(threadCount);
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < threadCount; i++) {
            this.executor.submit(new SizeDetector(model, domain, i * block, (i + 1) * block));
        }

        latch.await();

        long size = sumSizes(model);
        if (size < 0) {
            if (retryCount < 0) {
                throw new RuntimeException("fetch file size error ! out of times");
            } else {
                retryCount--;
                DLog.d(logTag, "some file may fetch info failed,retry time=" + retryCount);
                size = calculateFileSize(model);
            }
        }
        model.a(size);
        writeEntrySizes(model);

        rewriteHeader(model);

        DLog.d(logTag, "end calculate file size=" + size + " speed time=" + (System.currentTimeMillis() - startTime) / 1000 + "sec");
        return size;
    }

    private void rewriteHeader(M3U8Model model) {
        try {
            String currLine;

            File inputFile = new File(getCacheFilePath());
            FileWriter writer = new FileWriter(getCacheFilePath() + ".tmp");
            InputStreamReader reader = new InputStreamReader(new FileInputStream(inputFile));
            BufferedReader buff = new BufferedReader(reader);
            while ((currLine = buff.readLine()) != null) {
                if (currLine.startsWith("#")) {
                    writer.append(currLine);
                    writer.append("\n");
                    if (currLine.startsWith("#EXTM3U")) {
                        writer.append("#EXT-TOTAL-SIZE:" + model.d());
                        writer.append("\n");
                        //rewrite domain
                        writer.append("#EXT-DOMAIN:" + model.a());
                        writer.append("\n");
                    }
                } else {
                    writer.append(currLine);
                    writer.append("\n");
                }
            }
            buff.close();
            reader.close();

            writer.flush();
            writer.close();
            inputFile.delete();
            new File(getCacheFilePath() + ".tmp").renameTo(new File(getCacheFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeEntrySizes(M3U8Model model) {
        try {
            String currLine;
            File inputFile = new File(getCacheFilePath());
            FileWriter writer = new FileWriter(getCacheFilePath() + ".tmp");
            InputStreamReader reader = new InputStreamReader(new FileInputStream(inputFile));
            BufferedReader buff = new BufferedReader(reader);
            String lastLine = "";
            while ((currLine = buff.readLine()) != null) {
                if (currLine.startsWith("#")) {
                    writer.append(currLine);
                    writer.append("\n");
                    lastLine = currLine;
                } else {
                    long size = getTsSize(model, currLine);
                    if (size > 0) {
                        if (!lastLine.startsWith("#EXT-SIZE")) {
                            writer.append("#EXT-SIZE:" + size);
                            writer.append("\n");
                        }
                    }
                    writer.append(currLine);
                    writer.append("\n");
                }
            }
            buff.close();
            reader.close();

            writer.flush();
            writer.close();
            inputFile.delete();
            new File(getCacheFilePath() + ".tmp").renameTo(new File(getCacheFilePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getTsSize(M3U8Model model, String path) {
        if (model == null || model.b() == null) {
            return -1;
        }
        for (M3U8Model.Ts ts : model.b()) {
            if (TextUtils.equals(ts.c(), path)) {
                return ts.b();
            }
        }
        return -1;
    }

    private boolean hasCachedSizes() {
        File file = new File(getCacheFilePath());
        if (!file.exists()) {
            return false;
        }
        try {
            String currLine;
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file));
            BufferedReader buff = new BufferedReader(reader);
            while ((currLine = buff.readLine()) != null) {
                if (currLine.startsWith("#EXT-SIZE:")) {
                    currLine = currLine.substring(12);
                    buff.close();
                    reader.close();
                    return !TextUtils.isEmpty(currLine);
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String getCacheFilePath() {
        return GlobalApp.getContext().getExternalCacheDir().getPath() + "/" + Md5Utils.md5(url) + ".txt";
    }

    private synchronized long sumSizes(M3U8Model model) {
        if (model == null) {
            return -1;
        }
        if (model.b().isEmpty()) {
            return -1;
        }
        long sum = -1;
        for (int i = 0; i < model.b().size(); i++) {
            if (model.b().get(i).b() <= 0) {
                DLog.d("get file size error,url=" + model.a() + model.b().get(i).c());
                return -1;
            } else {
                sum += model.b().get(i).b();
            }
        }

        return sum;
    }

    private int countSizedSegments(M3U8Model model) {
        if (model == null) {
            return 0;
        }
        if (model.b().isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < model.b().size(); i++) {
            if (model.b().get(i).b() > 0) {
                count++;
            }
        }

        return count;
    }

    public void stop() {
        this.active = false;
        if (executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
            writeEntrySizes(model);
        }

        this.model = null;
        this.latch = null;
        this.url = null;
    }

    private synchronized void notifyProgress() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().a(countSizedSegments(model), model.b().size());
        }
    }

    private synchronized void notifyReady() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().a(M3U8ProxyServer.getInstance().getProxyUrl(url));
        }
    }

    private synchronized void notifyError(Exception e) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().a(e);
        }
    }

    private int getReadTimeout() {
        return 300000;
    }

    private int getConnectTimeout() {
        return 300000;
    }

    public class SizeDetector implements Runnable {
        private int startIndex;
        private int endIndex;
        private M3U8Model model;
        private String baseUrl;

        public SizeDetector(M3U8Model model, String baseUrl, int startIndex, int endIndex) {
            this.model = model;
            this.baseUrl = baseUrl;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex && active && i <= model.b().size() - 1; i++) {
                M3U8Model.Ts ts = model.b().get(i);
                String tsUrl = ts.c();
                if (ts.b() > 0) {
                    if (DLog.isDebug())
                        blog("jump----->" + ts.b() + " " + tsUrl);
                    continue;
                }
                try {
                    if (!tsUrl.startsWith("http")) {
                        if (tsUrl.startsWith("/")) {
                            tsUrl = model.c() + tsUrl;
                        } else {
                            tsUrl = baseUrl + tsUrl;
                        }
                    }
                    URL url = new URL(tsUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(getConnectTimeout());
                    conn.setReadTimeout(getReadTimeout());
                    conn.addRequestProperty("Range", "bytes=0-9");
                    ts.b(conn.getContentLength());
                    if (DLog.isDebug())
                        blog("size=" + ts.b() + " " + tsUrl);
                    notifyProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.d(e.getMessage());
                }
            }
            latch.countDown();
        }
    }

    private void blog(String info) {
        DLog.d(logTag, info);
    }
}
