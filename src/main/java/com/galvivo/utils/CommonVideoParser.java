/*
 * Turns a video URL into a playable one, starting and polling thunderProvider tasks when the URL
 * needs them. parse classifies the URL with getUrlType and resolves a play URL. It then either
 * answers the listener at once or enters one of three polling loops. Each loop step is a Handler
 * message that reruns checkThunderTask, checkBtDownload or checkNormalDownload one second later,
 * until the task passes sizeThreshold, the retries run out or the listener is cleared. Retry
 * counters, paths and the listener are per-parse state that resetState restores, and the steps run
 * on the Looper of the thread that created the instance.
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.galvivo.db.service.DownloadService;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigDownloadBt;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.plugin.thunder.TorrentSubInfo;
import com.galvivo.utils.debug.DLog;

import java.util.ArrayList;
import java.util.List;

import org.wlf.filedownloader.util.FileUtil;

public class CommonVideoParser extends Handler{
    /**
     * These are the message what values that scheduleCheck posts and that handleMessage routes
     * back to the matching check method.
     */
    public final int checkThunderMsg = 1000;
    public final int checkBtMsg = 1001;
    public final int checkNormalMsg = 1002;

    /**
     * Reset from getTorrentTime and reduced by one on each checkThunderTask call, so with
     * one-second spacing it roughly counts seconds.
     */
    private int parseRetries;//迅雷种子解析时间（次数）
    /**
     * Reset from getPlayTime and reduced by one on each checkBtDownload or checkNormalDownload
     * call.
     */
    private int downloadRetries;//迅雷下载重试时间（次数）
    private boolean preferBt = true;//优先播放BT
    private String sourceUrl, playUrl, currentPlayUrl, localPath;
    private String logTag = CommonVideoParser.class.getSimpleName();
    private long taskId, lastTaskId = -1;
    /**
     * Both configs are loaded once at construction. downloadConfig feeds resetState, and
     * parseConfig feeds the getForceThunder decisions.
     */
    private ConfigDownloadBt downloadConfig = ConfigDownloadBt.loadConfig();//下载配置
    private ConfigDownloadBt parseConfig =  ConfigDownloadBt.loadConfig();//解析器配置
    private OnParserListener listener;
    /**
     * Static, so it is shared by all instances. Every resetState overwrites it with getMinSize() *
     * 1024; for example, a min size of 5120 gives 5,242,880 bytes.
     */
    public static long sizeThreshold = 10 * 1024 * 1024;//最小下载大小：10*1024*1024
    private IThunderProvider thunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);

    public CommonVideoParser() {

    }

    public static CommonVideoParser create() {
        return new CommonVideoParser();
    }

    /**
     * Runs at the start of every parse and at every outcome. Clearing listener makes a pending
     * thunder or BT step stop, and removing the three messages cancels any loop left from an
     * earlier parse.
     */
    private void resetState() {
        localPath = null;
        lastTaskId = -1;
        preferBt = downloadConfig.getThunderEnable();
        parseRetries = downloadConfig.getTorrentTime();
        downloadRetries = downloadConfig.getPlayTime();
        sizeThreshold = downloadConfig.getMinSize() * 1024;
        this.listener = null;
        removeMessages(checkBtMsg);
        removeMessages(checkThunderMsg);
        removeMessages(checkNormalMsg);
    }


    /**
     * 解析
     * @param directDownload 直接下载，不解析
     * @param url
     */
    public void parse(boolean directDownload, String url, OnParserListener listener) {
        // When the thunder feature is off, the raw URL goes straight to onSuccess without a state
        // reset.
        if(!SPConst.thunderEnabled) {
            listener.onSuccess(url);
            return;
        }
        resetState();
        this.sourceUrl = url;
        this.listener = listener;

        // Types 7 (magnet), 6 (http torrent) and 3 (thunder) use the task loop, which starts the
        // task from the original sourceUrl; playUrl only reaches onStart. Other types use the
        // normal download loop only when the download is not direct, forceThunder is on, the type
        // is not 0 and the URL has no m3u8. Anything else succeeds at once.
        int type = getUrlType(url);
        playUrl = resolvePlayUrl(type, url);
        if(type == 7 || type == 6 || type == 3) {
            this.listener.onStart(playUrl);
            checkThunderTask();
        }else {
            if(!directDownload && parseConfig.getForceThunder() && type != 0 && !url.contains("m3u8")) {
                this.listener.onStart(playUrl);
                checkNormalDownload();
            }else {
                this.listener.onSuccess(playUrl);
            }
        }
    }


    /**
     * Types 0, 2, 4 and 7 come back unchanged. Any exception turns the result into an empty string
     * instead of propagating.
     */
    private String resolvePlayUrl(int type, String url) {
        try {
            IP2pProvider p2pProvider = (IP2pProvider) ComponentManager.getInstance().getProvider(IP2pProvider.class);
            switch (type) {
                case 1:
                    url = NetHelper.toFullUrl(url);
                    break;
                case 3:
                    // Removes the scheme, Base64-decodes the rest, then drops the first two and
                    // the last two characters of the decoded text.
                    url = url.replace("thunder://", "");
                    byte[] bytes = Base64.decode(url, Base64.DEFAULT);
                    url = new String(bytes);
                    url = url.substring(2, url.length() - 2);
                    break;
                case 5:
                case 6:
                    if(p2pProvider != null) {
                        url = p2pProvider.getTorrentPlayUrl(url);
                    }
                    break;
                case 7:
                    break;
                case 8:
                    String decodedUrl = decodeCvodUrl(url);
                    // A type 8 URL starts with "cvod", so the p2p URL is returned whenever a
                    // provider exists. Without a provider, the original cvod URL is returned, not
                    // the decoded one.
                    if (!url.startsWith("http") && p2pProvider != null) {
                        DLog.d("播放方式:BT url=" + decodedUrl);
                        return p2pProvider.getP2pPlayUrl(decodedUrl);
                    }
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
            url = "";
        }
        return url;
    }


    /**
     * Static conversion: cvod URLs become domain plus path, URLs containing torrent are returned
     * as they are, and everything else gives null.
     */
    public static String toPlayUrl(String playUrl) {
        if(TextUtils.isEmpty(playUrl)) {
            return null;
        }

        if(playUrl.startsWith("cvod")) {
            return decodeCvodUrl(playUrl);
        }else if(playUrl.contains("torrent")) {
            return playUrl;
        }
        return null;
    }

    public void pauseTask() {
        // currentPlayUrl is set by the download loops and is not cleared by resetState, so this
        // acts on the last task that was polled.
        if(!TextUtils.isEmpty(currentPlayUrl)) {
            int type = getUrlType(currentPlayUrl);
            if(type == 6 || parseConfig.getForceThunder()) {
                thunderProvider.stopTask(currentPlayUrl);
            }
        }
    }

    public void startDownload() {
        if(!TextUtils.isEmpty(currentPlayUrl)) {
            int type = getUrlType(currentPlayUrl);
            // The task is removed only when DownloadService holds no record for the URL, so tasks
            // kept as downloads survive.
            if(DownloadService.getRecordByUrl(currentPlayUrl) == null) {
                if(type == 6 || parseConfig.getForceThunder()) {
                    thunderProvider.removeTask(currentPlayUrl);
                }
            }
        }
    }

    private void checkThunderTask() {
        // Reuses the task that already exists for sourceUrl. When getTaskId gives -1, a new task
        // is started instead.
        taskId = thunderProvider.getTaskId(sourceUrl);
        if (taskId == -1) {
            taskId = thunderProvider.startTask(sourceUrl);
        }

        // A retry is consumed before the listener check, so a poll after stop still counts down
        // once.
        parseRetries--;
        if(listener == null) {
            resetState();
            return;
        }

        ThunderTaskModel task = thunderProvider.getTaskInfo(taskId);
        // A status of 2, or a local file that already exists, is treated as parsing being
        // finished.
        if (task.getStatus() == 2 || FileUtil.isFileExist(task.getLocalPath())) {
            //解析完成
            if (hasPlayableFile(sourceUrl)) {
                localPath = task.getLocalPath();
                // onPlayable lets the listener use the torrent file itself. When it returns true,
                // nothing else runs and the state stays as it is until the next parse or stop.
                boolean playable = listener.onPlayable(localPath);
                if(!playable) {
                    // preferBt comes from getThunderEnable. When it is on, the torrent contents
                    // are downloaded and polled. When it is off, the torrent path goes to the p2p
                    // provider through the type 5 branch of resolvePlayUrl.
                    if(preferBt) {
                        checkBtDownload();
                    }else {
                        String tmp = resolvePlayUrl(5, localPath);
                        listener.onSuccess(tmp);
                        resetState();
                    }
                }
            } else {
                listener.onFailure(sourceUrl, "没有可播放文件");
                resetState();
            }
        } else {
            // Example: a torrent time of 30 allows about 30 one-second checks before the timeout
            // failure.
            if(parseRetries > 0) {
                scheduleCheck(checkThunderMsg);
            } else {
                listener.onFailure(sourceUrl, "解析超时啦");
                resetState();
            }
        }
    }


    /**
     * 循环检测，直到有速度、超时失败,此时容器已解析完毕
     */
    public void checkBtDownload() {
        // Counted down before any check. The checks then run in order: listener, torrent file,
        // retries and playable files.
        downloadRetries--;
        List<TorrentSubInfo> subInfos = getTorrentSubInfos(localPath);

        if(listener == null) {
            resetState();
            return;
        }

        if (TextUtils.isEmpty(localPath) || !FileUtil.isFileExist(localPath)) {
            listener.onFailure(localPath, "检测到种子为空");
            resetState();
            return;
        }

        // Example: a play time of 20 fails on the twentieth call, so at most 19 calls reach the
        // task check.
        if(downloadRetries <= 0) {
            listener.onFailure(localPath, "下载视频超时啦");
            resetState();
            return;
        }

        if (subInfos.isEmpty()) {
            listener.onFailure(localPath, "没有可播放文件啦");
            resetState();
            return;
        }

        // Reuses the task already keyed by the torrent path, or else starts one and reads its info
        // by the new id.
        ThunderTaskModel task = thunderProvider.getTaskByUrl(localPath);
        if(task == null) {
            lastTaskId = thunderProvider.startTask(localPath);
            task = thunderProvider.getTaskInfo(lastTaskId);
        }
        currentPlayUrl = localPath;
        DLog.d(logTag, "downloadAndCheckBT download size=" + task.getDownloadedSize() + " playUrl=" + currentPlayUrl);

        //下载中或已完成，且已下载大小超过最小下载大小
        if ((task.getStatus() == 1 || task.getStatus() == 2)
                && task.getDownloadedSize() > sizeThreshold) {
            // Plays the first playable file of the torrent, using its fileIndex in torrent order.
            String url = thunderProvider.getBtPlayUrl(localPath, subInfos.get(0).fileIndex);
            DLog.d(logTag, "downloadAndCheckBT download size=" + task.getDownloadedSize() + " playUrl=" + url);
            listener.onSuccess(url);
            resetState();
        } else {
            scheduleCheck(checkBtMsg);
        }
    }

    /**
     * Polls the same way as checkBtDownload, but for playUrl and without torrent inspection. The
     * URL is served through getPlayUrl on the task's local path.
     */
    public void checkNormalDownload() {
        downloadRetries--;
        if (downloadRetries <= 0) {
            listener.onFailure(localPath, "下载视频超时啦");
            resetState();
            return;
        }

        ThunderTaskModel task = thunderProvider.getTaskByUrl(playUrl);
        if(task == null) {
            lastTaskId = thunderProvider.startTask(playUrl);
            task = thunderProvider.getTaskInfo(lastTaskId);
        }

        DLog.d(logTag, "downloadAndCheckNormal download size=" + task.getDownloadedSize() + " =" + playUrl);
        currentPlayUrl = playUrl;

        if ((task.getStatus() == 1 || task.getStatus() == 2)
                && task.getDownloadedSize() > sizeThreshold) {
            String url = thunderProvider.getPlayUrl(task.getLocalPath());
            DLog.d(logTag, "downloadAndCheckNormal download size=" + task.getDownloadedSize() + " playUrl=" + url);
            listener.onSuccess(url);
            resetState();
        } else {
            scheduleCheck(checkNormalMsg);
        }
    }

    /**
     * Returns only the files the provider reports as playable, in torrent order. The list is empty
     * when the torrent info or its file list is missing.
     */
    public List<TorrentSubInfo> getTorrentSubInfos(String torrentPath) {
        TorrentInfo torrentInfo = thunderProvider.getTorrentInfo(torrentPath);
        List<TorrentSubInfo> infos = new ArrayList<>();
        if (torrentInfo != null && torrentInfo.fileInfos != null) {
            for (int i = 0; i < torrentInfo.fileInfos.length; i++) {
                boolean playable = thunderProvider.isPlayableFile(torrentInfo.fileInfos[i].fileName);
                if (playable) {
                    infos.add(torrentInfo.fileInfos[i]);
                }
            }
        }
        return infos;
    }

    private static String decodeCvodUrl(String host) {
        String content = host.replace("cvod://", "");
        byte[] bytes = Base64.decode(content, Base64.DEFAULT);
        String decodeUrl = new String(bytes);
        String path;
        // The decoded text is split on "||". With two or more parts and a first part that parses
        // as the integer 1, "&priv=1" is appended to the second part; for example, "1||/v?id=5"
        // becomes domain + "/v?id=5&priv=1". A single part uses the whole decoded text, and a
        // non-numeric first part throws NumberFormatException.
        String[] arr = decodeUrl.split("\\|\\|");
        boolean flag = arr.length > 1 && Integer.parseInt(arr[0]) == 1;
        if (arr.length > 1) {
            path = arr[1] + (flag ? "&priv=1" : "");
        } else {
            path = decodeUrl;
        }
        // The path is prefixed with the configured p2p domain, or with GCDefaultConst.p2pDomain
        // when no domain is configured.
        String domain = GlobalConfig.getInstance().getString("config.p2p.domain", GCDefaultConst.p2pDomain);
        return domain + path;
    }


    /**
     * 返回资源类型
     *
     * @param url
     * @return
     */
    public static int getUrlType(String url) {
        // The checks run in order, so an http URL containing torrent returns 6 even when it also
        // contains the base URL. Only other base-URL links can return 5 or 0.
        if(url.startsWith("magnet")) {
            return 7;
        }
        if(url.startsWith("cvod")) {
            return 8;
        }
        if(url.startsWith("http") && url.contains("torrent")) {
            return 6;
        }
        if(url.startsWith("ftp")) {
            return 2;
        }
        if(url.startsWith("ed2k://")) {
            return 4;
        }
        if(url.startsWith("thunder")) {
            return 3;
        }
        if(url.contains(BaseConst.getBaseUrl())) {
            if(url.contains("torrent")) {
                return 5;
            }
            return 0;
        }
        return 1;
    }


    public static String getTypeLabel(String path) {
        int type = getUrlType(path);
        String label = "";
        switch (type) {
            case 0:
            case 1:
                // Types 0 and 1 are labelled with their upper-cased file suffix.
                label = FileUtil.getFileSuffix(path).toUpperCase();
                break;
            case 2:
                label = "FTP";
                break;
            case 3:
                label = "迅雷";
                break;
            case 4:
                label = "电驴";
                break;
            case 5:
            case 6:
                label = "BT";
                break;
            case 7:
                label = "磁力";
                break;
            case 8:
                label = "CVOD";
                break;
            default:
                label = "视频";
                break;

        }
        return label;
    }


    /**
     * 含播放文件为true
     *
     * @param torrentOrTorPath
     * @return
     */
    public static boolean hasPlayableFile(String torrentOrTorPath) {
        IThunderProvider thunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
        // Only paths ending in "torrent" are inspected. An unreadable torrent counts as not
        // playable, a torrent with no file list counts as playable, and every other path counts as
        // playable.
        if (torrentOrTorPath.endsWith("torrent")) {//是否种子文件
            TorrentInfo torrenInfo = thunderProvider.getTorrentInfo(torrentOrTorPath);
            if (torrenInfo == null) {
                return false;
            }
            if (torrenInfo.fileInfos == null) {
                return true;
            } else {
                for (int j = 0; j < torrenInfo.fileInfos.length; j++) {
                    boolean playable = thunderProvider.isPlayableFile(torrenInfo.fileInfos[j].fileName);
                    if (playable) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }


    public static boolean isVideoFile(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }

        url = url.toLowerCase();
        // Matches substrings anywhere in the lower-cased URL, so any URL containing "rm" or "mp4"
        // anywhere returns true.
        if(url.contains("mp4") || url.contains("rmvb") || url.contains("rm")
                || url.contains("avi") || url.contains("mkv") || url.contains("3gp")
                || url.contains("flv") || url.contains("wmv")) {
            return true;
        }
        return false;
    }

    private void scheduleCheck(int when) {
        // Removing the message first keeps at most one pending check per loop.
        removeMessages(when);
        sendEmptyMessageDelayed(when, 1000);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case checkThunderMsg:
                checkThunderTask();
                break;
            case checkBtMsg:
                checkBtDownload();
                break;
            case checkNormalMsg:
                checkNormalDownload();
                break;
        }

    }

    /**
     * The defaults only log. onPlayable returns false by default, so checkThunderTask goes on to
     * the BT download or the p2p URL.
     */
    public abstract static class OnParserListener {

        public void onStart(String parsePath) {
            DLog.d("开始解析：" + parsePath);
        }

        public void onFailure(String parsePath, String reason) {
            DLog.d("解析失败：" + parsePath);
        }

        public boolean onPlayable(String parsePath) {
            DLog.d("解析成功：" + parsePath);
            return false;
        }

        public void onSuccess(String playableUrl) {
            DLog.d("解析成功：" + playableUrl);
        }
    }


    public static DramaVideosBean selectPlayableVideo(List<DramaVideosBean> playable) {
        ConfigDownloadBt loadConfig = ConfigDownloadBt.loadConfig();
        // When the priority setting is 0, the first entry of type 7, 6, 4, 3 or 8 is chosen.
        // Otherwise, or when nothing matches, the first entry is chosen; an empty list throws
        // IndexOutOfBoundsException.
        if (loadConfig.getPriorityPlay() == 0) {
            for (int i = 0; i < playable.size(); i++) {
                int type = getUrlType(playable.get(i).getPath());
                if(type == 7 || type == 6 || type == 4 || type == 3 || type == 8) {
                    return playable.get(i);
                }
            }
        }
        return playable.get(0);
    }

    /**
     * Removes the unsaved task for currentPlayUrl first, then clears the state and the pending
     * polls.
     */
    public void stop() {
        startDownload();
        resetState();
    }
}
