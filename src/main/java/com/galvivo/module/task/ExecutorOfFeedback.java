/*
 * Executor for FEEDBACK, completed once: checkTask calls completeTask only while hasDown is false,
 * and hasDown is set after the server accepts. performAction opens the feedback host, passing
 * "任务页" as its source.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.FragmentFeedbackHost;

public class ExecutorOfFeedback extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.FEEDBACK;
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
        FragmentFeedbackHost.start(context, "任务页");
    }

    @Override
    public String getActionText() {
        return "去反馈";
    }
}
