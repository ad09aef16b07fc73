package com.galvivo.stub.thunder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galvivo.event.BtDownloadEvent;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.OnThunderListener;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the BT/thunder plug-in (IThunderProvider), whose engine can't be had. It keeps
 * tasks in memory and fetches their data over HTTP into a folder of each task's own under its
 * save folder (getExternalFilesDir("thunder"), else filesDir/thunder):
 * - an http/https/ftp link: the file itself;
 * - a magnet: the torrent named by its "xs" parameter, saved as &lt;name&gt;.torrent;
 * - a local .torrent file: its files, from the torrent's web seed ("url-list").
 * Status as in ThunderTaskModel: 0 waiting or paused, 1 running, 2 done, 3 failed. Each change
 * of status (and progress, once a second) posts a BtDownloadEvent so the task list reloads.
 */
public class ThunderProviderStandIn implements IThunderProvider {

    private static final String[] MEDIA = {".mp4", ".mkv", ".avi", ".rmvb", ".rm", ".flv", ".mov",
            ".wmv", ".ts", ".m3u8", ".3gp", ".mpg", ".mpeg", ".webm", ".m4v"};

    private final File saveDir;
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final List<OnThunderListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, int[]> selections = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long nextId = 1;

    public ThunderProviderStandIn(Context context) {
        File dir = context.getExternalFilesDir("thunder");
        saveDir = dir != null ? dir : new File(context.getFilesDir(), "thunder");
        saveDir.mkdirs();
    }

    private class Task {
        final ThunderTaskModel model = new ThunderTaskModel();
        File dir;
        volatile boolean stopped;
        Thread thread;
        long lastEvent;
    }

    // ---------------------------------------------------------------- tasks

    @Override
    public void prepare() {
    }

