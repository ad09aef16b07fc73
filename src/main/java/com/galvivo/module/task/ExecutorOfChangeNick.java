/*
 * Executor for CHANGE_NICK, which is completed once rather than daily. checkTask calls
 * completeTask only while hasDown is false, and hasDown is set only after the server accepts.
 * performAction opens the account manager for a logged-in user and the login screen otherwise.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.module.personal.ActivityAccountManager;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;

public class ExecutorOfChangeNick extends AbsTaskExecutor {

    private TaskConfigData configData;

    @Override
    protected TaskHelper.TaskType getTaskType() {
        return TaskHelper.TaskType.CHANGE_NICK;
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
        boolean isLogin = UserProvider.getInstance().isLogin();
        if (isLogin) {
            ActivityAccountManager.start(context);
        } else {
            JumpCenter.jumpToLogin(context);
        }
    }

    @Override
    public String getActionText() {
        return "去设置";
    }
}
