/*
 * Executor for WATCH_VIDEO, limited to once per day by its own mark rather than the base daily
 * count. checkTask reads today's play time, which PlayerAdapter stores in SPTools, together with a
 * separate "watch_video_task_time_mark" timestamp. performAction switches the main tabs to "f0".
 */
package com.galvivo.module.task;

import android.content.Context;
import android.text.format.DateUtils;

import com.galvivo.TabHelper;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.utils.SPTools;

public class ExecutorOfWatchVideo extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.WATCH_VIDEO;
    }

    @Override
    void checkTask() {
        configData = loadConfig();
        long todayPlayTime = SPTools.getEditor().getLong(PlayerAdapter.todayPlayTimeKey, 0L);
        // A mark stamped today means the task was already sent today; a missing mark reads as 0,
        // which is not today.
        boolean completed = DateUtils.isToday(SPTools.getEditor().getLong("watch_video_task_time_mark", 0L));
        // Needs play time strictly above 600 in whatever unit PlayerAdapter stores; exactly 600
        // does not qualify.
        if (!completed && todayPlayTime > 600) {
            completeTask();
            // The mark is stamped as soon as the request is sent, not when the server confirms, so
            // only one attempt is made per day.
            SPTools.getEditor().putLong("watch_video_task_time_mark", System.currentTimeMillis());
        }
    }

    @Override
    public void performAction(Context context) {
        TabHelper.switchTab("f0");
    }

    @Override
    public String getActionText() {
        return "去观看";
    }
}
