/*
 * Executor for SHARE. Each execute whose updated daily count is 0 or 1 calls completeTask; once
 * the count exceeds 1, calls only log. performAction opens the share screen, and the button text
 * is "去分享".
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityShare;
import com.galvivo.utils.debug.DLog;

public class ExecutorOfShare extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.SHARE;
    }

    @Override
    void checkTask() {
        configData = loadConfig();
        if (configData != null && configData.todayCount > 1) {
            DLog.d("ExecutorOfShare", "该任务已完成");
            return;
        }
        completeTask();
    }

    @Override
    public void performAction(Context context) {
        ActivityShare.startShare(context);
    }

    @Override
    public String getActionText() {
        return "去分享";
    }
}
