/*
 * Executor for WATCH_VIP, completed once: checkTask calls completeTask only while hasDown is
 * false, and hasDown is set after the server accepts. performAction opens the task centre screen.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityTaskCenter;

public class ExecutorOfWatchVip extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.WATCH_VIP;
    }

    @Override
    void checkTask() {
        configData = loadConfig();
        if (!configData.hasDown) {
            completeTask();
        }
    }

    @Override
    public void performAction(Context context) {
        ActivityTaskCenter.startTaskCenter(context);
    }

    @Override
    public String getActionText() {
        return "去查看";
    }
}
