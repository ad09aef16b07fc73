/*
 * Keeps one shared registry of task executors keyed by task-type string, along with the task list
 * fetched from the server and a total reward computed from it. refreshTaskList drives the flow: it
 * fetches the list, stores it, recomputes the reward, registers every executor again and posts a
 * TaskEvent. Callers then reach executors by key through execute, runTask or getExecutorInfo. All
 * three do nothing or return null until registerExecutors has run, because the map starts empty.
 */
package com.galvivo.module.task;

import android.content.Context;

import com.galvivo.event.TaskEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class TaskHelper {
    //_______________________________________  CLASS FIELDS _______________________________________

    private List<RespTask> tasks;//服务器下发的任务列表

    /**
     * Written only by computeReward, so it reflects the list passed to the most recent call of
     * that method.
     */
    private float mReward;//任务总收益

    //单例对象
    private static TaskHelper instance;

    /**
     * Returns the one shared instance, creating it on the first call; every later call returns
     * that same object, so the executor map, task list and reward persist across callers.
     */
    public static TaskHelper getInstance() {
        if (instance == null) {
            instance = new TaskHelper();
        }
        return instance;
    }

    /**
     * Maps a TaskType key string to its executor. A key with no entry makes execute and runTask do
     * nothing and getExecutorInfo return null.
     */
    private Map<String, AbsTaskExecutor> executors = new HashMap<>();

    //_______________________________________  CLASS METHODS ______________________________________


    /**
     * 注册任务执行器
     */
    public void registerExecutors() {
        //分享内容任务
        AbsTaskExecutor taskShare = new ExecutorOfShare();
        // Each executor is stored under the key its own getTaskType() reports. A repeat call, as
        // made on every refresh, therefore replaces entries with fresh instances under the same
        // keys instead of adding to the map.
        executors.put(taskShare.getTaskType().key, taskShare);
        //评论任务
        AbsTaskExecutor actionForComment = new ExecutorOfComment();
        executors.put(actionForComment.getTaskType().key, actionForComment);

        //点击广告任务
        AbsTaskExecutor taskAdv = new ExecutorOfClickAdv();
        executors.put(taskAdv.getTaskType().key, taskAdv);
        //观看视频任务
        AbsTaskExecutor taskVideo = new ExecutorOfWatchVideo();
        executors.put(taskVideo.getTaskType().key, taskVideo);
        //评论点赞任务
        AbsTaskExecutor taskCommentLike = new ExecutorOfCommentLike();
        executors.put(taskCommentLike.getTaskType().key, taskCommentLike);
        //观看直播任务
        AbsTaskExecutor watchLiveLoop = new ExecutorOfWatchLive();
        executors.put(watchLiveLoop.getTaskType().key, watchLiveLoop);
        //直播评论任务
        AbsTaskExecutor taskCommentLive = new ExecutorOfCommentLive();
        executors.put(taskCommentLive.getTaskType().key, taskCommentLive);
        //修改昵称任务
        AbsTaskExecutor taskChangeNick = new ExecutorOfChangeNick();
        executors.put(taskChangeNick.getTaskType().key, taskChangeNick);
        //修改头像任务
        AbsTaskExecutor taskChangeAvatar = new ExecutorOfChangeAvatar();
        executors.put(taskChangeAvatar.getTaskType().key, taskChangeAvatar);
        //反馈任务
        AbsTaskExecutor taskFeedback = new ExecutorOfFeedback();
        executors.put(taskFeedback.getTaskType().key, taskFeedback);
        //观看VIP任务
        AbsTaskExecutor taskWatchVip = new ExecutorOfWatchVip();
        executors.put(taskWatchVip.getTaskType().key, taskWatchVip);
        //点击影人信息
        AbsTaskExecutor taskMovieCast = new ExecutorOfMovieCast();
        executors.put(taskMovieCast.getTaskType().key, taskMovieCast);
    }


    /**
     * 可执行任务列表
     */
    public enum TaskType {
        /**
         * These key strings index the executor map and are the values callers pass to execute and
         * getExecutorInfo, so changing one must be matched wherever that key is passed.
         */
        CLICK_ADV("click_adv"),//点击广告
        WATCH_VIDEO("watch_video"),//观看视频
        COMMENT_LIKE("comment_like"),//评论点赞
        COMMENT("comment"),//评论
        MOVIE_CAST("movie_cast"),//点击影人信息
        SHARE("share"),//分享内容
        WATCH_LIVE("watch_live"),//观看直播
        COMMENT_LIVE("comment_live"),//直播评论
        CHANGE_NICK("change_nick"),//修改昵称
        CHANGE_AVATAR("change_avatar"),//修改头像
        FEEDBACK("feedback"),//问题反馈
        WATCH_VIP("watch_vip");//观看VIP
        public String key;

        TaskType(String key) {
            this.key = key;
        }
    }


    /**
     * 执行任务
     */
    public void execute(Context context, String key) {
        // The lookup uses the raw string; an unknown key finds nothing and no action runs.
        AbsTaskExecutor executor = executors.get(key);
        if (executor != null) executors.get(key).performAction(context);
    }


    /**
     * Returns the executor's action text, or null when no executor is registered for the key,
     * which includes every key before registerExecutors has run.
     */
    public String getExecutorInfo(String key) {
        AbsTaskExecutor executor = executors.get(key);
        if (executor != null) return executors.get(key).getActionText();
        return null;
    }


    /**
     * 按照key直接执行任务
     */
    public void runTask(TaskType taskType) {
        // Unlike execute, this path needs no Context and calls the executor's execute() rather
        // than performAction(context).
        AbsTaskExecutor executor = executors.get(taskType.key);
        if (executor != null) executor.execute();
    }


    /**
     * 更新任务列表
     */
    public void refreshTaskList() {
        DebugLog.e("refreshTaskList", "更新任务列表");
        // Only onSuccess is overridden here, and it is the only place this method updates state,
        // so tasks, mReward and the executors change only on a successful response.
        BirdApiService.getApi().getTaskList().compose(RxTransformer.DEFAULT).subscribe(new OnHttpListener<BaseResult<List<RespTask>>>() {
            @Override
            public void onSuccess(BaseResult<List<RespTask>> resp) throws Throwable {
                tasks = resp.getData();
                // The reward is recomputed before the event is posted, so subscribers that read
                // getTotalReward see the new total.
                computeReward(tasks);
                registerExecutors();
                // The task centre re-reads its list, so the cards show their executors' actions.
                EventBus.getDefault().post(new TaskEvent());
            }
        });
    }

    /**
     * Resets the total to 0 first, so a null list yields 0 rather than a stale sum. Only entries
     * with type 0 and status 1 add their reward: rewards 5 (type 0, status 1), 3 (type 0, status
     * 0) and 2 (type 1, status 1) give 5.
     */
    public void computeReward(List<RespTask> tasks) {
        mReward = 0;
        if (tasks == null) return;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getType() == 0) {
                if (tasks.get(i).getStatus() == 1) {
                    mReward += tasks.get(i).getReward();
                }
            }
        }
    }

    public float getTotalReward() {
        return mReward;
    }


    /**
     * Returns the stored list reference itself, so changes made through it affect this helper's
     * list; null before the first refresh.
     */
    public List<RespTask> getTaskList() {
        return this.tasks;
    }


    /**
     * Any type other than 0 or 1, negatives included, gets the 其他任务 label.
     */
    public static String getCategoryName(int type) {
        switch (type) {
            case 0:
                return "每日任务";
            case 1:
                return "新手任务";
            default:
                return "其他任务";
        }
    }

}
