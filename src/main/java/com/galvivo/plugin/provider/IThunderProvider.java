package com.galvivo.plugin.provider;

import com.galvivo.plugin.thunder.OnThunderListener;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;

import java.util.List;

/**
 * The thunder download plugin: BT, magnet, ed2k and thunder links downloaded and played while
 * downloading. Task status as in ThunderTaskModel.
 */
public interface IThunderProvider {

    void prepare();

    void addListener(OnThunderListener listener);

    void processTask(String url);

    /** Task id of the url, -1 when there is none. */
    long getTaskId(String url);

    long startTask(String url);

    void stopTask(String url);

    void removeTask(String url);

    void prepareTask(String url);

    void addTask(String url, String originUrl, String fileName, String extra, String videoPath);

    ThunderTaskModel startPlayTask(String url);

    void startTorrentTask(String torrentPath, int[] selectedIndexes);

    int[] getSelectedIndexes(String torrentPath);

    void cancelTask(String taskId);

    void deleteTasks(List<String> taskIds);

    void clearAllTasks();

    ThunderTaskModel getTaskInfo(long taskId);

    ThunderTaskModel getTaskByUrl(String url);

    List<ThunderTaskModel> getTasks();

    List<ThunderTaskModel> getAllTasks();

    List<ThunderTaskModel> getRunningTasks(int type);

    List<ThunderTaskModel> getFinishedTasks(int type);

    int getCount(int status);

    TorrentInfo getTorrentInfo(String torrentPath);

    boolean isPlayableFile(String fileName);

    String getFileName(String url);

    String getSavePath(String url);

    String getPlayUrl(String localPath);

    String getBtPlayUrl(String torrentPath, int fileIndex);
}
