/*
 * Executor for COMMENT_LIVE. Each execute whose updated daily count is 0 or 1 calls completeTask;
 * once the count exceeds 1, calls only log.
 */
package com.galvivo.module.task;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfCommentLive extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.COMMENT_LIVE;
    }

    @Override
    void checkTask() {
        configData = loadConfig();
        if (configData != null && configData.todayCount > 1) {
            DLog.d("ExecutorOfCommentLive", "该任务已完成");
            return;
        }
        completeTask();
    }
}
