/*
 * Executor for WATCH_LIVE. Each execute whose updated daily count is 0 or 1 calls completeTask;
 * once the count exceeds 1, calls only log. performAction switches the main tabs to "f8".
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.TabHelper;
import com.galvivo.utils.debug.DLog;

public class ExecutorOfWatchLive extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.WATCH_LIVE;
    }

    @Override
    void checkTask() {
        configData = loadConfig();
        if (configData != null && configData.todayCount > 1) {
            DLog.d("ExecutorOfWatchLive", "该任务已完成");
            return;
        }
        completeTask();
    }

    @Override
    public void performAction(Context context) {
        TabHelper.switchTab("f8");
    }

    @Override
    public String getActionText() {
        return "去观看";
    }
}
