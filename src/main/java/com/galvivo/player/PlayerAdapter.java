/*
 * Connects a CoreVideoPlayer's media callbacks to a controller, menu and danmu view, turning
 * player events and user gestures into UI updates and playback actions. The adapter is itself a
 * TimerTask: a Timer fires it about once a second and it posts message 1 to a WorkHandler, while
 * player callbacks post message 2, and both end in handleWorkMessage on the handler's thread.
 * Message 1 refreshes progress, buffer, traffic and danmu position and counts play time; message
 * 2, or any change from lastStatus, redraws the controller for the current status and notifies the
 * status listener. Each click, slide or toggle handler first offers the event to the optional
 * controllerListener and runs its own action only when that listener does not consume it.
 * setController must be called before the setters and playback methods that use controller
 * directly, and release stops the timer.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;

import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.debug.DLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * 播放器Adapter
 */
public class PlayerAdapter extends TimerTask implements
        OnControllerListener,
        OnMenuListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener {

    private Activity activity;
    /**
     * Playback position as a fraction of duration, recomputed on each timer tick; e.g. 30000 ms
     * played of 120000 ms gives 0.25.
     */
    private float progress = 0;
    public CoreVideoPlayer player;
    public IPlayerController controller;
    private IPlayerMenu menu;
    private IDanmuView danmuView;
    private OnControllerListener controllerListener;
    /**
     * Buffered share as a fraction: the player's 0–100 percentage divided by 100, so 80 becomes
     * 0.8.
     */
    private float bufferPercent = 0;
    private HiveVideoPlayer hivePlayer;
    /**
     * Status seen on the previous handleWorkMessage pass; a mismatch with the current status
     * triggers the controller redraw even for a tick message.
     */
    private int lastStatus = 0;
    /**
     * When non-null, replaces videoUrl as the address handed to the cast provider in startCast.
     */
    private String castUrl = null;
    /**
     * Free-viewing limit in seconds; only values above zero are checked, so the default -1 turns
     * the check off.
     */
    private long freeTime = -1;
    private FloatPlayerHandler floatPlayerHandler;
    public String videoUrl, videoName;
    public Uri videoUri;
    private WorkHandler workHandler;
    private Timer timer;
    /**
     * Counts handled timer ticks; accumulatePlayTime acts on every fifth one.
     */
    private long tickCount = 0;
    /**
     * Preference keys: the running total of seconds played today, and the time in milliseconds of
     * the last update, which decides whether that total still belongs to today.
     */
    public static String todayPlayTimeKey    = "sp_play_today_time";
    public static String playTimeMarkKey     = "sp_play_time_mark";

    /**
     * The Timer fires 100 ms after construction and then every 1000 ms on its own thread.
     * WorkHandler uses the no-argument Handler constructor, so the adapter must be built on a
     * thread with a Looper, and that thread runs every handleWorkMessage call. The adapter then
     * registers itself for all seven player callbacks.
     */
    public PlayerAdapter(Activity activity, HiveVideoPlayer hivePlayer, CoreVideoPlayer player) {
        timer = new Timer();
        timer.schedule(this, 100, 1000);
        this.activity = activity;
        this.player = player;
        this.hivePlayer = hivePlayer;
        workHandler = new WorkHandler(this);
        this.player.getPlayer().setOnInfoListener(this);
        this.player.getPlayer().setOnErrorListener(this);
        this.player.getPlayer().setOnPreparedListener(this);
        this.player.getPlayer().setOnTimedTextListener(this);
        this.player.getPlayer().setOnCompletionListener(this);
        this.player.getPlayer().setOnSeekCompleteListener(this);
        this.player.getPlayer().setOnBufferingUpdateListener(this);
    }

    /**
     * Also registers the adapter as the controller's event listener, so the controller's gestures
     * arrive in the handlers below.
     */
    public void setController(IPlayerController controller) {
        this.controller = controller;
        bindController(this.controller);
    }

    public void setMenu(IPlayerMenu menu) {
        this.menu = menu;
        bindMenu(menu);
    }

    public void setDanmuView(IDanmuView view) {
        this.danmuView = view;
    }

    private void bindController(IPlayerController controller) {
        controller.setOnControllerEventListener(this);
    }

    public void setControllerListener(OnControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    private void bindMenu(IPlayerMenu menu) {
        menu.setMenuListener(this);
    }

    /**
     * Runs on the Timer thread, so it only posts message 1; the UI work happens later on the
     * handler's thread.
     */
    @Override
    public void run() {
        workHandler.sendEmptyMessage(1);
    }

    /**
     * Message 2 forces a status redraw; message 1 is a progress tick that also redraws if the
     * status changed since the previous pass. msg.obj is the error code from onError, or null
     * otherwise, and is passed on unchanged to the status listener.
     */
    private void handleWorkMessage (Message msg){
        if (msg.what == 2 || lastStatus != player.getCurrentStatus()) {
            if (controller != null) {
                // Clears the status display before the switch sets the state for the current
                // status; a status outside -1 to 5 leaves it cleared.
                controller.setStatus(false, 0);
                DLog.log("MSG_STATUS_CHANGED status=" + player.getCurrentStatus());
                switch (player.getCurrentStatus()) {
                    case -1: {
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        // Status -1 is the only case that calls setStatus with true.
                        controller.setStatus(true, -1);
                        break;
                    }
                    case 1: {
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(true);
                        controller.setStatus(false, -1);
                    }
                    break;
                    case 2:
                    case 3:
                    {
                        // Statuses 2 and 3 hide the mask view that playUrl shows.
                        hivePlayer.getMaskView().setVisibility(View.GONE);
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        controller.setStatus(false, -1);
                        break;
                    }
                    case 4: {
                        controller.setPlayStatus(true);
                        controller.setLoadingVisibility(false);
                        // Status 4 alone also forces the controller visible.
                        controller.setControllerVisibility(true);
                        controller.setStatus(false, -1);
                        break;
                    }
                    case 0:
                    case 5:
                    {
                        controller.setPlayStatus(true);
                        controller.setLoadingVisibility(false);
                        controller.setStatus(false, -1);
                        break;
                    }
                }
            }

            if (statusListener != null) {
                // Reached whether or not a controller is set.
                statusListener.onStatusChanged(player.getCurrentStatus(), msg.obj);
            }
        }

        if (msg.what == 1) {
            // Float division: a duration of 0 yields NaN or infinity rather than throwing.
            progress = ((float) player.getCurrentPosition()) / ((float) player.getDuration());
            hivePlayer.updateDlnaProgress(player.getDuration(), player.getCurrentPosition());
            bufferPercent = ((float) player.getBufferPercentage()) / (100);
            if (controller != null) {
                controller.onSeekGesture(progress, bufferPercent, player.getDuration());
                controller.setTraffic(player.getTraffic());
                // Passes the progress fraction on through onBrightnessChanged to
                // controllerListener; this happens only when a controller is set.
                onBrightnessChanged(progress);
            }

            if (danmuView != null) {
                danmuView.updatePosition(player.getCurrentPosition());
            }

            // freeTime is in seconds and the position in milliseconds, hence the ×1000. With
            // freeTime 60, every tick past 60000 ms calls onVolumeChanged with the position, and
            // it repeats on each later tick.
            if (freeTime > 0 && player.getCurrentPosition() > freeTime * 1000) {
                onVolumeChanged(player.getCurrentPosition());
            }

            // Counted on every tick message, whatever the status or controller.
            accumulatePlayTime();
        }

        lastStatus = player.getCurrentStatus();
    }

    /**
     * Each call advances tickCount by one tick of about a second. On every fifth call made while
     * the status is 3, it adds 5 to today's total if the stored mark falls on today. If the mark
     * is from another day, or unset (0), it resets the total to 0 instead. In both cases it then
     * stamps the mark with the current time. Example: three such ticks on one day take the total
     * from 10 to 25, and the first one on the next day sets it to 0, not 5.
     */
    public void accumulatePlayTime(){
        tickCount+=1;
        int second = 5;
        // every 5 ticks while playing, add to today's play time; reset on a new day
        if (tickCount % second == 0 && player.getCurrentStatus() == 3) {
            if (DateUtils.isToday(SPTools.getEditor().getLong(playTimeMarkKey, 0))) {
                long todayPlayTime = SPTools.getEditor().getLong(todayPlayTimeKey, 0);
                todayPlayTime+=second;
                SPTools.getEditor().putLong(todayPlayTimeKey, todayPlayTime);
                SPTools.getEditor().putLong(playTimeMarkKey, System.currentTimeMillis());
            }else{
                SPTools.getEditor().putLong(todayPlayTimeKey, 0);
                SPTools.getEditor().putLong(playTimeMarkKey, System.currentTimeMillis());
            }
        }
    }

    /**
     * Does nothing without a controller and always returns false. Only 701 and 702 toggle the
     * loading view, and 703 forwards its argument to setTraffic; the other codes are only
     * logged.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        if (controller == null) {
            return false;
        }
        DLog.log("onInf " + i);
        switch (i) {
            case 701: {
                controller.setLoadingVisibility(true);
                DLog.log("MEDIA_INFO_BUFFERING_START: " + i1);
                break;
            }
            case 702:
                controller.setLoadingVisibility(false);
                DLog.log("MEDIA_INFO_BUFFERING_END: " + i1);
                break;
            case 3:
                DLog.log("MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
            case 800:
                DLog.log("MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case 801:
                DLog.log("MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case 802:
                DLog.log("MEDIA_INFO_METADATA_UPDATE:");
                break;
            case 901:
                DLog.log("MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case 902:
                DLog.log("MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case 10001:
                DLog.log("MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + i1);
                break;
            case 10002:
                DLog.log("MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
            case 700:
                DLog.log("MEDIA_INFO_VIDEO_TRACK_LAGGING: " + i1);
                break;
            case 703:
                DLog.log("MEDIA_INFO_NETWORK_BANDWIDTH: " + i1);
                controller.setTraffic(i1);
                break;
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Without a controller, completion never reaches handleWorkMessage, so the status listener
        // is not told either.
        if (controller == null) {
            return;
        }
        DLog.log("onCompletion");
        workHandler.sendEmptyMessage(2);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        if (controller == null) {
            return false;
        }
        DLog.log("onError what=" + i);
        // The error code i rides in msg.obj through handleWorkMessage to the status listener.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = i;
        workHandler.sendMessage(msg);
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        DLog.log("onPrepared");
        // Forces a status redraw, then moves the danmu view to the current playback position,
        // which is what getControllerMode returns.
        workHandler.sendEmptyMessage(2);
        if (danmuView != null) {
            danmuView.seekTo(getControllerMode());
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        DLog.log("onSeekComplete");
        // Same refresh-and-reposition step as onPrepared, so danmu follows the new position after
        // a seek.
        workHandler.sendEmptyMessage(2);
        if (danmuView != null) {
            danmuView.seekTo(getControllerMode());
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        DLog.log("onBufferingUpdate percent=" + i);
        // Each buffering update forces a full status redraw, not just a progress refresh.
        workHandler.sendEmptyMessage(2);
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
        if (ijkTimedText != null) {
            DLog.log("onTimedText text=" + ijkTimedText.getText());
        }
    }

    @Override
    public void onBrightnessChanged(float percent) {
        if (controllerListener != null) {
            controllerListener.onBrightnessChanged(percent);
        }
    }

    /**
     * A true result from controllerListener means it handled the event, so the built-in seek is
     * skipped and false is returned. Otherwise the target is duration × percent, e.g. 200000 ms ×
     * 0.3 = 60000 ms. Only stage 1 actually seeks; other stages return true without moving.
     */
    @Override
    public boolean onSlide(View view, int stage, float percent) {
        if (controllerListener != null && controllerListener.onSlide(view, stage, percent)) {
            return false;
        } else {
            int seekTo = (int) (player.getDuration() * percent);
            if (stage == 1) {
                player.seekToPosition(seekTo);
                if (danmuView != null) {
                    danmuView.onSeek();
                }
            }
        }
        return true;
    }

    @Override
    public boolean onMenuClick(View v) {
        if (controllerListener != null && controllerListener.onMenuClick(v)) {
            return false;
        } else {
            // Pauses through pausePlayer, unlike pause(), which also hides the controller menu.
            player.pausePlayer();
            if (danmuView != null) {
                danmuView.pause();
            }
        }
        return true;
    }

    @Override
    public boolean onLongPress(View view) {
        if (controllerListener != null && controllerListener.onLongPress(view)) {
            return false;
        } else {
            // Starts through startPlayer, so the player.init and controller.init done by start()
            // are not run.
            player.startPlayer();
            if (danmuView != null) {
                danmuView.resume();
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(View view) {
        if (controllerListener != null && controllerListener.onDoubleTap(view)) {
            return false;
        } else {
            // Status 4 leads to start(); every other status leads to pause().
            if (player.getCurrentStatus() == 4) {
                start();
            } else {
                pause();
            }
        }
        return true;
    }

    @Override
    public boolean onCastClick(View view) {
        if (controllerListener != null && controllerListener.onCastClick(view)) {
            return false;
        } else {
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Toggles the orientation: portrait becomes landscape, and any other requested
            // orientation becomes portrait.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                DLog.log("横屏");
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                DLog.log("竖屏");
            }
            // Both controller and activity get the new value, so controller.getOrientation stays
            // in step for onFloatClick.
            controller.setOrientation(orientation);
            activity.setRequestedOrientation(orientation);
            return true;
        }
    }

    @Override
    public boolean onDanmuClick(View view) {
        // Delegates to startCast with sendDanmu false, so controllerListener.onDanmuClick is still
        // consulted there.
        return startCast(view.getContext(), view, false);
    }

    @Override
    public boolean onFloatClick(View view) {
        if (controllerListener != null && controllerListener.onFloatClick(view)) {
            return false;
        } else {
            // In landscape this returns to portrait; otherwise it sends the activity a synthetic
            // back-key press.
            if (controller.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.setRequestedOrientation(controller.getOrientation());
            } else {
                if (activity != null) {
                    KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, key);
                }
            }
            return true;
        }
    }

    @Override
    public boolean onLiveClick(View view) {
        if (controllerListener != null && controllerListener.onLiveClick(view)) {
            return false;
        } else {
            // Throws when no handler was given through setFloatPlayerHandler, so that call must
            // come before this click can occur.
            if(floatPlayerHandler == null){
                throw new RuntimeException("Not found float player handler ,Please implements FloatPlayerHandler");
            }
            floatPlayerHandler.showFloat(hivePlayer);
        }
        return true;
    }

    @Override
    public boolean onSettingClick(View view) {
        if (controllerListener != null && controllerListener.onSettingClick(view)) {
            return false;
        } else {
            if (menu != null) {
                menu.setMenuVisibility(true);
            }
        }
        return true;
    }

    @Override
    public boolean onToggleView(View view, boolean on) {
        if (controllerListener != null && controllerListener.onToggleView(view, on)) {
            return false;
        } else {
            // Mutes or unmutes both channels; nothing happens while the underlying media player is
            // null.
            if (player.getPlayer().getMediaPlayer() != null) {
                if (on) {
                    player.getPlayer().getMediaPlayer().setVolume(1.0f, 1.0f);
                } else {
                    player.getPlayer().getMediaPlayer().setVolume(0.0f, 0.0f);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onSwitchView(View view, boolean on) {
        // No built-in action: it returns true unless the listener consumed the event.
        if (controllerListener != null && controllerListener.onSwitchView(view, on)) {
            return false;
        }
        return true;
    }

    @Override
    public int getControllerMode() {
        // Returns the playback position, which onPrepared and onSeekComplete use to reposition the
        // danmu view.
        return player.getCurrentPosition();
    }

    @Override
    public int getMenuMode() {
        // Returns the duration, not a mode value.
        return player.getDuration();
    }

    @Override
    public void onVolumeChanged(int second) {
        if (controllerListener != null) {
            controllerListener.onVolumeChanged(second);
        }
    }

    @Override
    public void onMenuSelected(View view, int action, Object value) {
        // value must be a boxed Integer for actions 0 and 1 and a Float for action 3, or the cast
        // throws. Every other action, including 2, is ignored.
        if (action == 0) {
            int aspect = (int) value;
            player.toggleAspect(aspect);
        }
        if (action == 1) {
            // This local shadows the player field, hence this.player below.
            int player = (int) value;
            this.player.switchPlayer(player);
        }
        if (action == 3) {
            float speed = (float) value;
            this.player.setPlaybackSpeed(speed);
        }
    }

    /**
     * These setters, setFreeTime, setVideoName and playUrl dereference controller without a check,
     * so setController must come first.
     */
    public void setCastEnabled(boolean show) {
        controller.setCastEnable(show);
    }

    public void setCastVisible(boolean show) {
        controller.setCastVisibility(show);
    }

    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
        // Kept here for the per-tick limit check and also forwarded to the controller.
        controller.setFreeTime(freeTime);
    }

    public long getFreeTime() {
        return this.freeTime;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
        controller.setVideoName(videoName);
    }

    public void playUrl(String url) {
        this.videoUrl = url;
        // The mask stays visible until handleWorkMessage sees status 2 or 3.
        hivePlayer.getMaskView().setVisibility(View.VISIBLE);
        player.play(url);
        // Resets the status display and shows loading before any status update arrives.
        controller.setStatus(false, 0);
        controller.setLoadingVisibility(true);
    }

    /**
     * With sendDanmu true the listener is bypassed. If no ICastProvider is registered, it returns
     * true without casting. videoUri and videoUrl are checked separately, so each non-null one
     * starts the provider, and castUrl, if set, takes the place of videoUrl only in the second
     * call.
     */
    public boolean startCast(Context context, View view, boolean sendDanmu) {
        if (!sendDanmu && controllerListener != null && controllerListener.onDanmuClick(view)) {
            return false;
        } else {
            ICastProvider castProvider = (ICastProvider) ComponentManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider == null) {
                return true;
            }

            if (videoUri != null) {
                castProvider.startActivity(context, videoUri.toString(), videoName, player.getCurrentPosition());
            }

            if (videoUrl != null) {
                castProvider.startActivity(context, castUrl != null ? castUrl : videoUrl, videoName, player.getCurrentPosition());
            }
        }
        return true;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public void setCastUrl(String url) {
        this.castUrl = url;
    }

    public void stop() {
        // Resumes both the player, through resumePlayer, and the danmu view.
        player.resumePlayer();
        if (danmuView != null) {
            danmuView.resume();
        }
    }

    public void pause() {
        player.handlePause();
        if (controller != null) {
            controller.hideMenu();
        }
        if (danmuView != null) {
            danmuView.pause();
        }
    }

    public void start() {
        // Re-initialises the player and the controller rather than only resuming playback.
        player.init();
        if (controller != null) {
            controller.init();
        }
        if (danmuView != null) {
            danmuView.resume();
        }
    }

    public void release() {
        player.handleDestroy();
        if (controller != null) {
            controller.onBackPressed();
        }
        if (danmuView != null) {
            danmuView.release();
        }
        // The timer is nulled after cancelling, so release is meant to run once per adapter.
        timer.cancel();
        timer = null;
    }

    public void setFloatPlayerHandler(FloatPlayerHandler handler) {
        this.floatPlayerHandler = handler;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Copies the activity's requested orientation into the controller; needs a controller.
        controller.setOrientation(activity.getRequestedOrientation());
    }


    /**
     * Receives the current status and msg.obj each time handleWorkMessage redraws the status.
     */
    private OnPlayerStatusListener statusListener;

    public void setStatusListener(OnPlayerStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public OnPlayerStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * Static and holding the adapter only weakly, so queued messages do not keep the adapter
     * reachable; a message arriving after the adapter is collected is dropped.
     */
    public static class WorkHandler extends Handler {

        private WeakReference<PlayerAdapter> adapterRef;

        public WorkHandler(PlayerAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapterRef ==null || adapterRef.get()==null){
                return;
            }
            adapterRef.get().handleWorkMessage(msg);
        }
    }

    public interface OnPlayerStatusListener {
        void onStatusChanged(int playCode, Object obj);
    }

    /**
     * Builds message 2 and handles it directly on the calling thread instead of posting it through
     * WorkHandler, so the status listener gets a null msg.obj. Afterwards it syncs the
     * controller's orientation with the activity.
     */
    public void refresh() {
        Message msg = Message.obtain();
        msg.what = 2;
        lastStatus = 0;
        handleWorkMessage(msg);
        controller.setOrientation(activity.getRequestedOrientation());
    }
}
