/*
 * Wraps an IjkVideoView and its HUD table in a layout and exposes playback calls that log and
 * forward to the view. Inflation initialises the video view, turns background play off in the
 * shared IjkSettings, shows the HUD only when settings enable it, and sets speed to 1. currentUrl
 * stops the same link from being loaded twice and is cleared on stop or release. shouldResume
 * makes init skip the first resume and resume on every later call.
 */
package com.galvivo.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.utils.debug.DLog;

import tv.danmaku.ijk.views.IjkSettings;
import tv.danmaku.ijk.views.IjkVideoView;

public class CoreVideoPlayer extends BaseLayout {

    private ViewHolder viewHolder;

    static class ViewHolder {
        IjkVideoView videoView;
        TableLayout infoTable;

        ViewHolder(View root) {
            videoView = root.findViewById(R.id.video_view);
            infoTable = root.findViewById(R.id.table_info);
        }
    }

    public CoreVideoPlayer(Context context) {
        super(context);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hive_video_player;
    }

    @Override
    protected void onViewInflated(View view) {
        // Built from this layout rather than the inflated view argument, so lookups search the
        // whole player.
        viewHolder = new ViewHolder(this);
        // IjkSettings is a singleton, so this setting applies to every video view and is written
        // before initVideoView runs.
        IjkSettings.getInstance().setEnableBackgroundPlay(false);
        viewHolder.videoView.initVideoView(getContext());
        viewHolder.videoView.setHudView(viewHolder.infoTable);
        viewHolder.infoTable.setVisibility(IjkSettings.getInstance().isEnableHubView() ? View.VISIBLE : View.GONE);
        shouldResume = false;
        DLog.d(logTag, "initView");
        setPlaybackSpeed(1f);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * The first call after inflation, or after setResumePlay(false), only arms shouldResume; each
     * later call resumes the video view.
     */
    public void init() {
        DLog.d(logTag, "onResume mShouldResume=" + shouldResume);
        if (shouldResume) {
            viewHolder.videoView.resume();
        } else {
            shouldResume = true;
        }
    }

    public void setResumePlay(boolean shouldResume) {
        this.shouldResume = shouldResume;
    }

    public void handleDestroy() {
        DLog.d(logTag, "onDestroy");
        this.releasePlayer();
    }

    public void handlePause() {
        DLog.d(logTag, "onPause");
        if (viewHolder.videoView.isBackgroundPlayEnabled()) {
            viewHolder.videoView.enterBackground();
        } else {
            viewHolder.videoView.pause();
        }
    }

    private String currentUrl = "";

    /**
     * A path equal to currentUrl returns early, while null or different paths continue. Any
     * existing media player is paused and reset before the new path loads. The seek is issued only
     * for positive offsets: play passes -1 and starts from the beginning, whereas seekTo 5000
     * requests that position after start.
     */
    public void playWithSeek(String path, int seekTo) {
        DLog.d(logTag, "safePlay:" + path + " seekTo=" + seekTo);
        if (currentUrl != null && currentUrl.equals(path)) {
            DLog.d(logTag, "safePlay:" + path + " 该链接正在播放中");
            return;
        }
        currentUrl = path;
        if (viewHolder.videoView.getMediaPlayer() != null) {
            viewHolder.videoView.getMediaPlayer().pause();
            viewHolder.videoView.getMediaPlayer().reset();
        }
        viewHolder.videoView.setVideoPath(path);
        viewHolder.videoView.start();
        pendingSeek = seekTo;
        if (pendingSeek > 0) {
            viewHolder.videoView.seekTo(pendingSeek);
        }
    }

    /**
     * Uses the same duplicate check and reset as playWithSeek but only loads the path; playback
     * waits for startPlayer.
     */
    public void setVideoPath(String path) {
        if (currentUrl != null && currentUrl.equals(path)) {
            DLog.d(logTag, "safePlay:" + path + " 该链接正在播放中");
            return;
        }
        currentUrl = path;
        if (viewHolder.videoView.getMediaPlayer() != null) {
            viewHolder.videoView.getMediaPlayer().pause();
            viewHolder.videoView.getMediaPlayer().reset();
        }
        viewHolder.videoView.setVideoPath(path);
    }

    /**
     * Clearing currentUrl lets the same link be loaded again afterwards.
     */
    public void stopPlayer() {
        DLog.d(logTag, "safeStop");
        viewHolder.videoView.stopPlayback();
        viewHolder.videoView.stopBackgroundPlay();
        currentUrl = null;
    }

    public void play(String path) {
        DLog.d(logTag, "safePlay");
        this.playWithSeek(path, -1);
    }

    public void pausePlayer() {
        DLog.d(logTag, "safePause");
        viewHolder.videoView.pause();
    }

    public void resumePlayer() {
        DLog.d(logTag, "safeResume");
        viewHolder.videoView.resume();
    }

    public void releasePlayer() {
        DLog.d(logTag, "safeRelease");
        viewHolder.videoView.stopBackgroundPlay();
        viewHolder.videoView.stopPlayback();
        currentUrl = null;
    }

    public void seekToPosition(int secondMsec) {
        DLog.d(logTag, "safeSeekTo sec=" + secondMsec);
        viewHolder.videoView.seekTo(secondMsec);
    }

    public void startPlayer() {
        DLog.d(logTag, "safeStart");
        viewHolder.videoView.start();
    }

    public void toggleAspect(int aspectIndex) {
        DLog.d(logTag, "toggleAspectRatio aspect=" + aspectIndex);
        viewHolder.videoView.toggleAspectRatio(aspectIndex);
    }

    /**
     * Writes the index into the shared IjkSettings before togglePlayer. Any exception from the
     * switch is printed and swallowed, so the caller carries on.
     */
    public void switchPlayer(int playerIndex) {
        DLog.d(logTag, "togglePlayer");

        IjkSettings.getInstance().mPlayer = playerIndex;

        try {
            viewHolder.videoView.togglePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaybackSpeed(float speed) {
        viewHolder.videoView.setSpeed(speed);
    }

    public IjkSettings getSetting() {
        return IjkSettings.getInstance();
    }

    public int getCurrentPosition() {
        return viewHolder.videoView.getCurrentPosition();
    }

    public float getBufferPercentage() {
        return viewHolder.videoView.getBufferPercentage();
    }

    public int getCurrentStatus() {
        return viewHolder.videoView.getCurrentState();
    }

    public int getDuration() {
        return viewHolder.videoView.getDuration();
    }

    public long getTraffic() {
        // Returns 0 until an Ijk media player exists.
        return viewHolder.videoView.getIjkMediaPlayer() == null ? 0 : viewHolder.videoView.getIjkMediaPlayer().getTcpSpeed();
    }

    public IjkVideoView getPlayer() {
        return viewHolder.videoView;
    }

    //是否继续播放
    private boolean shouldResume = false;
    //等待的seek操作
    private int pendingSeek = 0;

    private String logTag = "CoreVideoPlayer";

    public void setVideoRotation(int degree) {
        viewHolder.videoView.getRenderView().setVideoRotation(degree);
    }

    /**
     * Scans the track list for the first entry of type 2 and returns its index, so tracks video
     * then audio give 1. No match, an empty list or any exception gives 0, which is also the
     * result when the audio track comes first.
     */
    public int getAudioStreamIndex() {
        try {
            for (int i = 0; i < getPlayer().getTrackInfo().length; i++) {
                // 2: audio track
                if (getPlayer().getTrackInfo()[i].getTrackType() == 2) {
                    return i;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