    @Override
    public void addListener(OnThunderListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void processTask(String url) {
        startTask(url);
    }

    @Override
    public long getTaskId(String url) {
        Task task = find(url);
        return task == null ? -1 : Long.parseLong(task.model.getTaskId());
    }

    @Override
    public synchronized long startTask(String url) {
        Task task = find(url);
        if (task == null) task = create(url, null, null, null);
        run(task);
        return Long.parseLong(task.model.getTaskId());
    }

    @Override
    public void stopTask(String url) {
        Task task = find(url);
        if (task != null && task.model.getStatus() != 2) {
            task.stopped = true;
            setStatus(task, 0);
        }
    }

    @Override
    public void removeTask(String url) {
        Task task = find(url);
        if (task != null) {
            task.stopped = true;
            tasks.remove(task);
            changed(task, true);
        }
    }

    @Override
    public void prepareTask(String url) {
        if (find(url) == null) create(url, null, null, null);
    }

    @Override
    public synchronized void addTask(String url, String originUrl, String fileName, String extra, String videoPath) {
        Task task = find(url);
        if (task == null) task = create(url, fileName, extra, videoPath);
        if (extra != null) task.model.setExtra(extra);
        if (videoPath != null) task.model.setVideoPath(videoPath);
        run(task);
    }

    @Override
    public ThunderTaskModel startPlayTask(String url) {
        return getTaskInfo(startTask(url));
    }

    @Override
    public void startTorrentTask(String torrentPath, int[] selectedIndexes) {
        selections.put(torrentPath, selectedIndexes);
        startTask(torrentPath);
    }

    @Override
    public int[] getSelectedIndexes(String torrentPath) {
        int[] selected = selections.get(torrentPath);
        if (selected != null) return selected;
        TorrentInfo info = getTorrentInfo(torrentPath);
        int count = info == null ? 0 : info.fileInfos.length;
        int[] all = new int[count];
        for (int i = 0; i < count; i++) all[i] = i;
        return all;
    }

    @Override
    public void cancelTask(String taskId) {
        for (Task task : tasks) {
            if (task.model.getTaskId().equals(taskId) && task.model.getStatus() != 2) {
                task.stopped = true;
                setStatus(task, 0);
            }
        }
    }

    @Override
    public void deleteTasks(List<String> taskIds) {
        for (Task task : tasks) {
            if (taskIds.contains(task.model.getTaskId())) {
                task.stopped = true;
                tasks.remove(task);
                delete(task.dir);
            }
        }
        changed(null, true);
    }

    @Override
    public void clearAllTasks() {
        for (Task task : tasks) {
            task.stopped = true;
        }
        tasks.clear();
        changed(null, true);
    }

    @Override
    public ThunderTaskModel getTaskInfo(long taskId) {
        for (Task task : tasks) {
            if (task.model.getTaskId().equals(String.valueOf(taskId))) return task.model;
        }
        return null;
    }

    @Override
    public ThunderTaskModel getTaskByUrl(String url) {
        Task task = find(url);
        return task == null ? null : task.model;
    }

    @Override
    public List<ThunderTaskModel> getTasks() {
        return getAllTasks();
    }

    @Override
    public List<ThunderTaskModel> getAllTasks() {
        List<ThunderTaskModel> list = new ArrayList<>();
        for (Task task : tasks) list.add(task.model);
        return list;
    }

    @Override
    public List<ThunderTaskModel> getRunningTasks(int type) {
        List<ThunderTaskModel> list = new ArrayList<>();
        for (Task task : tasks) if (task.model.getStatus() != 2) list.add(task.model);
        return list;
    }

    @Override
    public List<ThunderTaskModel> getFinishedTasks(int type) {
        List<ThunderTaskModel> list = new ArrayList<>();
        for (Task task : tasks) if (task.model.getStatus() == 2) list.add(task.model);
        return list;
    }

    @Override
    public int getCount(int status) {
        int count = 0;
        for (Task task : tasks) if (task.model.getStatus() == status) count++;
        return count;
    }

    // ---------------------------------------------------------------- files and names

    @Override
    public TorrentInfo getTorrentInfo(String torrentPath) {
        try {
            Map<String, Object> info = torrentInfoDict(readTorrent(torrentPath));
            List<String> names = fileNames(info);
            TorrentInfo result = new TorrentInfo();
            result.fileInfos = new TorrentSubInfo[names.size()];
            for (int i = 0; i < names.size(); i++) {
                result.fileInfos[i] = new TorrentSubInfo();
                result.fileInfos[i].fileName = names.get(i);
                result.fileInfos[i].fileIndex = i;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isPlayableFile(String fileName) {
        if (fileName == null) return false;
        String name = fileName.toLowerCase();
        for (String ext : MEDIA) {
            if (name.endsWith(ext)) return true;
        }
        return false;
    }

    @Override
    public String getFileName(String url) {
        if (url == null) return null;
        if (url.startsWith("magnet:")) {
            String dn = magnetParam(url, "dn");
            return (dn != null ? dn : Integer.toHexString(url.hashCode())) + ".torrent";
        }
        String path = url.contains("://") ? Uri.parse(url).getPath() : url;
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? Integer.toHexString(url.hashCode()) : Uri.decode(name);
    }

    @Override
    public String getSavePath(String url) {
        Task task = find(url);
        return (task != null ? task.dir : saveDir).getAbsolutePath();
    }

    @Override
    public String getPlayUrl(String localPath) {
        return localPath;
    }

    @Override
    public String getBtPlayUrl(String torrentPath, int fileIndex) {
        try {
            Map<String, Object> info = torrentInfoDict(readTorrent(torrentPath));
            Task task = find(torrentPath);
            return new File(task != null ? task.dir : saveDir, fileNames(info).get(fileIndex)).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- work

    private Task find(String url) {
        if (url == null) return null;
        for (Task task : tasks) {
            if (url.equals(task.model.getUrl())) return task;
        }
        return null;
    }

    private synchronized Task create(String url, String fileName, String extra, String videoPath) {
        Task task = new Task();
        ThunderTaskModel model = task.model;
        model.setTaskId(String.valueOf(nextId++));
        model.setUrl(url);
        String name = fileName != null && !fileName.isEmpty() ? fileName : getFileName(url);
        if (isTorrentFile(url)) {
            try {
                name = (String) torrentInfoDict(readTorrent(url)).get("name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        model.setName(name);
        model.setTitle(name);
        model.setExtra(extra);
        model.setVideoPath(videoPath);
        task.dir = new File(saveDir, model.getTaskId());
        model.setLocalPath(new File(task.dir, name).getAbsolutePath());
        tasks.add(task);
        changed(task, true);
        return task;
    }

    private void run(final Task task) {
        if (task.model.getStatus() == 1 || task.model.getStatus() == 2) return;
        task.stopped = false;
        setStatus(task, 1);
        task.thread = new Thread(() -> {
            try {
                String url = task.model.getUrl();
                if (url.startsWith("magnet:")) {
                    String xs = magnetParam(url, "xs");
                    if (xs == null) throw new IOException("magnet without xs: " + url);
                    fetch(task, xs, new File(task.model.getLocalPath()), 0);
                } else if (isTorrentFile(url)) {
                    downloadTorrentFiles(task, url);
                } else {
                    fetch(task, url, new File(task.model.getLocalPath()), 0);
                }
                if (!task.stopped) setStatus(task, 2);
            } catch (Exception e) {
                e.printStackTrace();
                if (!task.stopped) {
                    task.model.setErrorCode(e instanceof HttpError ? ((HttpError) e).code : -1);
                    setStatus(task, 3);
                }
            }
        });
        task.thread.start();
    }

    /** Downloads the selected files of a torrent from its web seed. */
    private void downloadTorrentFiles(Task task, String torrentPath) throws Exception {
        Map<String, Object> torrent = readTorrent(torrentPath);
        Map<String, Object> info = torrentInfoDict(torrent);
        Object seeds = torrent.get("url-list");
        String seed = seeds instanceof List ? (String) ((List<?>) seeds).get(0) : (String) seeds;
        if (seed == null) throw new IOException("torrent without web seed: " + torrentPath);
        List<String> names = fileNames(info);
        List<Long> lengths = fileLengths(info);
        int[] selected = getSelectedIndexes(torrentPath);
        long total = 0;
        for (int index : selected) total += lengths.get(index);
        task.model.setTotalSize(total);
        long done = 0;
        for (int index : selected) {
            if (task.stopped) return;
            // BEP 19: a seed url ending in "/" takes the torrent's path; a single file's seed is the file
            String url = seed.endsWith("/") ? seed + encodePath(names.get(index))
                    : names.size() == 1 && !info.containsKey("files") ? seed
                    : seed + "/" + encodePath(names.get(index));
            done += fetch(task, url, new File(task.dir, names.get(index)), done);
        }
    }

    /** Fetches url into file, resuming a partial file by Range; returns the file's length. */
    private long fetch(Task task, String url, File file, long before) throws IOException {
        file.getParentFile().mkdirs();
        long have = file.exists() ? file.length() : 0;
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
        boolean append = false;
        if (conn instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) conn).getResponseCode();
            if (code == 416) return have;
            if (code >= 400) throw new HttpError(code, url);
            append = code == 206;
        }
        if (!append) have = 0;
        long length = conn.getContentLength();
        if (before == 0 && task.model.getTotalSize() <= 0 && length > 0) {
            task.model.setTotalSize(have + length);
        }
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while (!task.stopped && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                have += len;
                task.model.setDownloadedSize(before + have);
                changed(task, false);
            }
        }
        return have;
    }

    private void setStatus(Task task, int status) {
        task.model.setStatus(status);
        changed(task, true);
    }

    private void changed(Task task, boolean always) {
        long now = System.currentTimeMillis();
        if (!always && task != null && now - task.lastEvent < 1000) return;
        if (task != null) task.lastEvent = now;
        mainHandler.post(() -> EventBus.getDefault().post(new BtDownloadEvent()));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    private static boolean isTorrentFile(String url) {
        return url != null && !url.contains("://") && !url.startsWith("magnet:")
                && url.toLowerCase().endsWith(".torrent");
    }

    /** A parameter of a magnet link (an opaque URI, which Uri can't query). */
    private static String magnetParam(String magnet, String key) {
        int query = magnet.indexOf('?');
        for (String pair : magnet.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) return Uri.decode(pair.substring(eq + 1));
        }
        return null;
    }

    private static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (sb.length() > 0) sb.append('/');
            sb.append(Uri.encode(part));
        }
        return sb.toString();
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code, String url) {
            super("HTTP " + code + ": " + url);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- torrents

    /** Reads a torrent from a local path, a URL, or a magnet's "xs" (or its finished task). */
    private Map<String, Object> readTorrent(String path) throws IOException {
        Task task = find(path);
        if (task != null && path.startsWith("magnet:") && task.model.getStatus() == 2) {
            path = task.model.getLocalPath();
        } else if (path.startsWith("magnet:")) {
            path = magnetParam(path, "xs");
        }
        if (path == null) throw new IOException("no torrent");
        InputStream in = path.contains("://") ? new URL(path).openStream()
                : new FileInputStream(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) bytes.write(buffer, 0, len);
        } finally {
            in.close();
        }
        Object value = new Bencode(bytes.toByteArray()).next();
        if (!(value instanceof Map)) throw new IOException("not a torrent: " + path);
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) value;
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> torrentInfoDict(Map<String, Object> torrent) throws IOException {
        Object info = torrent.get("info");
        if (!(info instanceof Map)) throw new IOException("torrent without info");
        return (Map<String, Object>) info;
    }

    /** The torrent's file paths: its name for one file, name/path... for several. */
    private static List<String> fileNames(Map<String, Object> info) {
        List<String> names = new ArrayList<>();
        String name = (String) info.get("name");
        Object files = info.get("files");
        if (!(files instanceof List)) {
            names.add(name);
            return names;
        }
        for (Object file : (List<?>) files) {
            StringBuilder sb = new StringBuilder(name);
            for (Object part : (List<?>) ((Map<?, ?>) file).get("path")) sb.append('/').append(part);
            names.add(sb.toString());
        }
        return names;
    }

    private static List<Long> fileLengths(Map<String, Object> info) {
        List<Long> lengths = new ArrayList<>();
        Object files = info.get("files");
        if (!(files instanceof List)) {
            lengths.add((Long) info.get("length"));
            return lengths;
        }
        for (Object file : (List<?>) files) lengths.add((Long) ((Map<?, ?>) file).get("length"));
        return lengths;
    }

    /** Just enough bencode: integers, strings (as UTF-8 text), lists and dictionaries. */
    private static class Bencode {
        private final byte[] data;
        private int pos;

        Bencode(byte[] data) {
            this.data = data;
        }

        Object next() throws IOException {
            if (pos >= data.length) throw new IOException("bencode: unexpected end");
            byte b = data[pos];
            if (b == 'i') {
                int end = indexOf('e', ++pos);
                long value = Long.parseLong(new String(data, pos, end - pos, StandardCharsets.US_ASCII));
                pos = end + 1;
                return value;
            }
            if (b == 'l') {
                pos++;
                List<Object> list = new ArrayList<>();
                while (data[pos] != 'e') list.add(next());
                pos++;
                return list;
            }
            if (b == 'd') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                while (data[pos] != 'e') {
                    String key = (String) next();
                    map.put(key, next());
                }
                pos++;
                return map;
            }
            int colon = indexOf(':', pos);
            int len = Integer.parseInt(new String(data, pos, colon - pos, StandardCharsets.US_ASCII));
            String value = new String(data, colon + 1, len, StandardCharsets.UTF_8);
            pos = colon + 1 + len;
            return value;
        }

        private int indexOf(char c, int from) throws IOException {
            for (int i = from; i < data.length; i++) if (data[i] == c) return i;
            throw new IOException("bencode: missing '" + c + "'");
        }
    }
}
