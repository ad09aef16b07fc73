/*
 * Composes the full player view from a CoreVideoPlayer, a swappable controller, a menu, an
 * optional danmu overlay and an optional DLNA panel, all linked through a PlayerAdapter created at
 * inflation. Optional features come from ComponentManager providers, each looked up at inflation;
 * a missing provider leaves that feature off. setupController must run before controller-dependent
 * calls such as isFloating. setVideoPath routes the link through the cache proxy when one exists
 * but keeps the raw link for casting.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.views.DLNAControllerView;
import com.galvivo.player.views.PlayerControllerFloatImpl;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.player.views.PlayerControllerLiveImpl;
import com.galvivo.player.views.PlayerControllerSampleImpl;
import com.galvivo.player.views.PlayerMenuImpl;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.utils.debug.DLog;

public class HiveVideoPlayer extends BaseLayout implements IHiveVideoPlayer {

    public ViewHolder viewHolder;

    public class ViewHolder {
        public CoreVideoPlayer playerView;
        public FrameLayout controllerHolder;
        public PlayerMenuImpl menuView;
        public ViewStub dlnaStub;
        public FrameLayout holderLayout;
        public FrameLayout maskLayout;
        public FrameLayout frontLayout;

        ViewHolder(View root) {
            this.playerView = root.findViewById(R.id.layout_player);
            this.controllerHolder = root.findViewById(R.id.layout_controller);
            this.menuView = root.findViewById(R.id.layout_menu);
            this.dlnaStub = root.findViewById(R.id.view_stub_dlna);
            this.holderLayout = root.findViewById(R.id.layout_holder);
            this.maskLayout = root.findViewById(R.id.layout_mask);
            this.frontLayout = root.findViewById(R.id.layout_front);
        }
    }

    public View getMaskView() {
        return getMaskLayout();
    }

    public HiveVideoPlayer(Activity context) {
        super(context);
    }

    public HiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiveVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player;
    }

    protected PlayerAdapter adapter;

    @Override
    protected void onViewInflated(View view) {
        // Runs once at inflation. The adapter is created before init, initDanmu and initCast
        // because all three hand views or state to it, and floatHandler is captured so each later
        // setupController can reapply it.
        this.viewHolder = new ViewHolder(view);
        this.viewHolder.playerView.setKeepScreenOn(true);
        adapter = new PlayerAdapter((Activity) this.getContext(), this, viewHolder.playerView);
        floatHandler = FloatPlayerHandler.getInstance();

        init();
        initDanmu();
        initCast();
        initCacheProvider();
    }

    private FloatPlayerHandler floatHandler;

    /**
     * Does nothing until both the handler and a controller exist. setupController calls this at
     * its end so the float option follows every controller swap.
     */
    public void setFloatPlayerHandler(FloatPlayerHandler handler) {
        if (!(handler == null || controller == null)) {
            adapter.setFloatPlayerHandler(handler);
            controller.setFloatEnable(true);
        }
    }

    public IPlayerController controller;

    //不同的风格界面
    public PlayerControllerImpl normalController;
    public PlayerControllerSampleImpl sampleController;
    public PlayerControllerFloatImpl floatController;
    public PlayerControllerLiveImpl liveController;

    /**
     * Types 0 to 3 map to the normal, sample, float and live controllers. Each is created on first
     * use and kept, so switching back reuses the same instance. The holder is emptied first so
     * only one controller is attached, and the new controller is given the adapter, cast state and
     * float handler again.
     */
    public void setupController(int type) {
        viewHolder.controllerHolder.removeAllViews();
        controller = sampleController;

        if (type == 0) {
            if (normalController == null)
                normalController = new PlayerControllerImpl(getContext());
            controller = normalController;
        }

        if (type == 1) {
            if (sampleController == null)
                sampleController = new PlayerControllerSampleImpl(getContext());
            controller = sampleController;
        }

        if (type == 2) {
            if (floatController == null)
                floatController = new PlayerControllerFloatImpl(getContext());
            controller = floatController;
        }

        if (type == 3) {
            if (liveController == null)
                this.liveController = new PlayerControllerLiveImpl(getContext());
            controller = liveController;
        }
        viewHolder.controllerHolder.addView((View) controller);
        adapter.setController(controller);
        adapter.setCastVisible(this.castAvailable);
        adapter.setCastEnabled(this.castAvailable);
        adapter.refresh();
        setFloatPlayerHandler(floatHandler);
    }

    private void init() {
        adapter.setMenu((IPlayerMenu) this.viewHolder.menuView);
    }

    public IDanmuView danmuView;

    /**
     * maxLines is set to -1 in the provider's config before the view is created. The overlay goes
     * into holderLayout and reaches the adapter only when both the provider and the view exist.
     */
    public void initDanmu() {
        IDanmuManagerProvider danmuProvider = (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmuProvider == null) return;
        danmuProvider.getConfig().maxLines = -1;
        danmuView = danmuProvider.createDanmuView(getContext());
        if (danmuView == null) return;
        viewHolder.holderLayout.addView((View) danmuView);
        adapter.setDanmuView(danmuView);
    }

    public DLNAControllerView dlnaView;
    private boolean castAvailable;

    /**
     * The DLNA stub is inflated only when a cast provider exists. Otherwise findViewById finds no
     * panel, dlnaView stays null and the DLNA methods return without acting. The panel starts
     * hidden, and any exception during setup is printed and ignored.
     */
    public void initCast() {
        try {
            ICastProvider castProvider = (ICastProvider) ComponentManager.getInstance().getProvider(ICastProvider.class);
            castAvailable = castProvider != null;
            if (castProvider != null) {
                viewHolder.dlnaStub.inflate();
            }
            dlnaView = findViewById(R.id.dlna_controller_view);
            if (dlnaView != null) {
                this.dlnaView.bindPlayer((IHiveVideoPlayer) this);
            }
            this.setDlnaVisibility(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IVideoCacheProvider cacheProvider;

    private void initCacheProvider() {
        cacheProvider = (IVideoCacheProvider) ComponentManager.getInstance().getProvider(IVideoCacheProvider.class);
    }

    public void setOnControllerListener(OnControllerListener listener) {
        adapter.setControllerListener(listener);
    }

    public boolean dlnaVisible = false;

    /**
     * Once the stub is inflated, ViewStub visibility changes apply to the inflated panel.
     * dlnaVisible records the state that activities read through isDlnaVisible.
     */
    @Override
    public void setDlnaVisibility(boolean visible) {
        if (dlnaView == null) return;
        dlnaVisible = visible;
        viewHolder.dlnaStub.setVisibility(visible ? VISIBLE : GONE);
        dlnaView.refreshDeviceInfo(visible);
    }

    public void updateDlnaProgress(int pos, int duration) {
        if (dlnaView != null) {
            dlnaView.setDlnaProgress(pos);
        }
    }

    public boolean isDlnaVisible() {
        return dlnaVisible;
    }

    public IPlayerController getController() {
        return controller;
    }

    public CoreVideoPlayer getPlayer() {
        return this.viewHolder.playerView;
    }

    public ViewGroup getMaskLayout() {
        return this.viewHolder.maskLayout;
    }

    public ViewGroup getFrontMaskView() {
        return this.viewHolder.frontLayout;
    }

    public void setOnPlayerStatusListener(PlayerAdapter.OnPlayerStatusListener statusListener) {
        adapter.setStatusListener(statusListener);
    }

    @Override
    public PlayerAdapter getPlayerAdapter() {
        return adapter;
    }

    public void setFreeTime(long freeTime) {
        adapter.setFreeTime(freeTime);
    }

    public long getFreeTime() {
        return adapter.getFreeTime();
    }

    private String currentUrl;

    public String getCurrentPlayUrl(){
        return currentUrl;

    }

    /**
     * Clears both the adapter's URL and the raw link, so getCurrentPlayUrl returns null until the
     * next setVideoPath.
     */
    public void clearCurrentUrl() {
        if (this.adapter != null) {
            this.adapter.videoUrl = null;
        }
        this.currentUrl = null;
    }

    /**
     * Empty titles are ignored and the current name is kept.
     */
    public void setVideoName(String title) {
        if (TextUtils.isEmpty(title) || viewHolder == null) return;
        this.adapter.setVideoName(title);
    }

    /**
     * The raw path is stored and used for casting, while the local player receives the cache proxy
     * URL when a cache provider exists. The core player's duplicate check therefore compares proxy
     * URLs. The DLNA panel then re-evaluates whether the new link can be cast.
     */
    public void setVideoPath(String path) {
        DLog.d("播放链接:" + path);
        currentUrl = path;
        adapter.setCastUrl(currentUrl);
        String playPath = path;
        if (cacheProvider != null) {
            playPath = cacheProvider.getProxyUrl(path);
        }
        adapter.setVideoUrl(playPath);
        this.viewHolder.playerView.setVideoPath(playPath);

        if (dlnaView != null) {
            dlnaView.updateCastableState();
        }
    }

    public void seekTo(int sec) {
        this.viewHolder.playerView.seekToPosition(sec);
    }

    @Override
    public void pause() {
        adapter.stop();
    }

    public void resume() {
        adapter.pause();
    }

    public void startPlayerAdapter(boolean isPlayLocal) {
        adapter.startCast(getContext(), null, isPlayLocal);
    }

    /**
     * Loads and then starts immediately with no seek; call setVideoPath and start separately to
     * run steps between them.
     */
    public void playNow(String path) {
        setVideoPath(path);
        start();
    }

    public void start() {
        this.viewHolder.playerView.startPlayer();
    }

    //强制重置播放器
    public void resetPlayer() {
        // Turning resume off first means the next CoreVideoPlayer.init call will not resume the
        // stopped video, and the danmu overlay is reset as well.
        this.viewHolder.playerView.setResumePlay(false);
        this.viewHolder.playerView.stopPlayer();

        if (danmuView != null) {
            danmuView.reset();
        }
    }

    /**
     * Releases the adapter and detaches the controller listener, then clears the state of the
     * danmu provider fetched again from ComponentManager.
     */
    public void destroy() {
        adapter.release();
        setOnControllerListener(null);

        IDanmuManagerProvider danmuProvider = (IDanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (danmuProvider != null) {
            danmuProvider.clear();
        }

        DLog.d("-----------player has been destroyed---------");
    }

    /**
     * Relies on setupController having run; type 2 is the float controller.
     */
    public boolean isFloating() {
        return this.getController().getControllerType() == 2;
    }

    /**
     * Passes configuration changes to the adapter after the layout's own handling.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.onConfigurationChanged(newConfig);
    }
}
