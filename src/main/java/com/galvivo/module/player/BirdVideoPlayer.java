/*
 * Extends HiveVideoPlayer so each new source passes through CommonVideoParser before it plays,
 * with BirdParseView showing loading or error meanwhile. setVideoPath resets the per-source state
 * and starts parsing. For the first load, a playUrl extra from ActivityDetailPlayer is used
 * directly instead. Both paths end in startPlayback 200 ms later, where start and seekTo calls
 * made during parsing are replayed. When the source changes or the player is destroyed, the
 * previous URL's uri parameter goes to the P2P provider's stopTask on a pool thread.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.bird.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.p2p.P2pInfoPopupWindow;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.UrlUtils;

/**
 * Description: 视频详情页面播放处理
 */
public class BirdVideoPlayer extends HiveVideoPlayer {
    private IP2pProvider p2pProvider;
    private P2pInfoPopupWindow p2pPopup;
    private CommonVideoParser videoParser;
    private BirdParseView parseView;
    private boolean playRequested = false;
    private int seekRequested = -1;
    /**
     * lastPlayUrl is the URL last handed to the base player, and playUrl the unparsed source.
     * intentPlayUrl is cleared after the first start, so later loads are parsed.
     */
    private String lastPlayUrl = "", playUrl, parsedUrl, intentPlayUrl;
    private Runnable pendingStart;

    public BirdVideoPlayer(Activity mActivity) {
        super(mActivity);
    }

