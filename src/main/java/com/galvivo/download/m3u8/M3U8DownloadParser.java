/*
 * Turns an M3U8 playlist URL into an M3U8Model with per-segment byte sizes and start offsets,
 * keeping a rewritten copy of the playlist in the external cache directory, named by an MD5 of the
 * URL. parse fetches the playlist, following a variant stream, or reloads the cache when it
 * already has sizes. When the total size or base path is missing, it probes the segments on a
 * worker pool. The sizes and the domain are written back into the cache so a later parse can skip
 * probing. The listener gets progress, then success or error; stop cancels everything.
 */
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
    /**
     * Counts down once per SizeDetector; replaced for each sizing round and drained by stop.
     */
    private CountDownLatch latch;
    private M3U8Model model;
    /**
     * Remaining re-probe rounds; parse overwrites it after fetching, so the value passed to parse
     * governs sizing.
     */
    private int retryCount = 4;
    private String url;
    /**
     * Cleared by stop so that SizeDetector loops quit at their next segment.
     */
    private boolean active = true;
    private int threadCount;
    /**
     * Weak so that the parser does not keep a listener alive by itself; parseAsync pairs it with
     * the strong asyncListener.
     */
    private WeakReference<IM3U8ParserListener> listenerRef;
    // held until stop(): the caller's listener is often anonymous, with nothing else keeping it
    private IM3U8ParserListener asyncListener;

    /**
     * Runs parse on a new thread with 20 sizing workers and 4 retries; results reach the listener,
     * not the caller.
     */
    public void parseAsync(final String url, IM3U8ParserListener listener) {
        asyncListener = listener;
        final WeakReference<IM3U8ParserListener> weakListener = new WeakReference<>(listener);
        new Thread() {
            @Override
            public void run() {
                parse(url, 20, 4, weakListener);
            }
        }.start();
    }

    /**
     * Returns the model even after a failure, when it may be null or partial; only the listener
     * distinguishes success from error.
     */
    public M3U8Model parse(String url, int threadCount, int retryCount, final WeakReference<IM3U8ParserListener> listener) {
        try {
            this.threadCount = threadCount;
            this.url = url;
            this.listenerRef = listener;
            this.executor = Executors.newFixedThreadPool(this.threadCount);

            // fetchPlaylist returns null on a non-200 reply; the next line then throws, and the
            // catch reports it through notifyError.
            this.model = fetchPlaylist(url);
            this.retryCount = retryCount;
            // A model reloaded through hasCachedSizes starts with a null base path, which only an
            // #EXT-DOMAIN line in the cache fills, so a missing domain also forces sizing.
            if (model.getTotalSize() <= 0 || TextUtils.isEmpty(model.getBasePath())) {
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

    /**
     * Prefix sum of segment sizes: sizes 100, 250 and 50 give starts 0, 100 and 350.
     */
    private void calcStartOffsets() {
        long startOffset = 0;
        for (int i = 0; i < model.getSegments().size(); i++) {
            model.getSegments().get(i).setStart(startOffset);
            startOffset += model.getSegments().get(i).getSize();
        }
    }

    /**
     * When the cache already holds sizes, the network is skipped. Otherwise the playlist is copied
     * line by line into the cache file, with an #EXT-DOMAIN line recording the URL's directory
     * written just before #EXTM3U.
     */
    private M3U8Model fetchPlaylist(String pathOrUrl) throws Exception {
        if (hasCachedSizes()) {
            return loadModelFromCache(null, pathOrUrl);
        } else {
            URL url = new URL(pathOrUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            String domain = pathOrUrl.substring(0, pathOrUrl.lastIndexOf("/") + 1);
            Uri baseUri = Uri.parse(domain);
            String host = baseUri.getScheme() + "://" + baseUri.getEncodedAuthority();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                FileWriter writer = new FileWriter(getCacheFilePath());

                String currLine = "";
                while ((currLine = reader.readLine()) != null) {
                    if (currLine.startsWith("#EXTM3U")) {
                        writer.append("#EXT-DOMAIN:" + domain);
                        writer.append("\n");
                    }
                    // In a master playlist, the line after the first #EXT-X-STREAM-INF is fetched
                    // instead, resolved as absolute, root-relative or directory-relative. The
                    // cache path depends on the url field, not on pathOrUrl, so the recursive call
                    // overwrites this partly written file.
                    if (currLine.startsWith("#EXT-X-STREAM-INF")) {
                        String newPath = reader.readLine();
                        reader.close();
                        writer.close();
                        if (newPath.startsWith("http")) {
                            return fetchPlaylist(newPath);
                        } else if (newPath.startsWith("/")) {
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
                // Re-reads what was just written, so the model comes from the same lines a later
                // cached run would read.
                return loadModelFromCache(domain, pathOrUrl);
            }
            return null;
        }
    }

    /**
     * Tag lines set a pending duration and size, or model-wide fields, and each non-tag line
     * becomes a segment that takes the pending values. For example, "#EXTINF:9.5,title" gives a
     * duration of 9.5, and an unparsable number leaves 0.
     */
    public M3U8Model loadModelFromCache(String domain, String path) {
        try {
            M3U8Model model = new M3U8Model();
            model.setCacheKey(path);
            model.setBasePath(domain);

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

                    // The file can hold several #EXT-DOMAIN or #EXT-TOTAL-SIZE lines after
                    // rewrites; the last one read wins.
                    if (currLine.startsWith("#EXT-DOMAIN:")) {
                        currLine = currLine.substring("#EXT-DOMAIN:".length());
                        model.setBasePath(currLine);
                    }
                    if (currLine.startsWith("#EXT-TOTAL-SIZE:")) {
                        try {
                            currLine = currLine.substring("#EXT-TOTAL-SIZE:".length());
                            model.setTotalSize(Long.parseLong(currLine));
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
                    // Any other tag is ignored.
                    continue;
                }
                M3U8Model.Ts ts = new M3U8Model.Ts();
                ts.setUrl(currLine);
                ts.setDuration(sec);
                ts.setSize(size);
                ts.setSize(size);
                model.addSegment(ts);
                // each segment starts without a duration or size of its own
                size = 0;
                sec = 0;
            }
            buff.close();
            reader.close();
            // The host is derived as in fetchPlaylist, so that SizeDetector can resolve
            // root-relative segment paths.
            if (model.getBasePath() != null) {
                Uri base = Uri.parse(model.getBasePath());
                model.setHost(base.getScheme() + "://" + base.getEncodedAuthority());
            }
            return model;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private long calculateFileSize(M3U8Model model) throws Exception {
        String domain = model.getBasePath();
        // Each worker gets a contiguous block of size/threadCount + 1 segments. With 45 segments
        // and 20 workers, blocks hold 3, workers 0 to 14 cover everything, and workers 15 to 19
        // start past the end and only count down.
        int block = model.getSegments().size() / threadCount + 1;
        if (block == 0) {
            threadCount = model.getSegments().size();
            block = 1;
        }
        DLog.d(logTag, "start calculate file size");
        latch = new CountDownLatch(threadCount);
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < threadCount; i++) {
            this.executor.submit(new SizeDetector(model, domain, i * block, (i + 1) * block));
        }

        // Waits until every worker has counted down, or until stop drains the latch.
        latch.await();

        long size = sumSizes(model);
        // Any unsized segment makes the sum -1 and starts another round. Detectors skip segments
        // that are already sized, so a retry only re-probes failures. Starting from 4, the count
        // allows five extra rounds before the exception.
        if (size < 0) {
            if (retryCount < 0) {
                throw new RuntimeException("fetch file size error ! out of times");
            } else {
                retryCount--;
                DLog.d(logTag, "some file may fetch info failed,retry time=" + retryCount);
                size = calculateFileSize(model);
            }
        }
        model.setTotalSize(size);
        // Sizes go in before the header lines are added; writeEntrySizes adds no second #EXT-SIZE
        // right after an existing one.
        writeEntrySizes(model);

        rewriteHeader(model);

        DLog.d(logTag, "end calculate file size=" + size + " speed time=" + (System.currentTimeMillis() - startTime) / 1000 + "sec");
        return size;
    }

    /**
     * Copies the cache to a .tmp file, adding #EXT-TOTAL-SIZE and #EXT-DOMAIN right after #EXTM3U,
     * then replaces the original by delete and rename.
     */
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
                        writer.append("#EXT-TOTAL-SIZE:" + model.getTotalSize());
                        writer.append("\n");
                        //rewrite domain
                        writer.append("#EXT-DOMAIN:" + model.getBasePath());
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

    /**
     * Inserts #EXT-SIZE before each segment line whose model size is positive, unless the tag just
     * before it is already one. Called with a null model, as from stop after a failed fetch, it
     * only copies the file, because getTsSize then returns -1.
     */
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

    /**
     * Matches on the segment text as written in the playlist, and the first match wins; -1 when
     * there is no model or no match.
     */
    public long getTsSize(M3U8Model model, String path) {
        if (model == null || model.getSegments() == null) {
            return -1;
        }
        for (M3U8Model.Ts ts : model.getSegments()) {
            if (TextUtils.equals(ts.getUrl(), path)) {
                return ts.getSize();
            }
        }
        return -1;
    }

    /**
     * True when the first #EXT-SIZE line has a non-empty value; that alone decides whether
     * fetchPlaylist skips the network.
     */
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
                    currLine = currLine.substring("#EXT-SIZE:".length());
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
        // Depends on url, so it is valid only after parse has set it; stop clears url again.
        return GlobalApp.getContext().getExternalCacheDir().getPath() + "/" + Md5Utils.md5(url) + ".txt";
    }

    /**
     * Returns -1 for no model, no segments, or any size of 0 or less, which calculateFileSize
     * treats as a failed round. For example, sizes 100, 0 and 50 give -1.
     */
    private synchronized long sumSizes(M3U8Model model) {
        if (model == null) {
            return -1;
        }
        if (model.getSegments().isEmpty()) {
            return -1;
        }
        long sum = 0;
        for (int i = 0; i < model.getSegments().size(); i++) {
            if (model.getSegments().get(i).getSize() <= 0) {
                DLog.d("get file size error,url=" + model.getBasePath() + model.getSegments().get(i).getUrl());
                return -1;
            } else {
                sum += model.getSegments().get(i).getSize();
            }
        }

        return sum;
    }

    private int countSizedSegments(M3U8Model model) {
        if (model == null) {
            return 0;
        }
        if (model.getSegments().isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < model.getSegments().size(); i++) {
            if (model.getSegments().get(i).getSize() > 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * Order matters. active is cleared first so that running detectors stop taking segments; the
     * pool is then interrupted, and the sizes found so far are saved while model is still set.
     * Draining the latch releases a thread blocked in calculateFileSize.
     */
    public void stop() {
        this.active = false;
        if (executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
            writeEntrySizes(model);
        }

        this.model = null;
        CountDownLatch pending = this.latch;
        if (pending != null) {
            // Drained to zero rather than by one step, since several detectors may never have
            // counted down.
            while (pending.getCount() > 0) {
                pending.countDown();
            }
        }
        this.latch = null;
        this.url = null;
        this.asyncListener = null;
    }

    /**
     * Called from worker threads; synchronized keeps callbacks from overlapping. It reports sized
     * segments over the total, for example 12 of 45.
     */
    private synchronized void notifyProgress() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onProgress(countSizedSegments(model), model.getSegments().size());
        }
    }

    private synchronized void notifyReady() {
        if (listenerRef != null && listenerRef.get() != null) {
            // The listener receives the proxy server's URL for the original playlist URL, not the
            // model.
            listenerRef.get().onSuccess(M3U8ProxyServer.getInstance().getProxyUrl(url));
        }
    }

    private synchronized void notifyError(Exception e) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onError(e);
        }
    }

    /**
     * Five minutes in milliseconds; the connect timeout uses the same value.
     */
    private int getReadTimeout() {
        return 300000;
    }

    private int getConnectTimeout() {
        return 300000;
    }

    /**
     * Probes the segments in [startIndex, endIndex), clipped to the list, skipping any that are
     * already sized. It counts down its latch once the loop ends, even if every probe failed.
     */
    public class SizeDetector implements Runnable {
        private int startIndex;
        private int endIndex;
        private M3U8Model model;
        private String baseUrl;
        /**
         * Captured at construction, so a worker counts down the latch of its own round even after
         * calculateFileSize or stop replaces the field.
         */
        private final CountDownLatch doneLatch = latch;

        public SizeDetector(M3U8Model model, String baseUrl, int startIndex, int endIndex) {
            this.model = model;
            this.baseUrl = baseUrl;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            for (int i = startIndex; i < endIndex && active && i <= model.getSegments().size() - 1; i++) {
                M3U8Model.Ts ts = model.getSegments().get(i);
                String tsUrl = ts.getUrl();
                if (ts.getSize() > 0) {
                    if (DLog.isDebug())
                        blog("jump----->" + ts.getSize() + " " + tsUrl);
                    continue;
                }
                try {
                    // Resolution mirrors fetchPlaylist: absolute URLs are kept, root-relative
                    // paths are joined to the host, and others to the base directory.
                    if (!tsUrl.startsWith("http")) {
                        if (tsUrl.startsWith("/")) {
                            tsUrl = model.getHost() + tsUrl;
                        } else {
                            tsUrl = baseUrl + tsUrl;
                        }
                    }
                    URL url = new URL(tsUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(getConnectTimeout());
                    conn.setReadTimeout(getReadTimeout());
                    // Only the first ten bytes are requested. getHeaderField opens the connection,
                    // and the size is the total after the slash in Content-Range: "bytes
                    // 0-9/187340" gives 187340. Without Content-Range, Content-Length is used
                    // instead. That value is -1 when unknown, which leaves the segment for a retry
                    // round.
                    conn.addRequestProperty("Range", "bytes=0-9");
                    String contentRange = conn.getHeaderField("Content-Range");
                    ts.setSize(contentRange != null && contentRange.contains("/")
                            ? Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim())
                            : conn.getContentLength());
                    if (DLog.isDebug())
                        blog("size=" + ts.getSize() + " " + tsUrl);
                    notifyProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    DLog.d(e.getMessage());
                }
            }
            // Placed after the loop, so it runs once per worker whatever the individual probes
            // did.
            doneLatch.countDown();
        }
    }

    private void blog(String info) {
        DLog.d(logTag, info);
    }
}
