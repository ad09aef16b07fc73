/*
 * Stand-in for org.wlf.filedownloader.FileDownloader of the FileDownloader fork the app calls (not
 * served by a registry): a working HTTP downloader (HttpURLConnection), three downloads at a time,
 * resumed with a Range request, its list kept in filesDir/filedownloader/downloads.json. It sets
 * itself up on first use with GlobalApp.appContext (the app calls no init). Files go to the folder
 * the caller names, else to the app's download folder: getExternalFilesDir("download"), or
 * filesDir/download without external storage. Listeners are called on the main thread.
 * Members (all static):
 *   getDownloadFiles() = all downloads;
 *   (un)registerDownloadFileChangeListener, (un)registerDownloadStatusListener;
 *   pause(url);
 *   start(url, ext) = start or resume (a URL not yet known is created in the download folder);
 *   detect(url, ext, OnDetectBigUrlFileListener) = detect the file behind the URL (HEAD, else GET)
 *   and its size;
 *   createAndStart(url, ext, saveDir, fileName);
 *   delete(urls, deleteDownloadedFile, OnDeleteDownloadFilesListener) = delete these downloads; an
 *   unfinished file always goes with its download, a completed one only if deleteDownloadedFile.
 */
package org.wlf.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvivo.utils.GlobalApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static FileDownloader instance;

    private final Context context;
    private final File recordFile;
    private final Map<String, DownloadFileInfo> files = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final List<OnDownloadFileChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<OnFileDownloadStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService downloadPool = Executors.newFixedThreadPool(3, FileDownloader::daemon);
    private final ExecutorService workPool = Executors.newCachedThreadPool(FileDownloader::daemon);

    private static Thread daemon(Runnable r) {
        Thread thread = new Thread(r, "file-downloader");
        thread.setDaemon(true);
        return thread;
    }

    private static synchronized FileDownloader get() {
        if (instance == null) {
            instance = new FileDownloader(GlobalApp.appContext);
        }
        return instance;
    }

    private FileDownloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        recordFile = new File(new File(this.context.getFilesDir(), "filedownloader"), "downloads.json");
        load();
    }

    public static List<DownloadFileInfo> getDownloadFiles() {
        FileDownloader d = get();
        synchronized (d.files) {
            return new ArrayList<>(d.files.values());
        }
    }

    public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        if (listener != null && !get().changeListeners.contains(listener)) get().changeListeners.add(listener);
    }

    public static void unregisterDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
        get().changeListeners.remove(listener);
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (listener != null && !get().statusListeners.contains(listener)) get().statusListeners.add(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        get().statusListeners.remove(listener);
    }

    public static void pause(String url) {
        get().pauseTask(url);
    }

    public static void start(String url, DownloadExtInfo ext) {
        get().createAndStartTask(url, ext, null, null);
    }

    public static void createAndStart(String url, DownloadExtInfo ext, String saveDir, String fileName) {
        get().createAndStartTask(url, ext, saveDir, fileName);
    }

    public static void detect(final String url, DownloadExtInfo ext, final OnDetectBigUrlFileListener listener) {
        final FileDownloader d = get();
        d.workPool.execute(() -> d.detect(url, listener));
    }

    public static void delete(final List<String> urls, final boolean deleteDownloadedFile, final OnDeleteDownloadFilesListener listener) {
        final FileDownloader d = get();
        d.workPool.execute(() -> d.deleteTasks(urls, deleteDownloadedFile, listener));
    }

    // ---- the work ----

    private String defaultDir() {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    private void createAndStartTask(String url, DownloadExtInfo ext, String saveDir, String fileName) {
        if (url == null || url.isEmpty()) {
            return;
        }
        DownloadFileInfo info;
        boolean created = false;
        synchronized (files) {
            info = files.get(url);
            if (info == null) {
                String dir = saveDir == null || saveDir.isEmpty() ? defaultDir() : saveDir;
                String name = fileName == null || fileName.isEmpty() ? uniqueName(dir, nameFromUrl(url)) : fileName;
                info = new DownloadFileInfo(url, dir, name);
                info.status = DownloadFileInfo.STATUS_UNKNOWN;
                files.put(url, info);
                created = true;
            }
            info.setExt(ext);
        }
        final DownloadFileInfo fInfo = info;
        if (created) {
            save();
            post(() -> {
                for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileCreated(fInfo);
            });
        }
        start(info);
    }

    private void start(DownloadFileInfo info) {
        if (tasks.containsKey(info.url)) {
            return;
        }
        if (info.status == DownloadFileInfo.STATUS_COMPLETED && info.file().isFile()) {
            notifyStatus(info);
            return;
        }
        Task task = new Task(info);
        tasks.put(info.url, task);
        setStatus(info, DownloadFileInfo.STATUS_WAITING);
        synchronized (task) {
            task.future = downloadPool.submit(task);
        }
    }

    private void pauseTask(String url) {
        Task task = url == null ? null : tasks.get(url);
        if (task == null) {
            return;
        }
        synchronized (task) {
            task.paused = true;
            // A download still waiting for a free thread stops here; a running one stops at its
            // next read and then tells its pause itself.
            if (!task.started) {
                task.future.cancel(false);
                tasks.remove(url);
                setStatus(task.info, DownloadFileInfo.STATUS_PAUSED);
            }
        }
    }

    private void detect(String url, OnDetectBigUrlFileListener listener) {
        synchronized (files) {
            if (files.containsKey(url)) {
                post(() -> listener.onDetectUrlFileExist(url));
                return;
            }
        }
        HttpURLConnection conn = null;
        try {
            int code = -1;
            long size = -1;
            String disposition = null;
            try {
                conn = open(url, "HEAD", 0);
                code = conn.getResponseCode();
                size = conn.getContentLengthLong();
                disposition = conn.getHeaderField("Content-Disposition");
            } catch (IOException e) {
                // a server that drops HEAD (the app's m3u8 proxy answers GET only) is asked by GET
            }
            if (code >= 400 || size < 0) {
                // Some servers answer no HEAD or give no length to it: ask with a GET, read no body.
                if (conn != null) conn.disconnect();
                conn = open(url, "GET", 0);
                code = conn.getResponseCode();
                size = conn.getContentLengthLong();
                disposition = conn.getHeaderField("Content-Disposition");
            }
            if (code >= 400) {
                final OnDetectBigUrlFileListener.DetectBigUrlFileFailReason reason =
                        new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason("下载地址无法访问（HTTP " + code + "）", null);
                post(() -> listener.onDetectUrlFileFailed(url, reason));
                return;
            }
            String dir = defaultDir();
            String name = nameFromDisposition(disposition);
            if (name == null) {
                name = nameFromUrl(conn.getURL().toString());
            }
            final String fileName;
            synchronized (files) {
                fileName = uniqueName(dir, name);
            }
            final long fileSize = size;
            post(() -> listener.onDetectNewDownloadFile(url, fileName, dir, fileSize));
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "detect " + url, e);
            final OnDetectBigUrlFileListener.DetectBigUrlFileFailReason reason =
                    new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason("网络连接失败，无法获取下载信息", e);
            post(() -> listener.onDetectUrlFileFailed(url, reason));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void deleteTasks(List<String> urls, boolean deleteDownloadedFile, OnDeleteDownloadFilesListener listener) {
        final List<DownloadFileInfo> needDelete = new ArrayList<>();
        final List<DownloadFileInfo> deleted = new ArrayList<>();
        final List<DownloadFileInfo> skipped = new ArrayList<>();
        synchronized (files) {
            for (String url : urls) {
                DownloadFileInfo info = files.get(url);
                if (info != null) needDelete.add(info);
            }
        }
        post(() -> listener.onDeleteDownloadFilesPrepared(new ArrayList<>(needDelete)));
        for (final DownloadFileInfo info : needDelete) {
            post(() -> listener.onDeletingDownloadFiles(new ArrayList<>(needDelete), new ArrayList<>(deleted), new ArrayList<>(skipped), info));
            pauseTask(info.url);
            boolean unfinished = info.status != DownloadFileInfo.STATUS_COMPLETED;
            File file = info.file();
            if ((deleteDownloadedFile || unfinished) && file.exists() && !file.delete()) {
                skipped.add(info);
                continue;
            }
            synchronized (files) {
                files.remove(info.url);
            }
            deleted.add(info);
            post(() -> {
                for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileDeleted(info);
            });
        }
        save();
        post(() -> listener.onDeleteDownloadFilesCompleted(new ArrayList<>(needDelete), new ArrayList<>(deleted)));
    }

    private HttpURLConnection open(String url, String method, long from) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setInstanceFollowRedirects(true);
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return conn;
    }

    private boolean isKnown(DownloadFileInfo info) {
        synchronized (files) {
            return files.get(info.url) == info;
        }
    }

    private class Task implements Runnable {

        final DownloadFileInfo info;
        volatile boolean paused;
        boolean started;
        Future<?> future;

        Task(DownloadFileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            synchronized (this) {
                if (paused) {
                    return; // pauseTask() has told it already
                }
                started = true;
            }
            HttpURLConnection conn = null;
            try {
                setStatus(info, DownloadFileInfo.STATUS_PREPARING);
                File file = info.file();
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                long from = file.isFile() ? file.length() : 0;
                conn = open(info.url, "GET", from);
                int code = conn.getResponseCode();
                if (code == 416 && from > 0) {
                    // The file on disk is not a start of this resource (or is all of it): fetch again.
                    conn.disconnect();
                    from = 0;
                    conn = open(info.url, "GET", 0);
                    code = conn.getResponseCode();
                }
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                boolean append = code == 206 && from > 0;
                if (!append) {
                    from = 0;
                }
                long length = conn.getContentLengthLong();
                info.downloadedSize = from;
                info.fileSize = length >= 0 ? from + length : 0;
                setStatus(info, DownloadFileInfo.STATUS_PREPARED);
                setStatus(info, DownloadFileInfo.STATUS_DOWNLOADING);
                if (paused) {
                    // Paused (or deleted) while connecting: leave the file as it is.
                    tasks.remove(info.url);
                    setStatus(info, DownloadFileInfo.STATUS_PAUSED);
                    return;
                }
                long lastTick = System.currentTimeMillis();
                long lastBytes = from;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while (!paused && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        info.downloadedSize += read;
                        long now = System.currentTimeMillis();
                        if (now - lastTick >= PROGRESS_INTERVAL_MS) {
                            float bytesPerSecond = (info.downloadedSize - lastBytes) * 1000f / (now - lastTick);
                            lastTick = now;
                            lastBytes = info.downloadedSize;
                            notifyProgress(info, bytesPerSecond);
                        }
                    }
                }
                tasks.remove(info.url);
                if (paused) {
                    setStatus(info, DownloadFileInfo.STATUS_PAUSED);
                } else {
                    if (info.fileSize <= 0) {
                        info.fileSize = info.downloadedSize;
                    }
                    if (info.downloadedSize < info.fileSize) {
                        throw new IOException("connection closed at " + info.downloadedSize + " of " + info.fileSize);
                    }
                    setStatus(info, DownloadFileInfo.STATUS_COMPLETED);
                }
            } catch (IOException | RuntimeException e) {
                tasks.remove(info.url);
                if (paused) {
                    setStatus(info, DownloadFileInfo.STATUS_PAUSED);
                    return;
                }
                Log.w(TAG, "download " + info.url, e);
                fail(info, e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    }

    // ---- telling the listeners (main thread) ----

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void setStatus(DownloadFileInfo info, int status) {
        if (!isKnown(info)) {
            return; // deleted meanwhile
        }
        info.status = status;
        if (status != DownloadFileInfo.STATUS_PREPARING && status != DownloadFileInfo.STATUS_DOWNLOADING) {
            save();
        }
        notifyStatus(info);
    }

    private void notifyStatus(final DownloadFileInfo info) {
        final int status = info.status;
        post(() -> {
            for (OnFileDownloadStatusListener l : statusListeners) {
                switch (status) {
                    case DownloadFileInfo.STATUS_WAITING: l.onFileDownloadStatusWaiting(info); break;
                    case DownloadFileInfo.STATUS_PREPARING: l.onFileDownloadStatusPreparing(info); break;
                    case DownloadFileInfo.STATUS_PREPARED: l.onFileDownloadStatusPrepared(info); break;
                    case DownloadFileInfo.STATUS_DOWNLOADING: l.onFileDownloadStatusDownloading(info, 0f, -1); break;
                    case DownloadFileInfo.STATUS_PAUSED: l.onFileDownloadStatusPaused(info); break;
                    case DownloadFileInfo.STATUS_COMPLETED: l.onFileDownloadStatusCompleted(info); break;
                    default: break;
                }
            }
            for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
        });
    }

    private void notifyProgress(final DownloadFileInfo info, float bytesPerSecond) {
        final float speedKB = bytesPerSecond / 1024f;
        final long remaining = info.fileSize > 0 && bytesPerSecond > 0 ? (long) ((info.fileSize - info.downloadedSize) / bytesPerSecond) : -1;
        post(() -> {
            for (OnFileDownloadStatusListener l : statusListeners) l.onFileDownloadStatusDownloading(info, speedKB, remaining);
            for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOADED_SIZE);
        });
    }

    private void fail(final DownloadFileInfo info, Exception cause) {
        if (!isKnown(info)) {
            return;
        }
        info.status = DownloadFileInfo.STATUS_ERROR;
        save();
        final OnFileDownloadStatusListener.FileDownloadStatusFailReason reason =
                new OnFileDownloadStatusListener.FileDownloadStatusFailReason("下载失败：" + cause.getMessage(), cause);
        post(() -> {
            for (OnFileDownloadStatusListener l : statusListeners) l.onFileDownloadStatusFailed(info.url, info, reason);
            for (OnDownloadFileChangeListener l : changeListeners) l.onDownloadFileUpdated(info, OnDownloadFileChangeListener.Type.DOWNLOAD_STATUS);
        });
    }

    // ---- names and the saved list ----

    private static String nameFromDisposition(String disposition) {
        if (disposition == null) {
            return null;
        }
        int at = disposition.toLowerCase().indexOf("filename=");
        if (at < 0) {
            return null;
        }
        String name = disposition.substring(at + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) name = name.substring(0, end);
        name = clean(name.replace("\"", ""));
        return name.isEmpty() ? null : name;
    }

    private static String nameFromUrl(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
        }
        name = clean(name);
        return name.isEmpty() ? "download_" + Integer.toHexString(url.hashCode()) : name;
    }

    private static String clean(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    /** A name no file in dir and no other download there has yet: "a.mp4", "a(1).mp4", ... */
    private String uniqueName(String dir, String name) {
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        String candidate = name;
        for (int i = 1; isTaken(dir, candidate); i++) {
            candidate = base + "(" + i + ")" + ext;
        }
        return candidate;
    }

    private boolean isTaken(String dir, String name) {
        if (new File(dir, name).exists()) {
            return true;
        }
        for (DownloadFileInfo info : files.values()) {
            if (info.saveDir.equals(dir) && info.fileName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void load() {
        if (!recordFile.isFile()) {
            return;
        }
        try (InputStream in = new java.io.FileInputStream(recordFile)) {
            byte[] data = new byte[(int) recordFile.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) off += n;
            JSONArray array = new JSONArray(new String(data, 0, off, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                DownloadFileInfo info = DownloadFileInfo.fromJson(array.getJSONObject(i));
                File file = info.file();
                if (info.status == DownloadFileInfo.STATUS_COMPLETED) {
                    if (!file.isFile()) info.status = DownloadFileInfo.STATUS_FILE_NOT_EXIST;
                } else if (info.status != DownloadFileInfo.STATUS_ERROR) {
                    // The app stopped while this one was queued or running.
                    info.status = DownloadFileInfo.STATUS_PAUSED;
                    info.downloadedSize = file.isFile() ? file.length() : 0;
                }
                files.put(info.url, info);
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + recordFile, e);
        }
    }

    private void save() {
        synchronized (files) {
            try {
                JSONArray array = new JSONArray();
                for (DownloadFileInfo info : files.values()) {
                    JSONObject json = info.toJson();
                    array.put(json);
                }
                File dir = recordFile.getParentFile();
                if (dir != null && !dir.isDirectory()) dir.mkdirs();
                File tmp = new File(dir, recordFile.getName() + ".tmp");
                try (OutputStream out = new FileOutputStream(tmp)) {
                    out.write(array.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (!tmp.renameTo(recordFile)) {
                    throw new IOException("rename " + tmp);
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot write " + recordFile, e);
            }
        }
    }
}