    public BirdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirdVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        intentPlayUrl = getIntentPlayParams();
        if (dlnaView != null) dlnaView.setProgressVisible(GCDefaultConst.isPlayerApp);
    }

    /**
     * Cancels any queued start and stops the previous parser before a new one begins, so an
     * earlier parse cannot start an old source. Play and seek requests from the previous source
     * are dropped.
     */
    @Override
    public void setVideoPath(String url) {
        this.playUrl = url;
        this.parsedUrl = null;
        this.playRequested = false;
        this.seekRequested = -1;
        removeCallbacks(pendingStart);
        controller.setStatus(false, 0);
        // P2p相关功能初始化
        p2pProvider = ComponentManager.getInstance().getProvider(IP2pProvider.class);
        // 真实视频地址解析，视频地址解析
        if (videoParser != null) videoParser.stop();
        videoParser = CommonVideoParser.create();
        if (TextUtils.isEmpty(intentPlayUrl)) {
            videoParser.parse(false, this.playUrl, new CommonVideoParser.OnParserListener() {
                @Override
                public void onStart(String msg) {
                    super.onStart(msg);
                    // Calls the base methods directly, skipping the overrides that do nothing
                    // while floating or on DLNA.
                    BirdVideoPlayer.super.resume();
                    BirdVideoPlayer.super.resetPlayer();
                    showParseState(0, null);
                }

                @Override
                public void onFailure(String src, String error) {
                    super.onFailure(src, error);
                    hideParseView();
                    showParseState(1, error);
                    // Status -1 goes to the adapter's status listener to signal the parse failure.
                    adapter.getStatusListener().onStatusChanged(-1, 0);
                }

                @Override
                public boolean onPlayable(String urlPath) {
                    super.onPlayable(urlPath);
                    parsedUrl = urlPath;
                    // The playable URL is only stored in parsedUrl here; playback waits for
                    // onSuccess.
                    return false;
                }

                @Override
                public void onSuccess(String url) {
                    playAfterDelay(url);
                }
            });
        } else {
            this.playUrl = intentPlayUrl;
            playAfterDelay(this.intentPlayUrl);
        }
    }

    private void playAfterDelay(String url) {
        // View.postDelayed runs the start 200 ms later on the UI thread. A later setVideoPath or
        // destroy removes it.
        pendingStart = () -> startPlayback(url);
        postDelayed(pendingStart, 200);
    }

    /**
     * Example: switching from source A to B, the URLs differ, so A's uri parameter is stopped at
     * the P2P provider before lastPlayUrl becomes B. Restarting the same URL reports nothing.
     * Playback starts only if start was called since setVideoPath, and a seek is applied only when
     * above 0.
     */
    private void startPlayback(String url) {
        if (!TextUtils.equals(url, lastPlayUrl)) reportToP2p();
        lastPlayUrl = url;
        hideParseView(); // 隐藏解析提示
        super.setVideoPath(url);
        bindParseButton(UrlUtils.getUrlParam(url, "uri"));
        if (playRequested) super.start();
        // A seek asked for while parsing (resume from history) is applied to the new path.
        if (seekRequested > 0) super.seekTo(seekRequested);
        intentPlayUrl = null;
    }

    /**
     * Returns the playUrl extra only when hosted in ActivityDetailPlayer. Any other host gets
     * null, so its sources are always parsed.
     */
    private String getIntentPlayParams() {
        if (getContext() instanceof ActivityDetailPlayer) {
            Intent intent = ((Activity) getContext()).getIntent();
            if (intent != null) {
                return intent.getStringExtra("playUrl");
            }
        }
        return null;
    }

    /**
     * Reloads the current source from scratch, as the retry button does.
     */
    public void init() {
        setVideoPath(playUrl);
    }

    /**
     * The overlay is created once, then added to the front mask on first use or after
     * hideParseView removed it.
     */
    private void showParseState(int state, String error) {
        if (parseView == null) parseView = new BirdParseView(getContext());
        if (parseView != null && parseView.getParent() == null) {
            getFrontMaskView().addView(parseView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        parseView.bindState(this, state, error);
    }

    private void hideParseView() {
        if (parseView != null && parseView.getParent() != null) {
            getFrontMaskView().removeView(parseView);
        }
    }

    /**
     * Records the target too, so a seek made during parsing is applied again once the parsed URL
     * is set.
     */
    @Override
    public void seekTo(int sec) {
        this.seekRequested = sec;
        super.seekTo(sec);
    }

    @Override
    public void start() {
        this.playRequested = true;
        super.start();
    }

    /**
     * Also pauses the parse task. The base pause is skipped while floating or on DLNA.
     */
    @Override
    public void pause() {
        if (videoParser != null) videoParser.pauseTask();
        if (!isBusy()) super.pause();
    }

    @Override
    public void resume() {
        if (!isBusy()) super.resume();
    }

    @Override
    public String getCurrentPlayUrl() {
        return playUrl;
    }

    private void bindParseButton(String originUrl) {
        String playUrl = CommonVideoParser.toPlayUrl(originUrl);
        View parseButton = viewHolder.controllerHolder.findViewById(R.id.image_bt);
        if (parseButton == null) return; // 没有按钮直接返回
        parseButton.setVisibility(TextUtils.isEmpty(playUrl) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(playUrl)) return; // 没有解析地址直接返回
        parseButton.setOnClickListener(v -> onParseButtonClick(playUrl, v));
    }

    private void onParseButtonClick(String playUrl, View v) {
        showP2pInfo(playUrl);
    }

    private void showP2pInfo(String url) {
        if (getContext() instanceof Activity) {
            Activity mActivity = (Activity) getContext();
            ViewGroup mContent = mActivity.findViewById(android.R.id.content);
            if (p2pPopup == null) p2pPopup = new P2pInfoPopupWindow(mActivity, mContent.getChildAt(0));
            if (!p2pPopup.isShowing()) p2pPopup.show(url);
        }
    }

    private void stopP2pTimer() {
        if (p2pPopup != null) p2pPopup.stopTimer();
    }

    private void reportToP2p() {
        // Runs on a pool thread, and only when a P2P provider was found in setVideoPath. The URL
        // is read here, before startPlayback moves lastPlayUrl on to the new one.
        String url = lastPlayUrl;
        if (p2pProvider != null) ThreadPools.getInstance().submit(() -> reportP2pUri(url));
    }

    private void reportP2pUri(String url) {
        p2pProvider.stopTask(UrlUtils.getUrlParam(url, "uri"));
    }

    private boolean isBusy() {
        return isFloating() || isDlnaVisible();
    }

    @Override
    public int getLayoutId() {
        return super.getLayoutId();
    }

    /**
     * The watch-video task runs and parsing stops every time. While floating or on DLNA the player
     * is kept. Otherwise the pending start is cancelled, super.destroy runs, the popup timer stops
     * and the current URL is stopped at the P2P provider.
     */
    @Override
    public void destroy() {
        // 日常任务：观看视频
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.WATCH_VIDEO);
        if (videoParser != null) videoParser.stop();
        if (!isBusy()) {
            removeCallbacks(pendingStart);
            super.destroy();
            stopP2pTimer();
            reportToP2p();
        }
    }

    /**
     * Only pauses the running parse task.
     */
    public void initCacheProvider() {
        if (videoParser != null) videoParser.pauseTask();
    }
}
