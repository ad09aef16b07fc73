/*
 * Executor for CLICK_ADV. completeTask is called only on the execute whose updated daily count is
 * exactly 2; counts above 2 only log, and counts below 2 do nothing.
 */
package com.galvivo.module.task;

import com.galvivo.utils.debug.DLog;

public class ExecutorOfClickAdv extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.CLICK_ADV;
    }

    @Override
    void checkTask() {
        configData = loadConfig();
        if (configData != null && configData.todayCount > 2) {
            DLog.d("ExecutorOfClickAdv", "该任务已完成");
            return;
        }
        if (configData.todayCount == 2) {
            completeTask();
        }
    }
}
