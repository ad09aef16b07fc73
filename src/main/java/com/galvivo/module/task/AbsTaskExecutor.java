/*
 * Base for reward-task executors. The constructor picks, from TaskHelper's list, the RespTask
 * whose tkey equals the subclass's TaskType key. Per-task progress (a daily count, a timestamp and
 * a done flag) is stored as TaskConfigData in preferences under "task_" plus that key. execute
 * updates and saves the count, then calls the subclass's checkTask, which decides whether to call
 * completeTask. completeTask reports the task id to the server and, on success, marks the task
 * done, shows a toast and posts a TaskEvent.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.event.TaskEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespTask;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.PreferencesUtils;
import com.galvivo.views.widgets.CommonToast;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public abstract class AbsTaskExecutor {

    private final List<RespTask> tasks;
    protected RespTask task;

    public void execute() {
        // No matching task in the list: nothing is recorded or checked, since every later step
        // reads task.
        if (task == null) {
            DebugLog.e("AbsTaskExecutor", "未加载到任务列表");
            return;
        }
        TaskConfigData data = loadConfig();
        // If the last execute was earlier today, a count of 1 becomes 2; if it was yesterday, the
        // count resets to 0. A brand-new config is stamped now by loadConfig, so the very first
        // execute raises 0 to 1, while the first execute of each later day leaves 0.
        if (DateUtils.isToday(data.timeStamp)) {
            data.todayCount++;
        } else {
            data.todayCount = 0;
        }
        // Stamping every call makes the next execute compare against this one.
        data.timeStamp = System.currentTimeMillis();
        saveConfig(data);

        // Called after saveConfig so that the subclass's own loadConfig sees the updated count.
        checkTask();
    }

    abstract void checkTask();

    protected void saveConfig(TaskConfigData data) {
        PreferencesUtils.putObject(GlobalApp.appContext, "task_" + task.getTkey(), data, null);
    }

    protected TaskConfigData loadConfig() {
        // Uses the same "task_" plus tkey key as saveConfig, so a subclass reading here sees what
        // execute stored.
        TaskConfigData data = PreferencesUtils.getObject(GlobalApp.appContext, "task_" + task.getTkey(), TaskConfigData.class, null);
        // On first use, a default record is created and saved at once, so later loads find it.
        if (data == null) {
            data = new TaskConfigData();
            data.taskId = task.getId();
            data.taskKey = task.getTkey();
            data.timeStamp = System.currentTimeMillis();
            data.todayCount = 0;
            saveConfig(data);
        }
        return data;
    }

    public void completeTask() {
        // Sends the task id to finishTask; the toast, done flag and event follow only from
        // onSuccess.
        BirdApiService.getApi().finishTask(task.getId())
                .compose(RxTransformer.ioToMain)
                .subscribe(new OnHttpListener<BaseResult<BaseResult<String>>>() {
                    @Override
                    public void onSuccess(BaseResult<BaseResult<String>> result) {
                        CommonToast.showToast("完成任务：" + task.getName() + "，+" + task.getReward() + "金币");
                        // Reloads instead of reusing a caller's copy, so the latest saved count
                        // and timestamp are kept when hasDown is set.
                        TaskConfigData data = loadConfig();
                        data.hasDown = true;
                        saveConfig(data);
                        EventBus.getDefault().post(new TaskEvent());
                    }
                });
    }

    /**
     * Default does nothing and getActionText returns null; subclasses with a button override both.
     */
    public void performAction(Context context) {

    }

    public String getActionText() {
        return null;
    }

    protected abstract TaskHelper.TaskType getTaskType();

    public AbsTaskExecutor() {
        // getTaskType runs inside the base constructor, before subclass field initializers, so
        // overrides must not depend on subclass fields.
        TaskHelper.TaskType taskType = getTaskType();
        tasks = TaskHelper.getInstance().getTaskList();
        if (tasks != null) {
            // The loop does not stop at the first match, so if several entries share the key, the
            // last one becomes task.
            for (int i = 0; i < tasks.size(); i++) {
                if (TextUtils.equals(tasks.get(i).getTkey(), taskType.key)) {
                    task = tasks.get(i);
                }
            }
        }
    }

    /**
     * Persisted form of one task's progress; the SerializedName values fix the stored field names.
     */
    public class TaskConfigData implements Serializable {
        @SerializedName("todayCount")
        public int todayCount;
        @SerializedName("timeStamp")
        public long timeStamp;
        @SerializedName("hasDown")
        public boolean hasDown = false;
        @SerializedName("taskId")
        public int taskId;
        @SerializedName("taskKey")
        public String taskKey;
    }
}
