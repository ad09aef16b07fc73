package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvivo.base.BaseFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.p2p.P2pInfoPopupWindow;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.views.LayoutProgress;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.event.DLNAEvent;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.SPTools;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.SwitchImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This full-screen player plays a single URL or local file and also serves as the portrait page.
 * OnAdvListener lets playback wait for the pre-roll ad to end in onFinished.
 */
public class ActivityHorizontalPlayer extends BaseFragmentActivity implements PlayerExtraView.OnAdvListener {
    private P2pInfoPopupWindow popupWindow;
    private IThunderProvider thunderProvider;
    private String url, videoName;
    private LayoutProgress progressLayout;
    private OnControllerListenerImpl controllerListener;
    private boolean orientationChangePending = false, parseFinished = false;
    private ViewHolder viewHolder;
    private SwitchImageView scaleButton;

    public static void start(@NonNull Context mContext, String url, String srcUrl) {
        if (TextUtils.isEmpty(url)) return;
        url = url.trim();
        // 检查文件存不存在
        if (CommonVideoParser.getUrlType(url) == 0) {
            File file = new File(url);
            if (!file.exists()) {
                CommonToast.showToast("文件不存在，可能已被删除！");
                return;
            }
        }
        // 根据上次旋转方向进入不同的播放界面
        int orientation = SPTools.getEditor().getInt("configuration_orientation", Configuration.ORIENTATION_LANDSCAPE);
        Intent intent = new Intent();
        intent.setClass(mContext, orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityHorizontalPlayer.class : ActivityPortraitPlayer.class);
        intent.putExtra("url", Uri.parse(url).toString());
        intent.putExtra("name", srcUrl);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_horizontal_player;
    }

    @Override
    protected void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // requestWindowFeature must be called before the content view is set, so it runs in
        // onPreCreate rather than in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(@NonNull DLNAEvent event) {
        // Type 0 stops local playback and shows the DLNA panel, and type 2 hides the panel again.
        // Other types are ignored.
        if (event.type == 0) {
            viewHolder.player.resetPlayer();
            viewHolder.player.setDlnaVisibility(true);
        }
        if (event.type == 2) {
            viewHolder.player.setDlnaVisibility(false);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        thunderProvider = ComponentManager.getInstance().getProvider(IThunderProvider.class);
        url = getIntent().getStringExtra("url");
        parseFinished = false;
        // A data URI on the intent overrides the "url" extra.
        parseIntentUrl();
        viewHolder.player.setupController(0);
        viewHolder.rootLayout.setSystemUiVisibility(View.INVISIBLE); // 全屏
        scaleButton = viewHolder.player.findViewById(R.id.image_scale); // 比例切换
        setupScaleButton();
        setupParseButton(url);
        controllerListener = new OnControllerListenerImpl();
        viewHolder.player.setOnControllerListener(controllerListener);
        viewHolder.player.setOnPlayerStatusListener(controllerListener);
        viewHolder.player.setVideoName(getIntent().getStringExtra("name"));
        progressLayout = viewHolder.player.findViewById(R.id.play_progress);
        progressLayout.setStopEnable(false);
        viewHolder.extraView.findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        // The ad and the parser finish in either order. If the ad has ended (parseFinished), the
        // parsed address plays at once. Otherwise only the path is set, and onFinished starts it
        // later.
        PlayerExtraView.showAdvBeforePlay(viewHolder.extraView, this);
        CommonVideoParser.create().parse(true, url, new CommonVideoParser.OnParserListener() {
            @Override
            public void onSuccess(String urlPath) {
                // videoName holds the parsed play address, not a title. onFinished checks it to
                // tell whether parsing has succeeded yet.
                ActivityHorizontalPlayer.this.videoName = urlPath;
                viewHolder.player.postDelayed(this::startPlaying, 500);
            }

            private void startPlaying() {
                if (parseFinished) {
                    viewHolder.player.playNow(videoName);
                } else {
                    viewHolder.player.setVideoPath(videoName);
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onFinished() {
        parseFinished = true;
        if (!TextUtils.isEmpty(videoName)) viewHolder.player.start();
    }

    @Override
    public void setStatusBar(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    private void parseIntentUrl() {
        if (getIntent().getData() != null) {
            this.url = getIntent().getData().toString();
        }
    }

    private void setupParseButton(String originUrl) {
        String playUrl = CommonVideoParser.toPlayUrl(originUrl);
        View parseButton = viewHolder.player.viewHolder.contentView.findViewById(R.id.image_bt);
        if (parseButton == null) return;
        // The button is hidden when no play URL can be derived. Otherwise it opens the P2P info
        // popup.
        parseButton.setVisibility(TextUtils.isEmpty(playUrl) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(playUrl)) return;
        parseButton.setOnClickListener(v -> showP2pInfo(playUrl, v));
    }

    private void showP2pInfo(String p2pUrl, View v) {
        // The popup is created once and reused. A click while it is already showing does nothing.
        if (popupWindow == null) {
            popupWindow = new P2pInfoPopupWindow(this, viewHolder.rootLayout);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.show(p2pUrl);
        }
    }

    private void setupScaleButton() {
        scaleButton.setPadding(dp * 8, dp * 8, dp * 8, dp * 8);
        scaleButton.setDrawableChecked(R.mipmap.icon_player_scale);
        scaleButton.setDrawableUnchecked(R.mipmap.icon_player_scale);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a rotation to portrait that follows onLiveClick opens the floating player. The flag
        // is cleared after any change, so later rotations do not.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && orientationChangePending) {
            viewHolder.player.postDelayed(this::showFloatPlayer, 500);
        }
        orientationChangePending = false;
        // 记录用户旋转屏幕的方向
        SPTools.getEditor().putInt("configuration_orientation",
                getResources().getConfiguration().orientation);
    }

    private void showFloatPlayer() {
        FloatPlayerHandler.getInstance().showFloat(viewHolder.player);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        url = getIntent().getStringExtra("url");
        viewHolder.player.playNow(url);
        viewHolder.player.setVideoName(getIntent().getStringExtra("name"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewHolder.player.resume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewHolder.player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        viewHolder.player.destroy();
        // 日常任务：观看视频
        TaskHelper.getInstance().runTask(TaskHelper.TaskType.WATCH_VIDEO);
    }

    static class ViewHolder {
        HiveVideoPlayer player;
        PlayerExtraView extraView;
        FrameLayout rootLayout;

        ViewHolder(@NonNull BaseFragmentActivity mActivity) {
            player = mActivity.findViewById(R.id.detail_player);
            extraView = mActivity.findViewById(R.id.player_extra_view);
            rootLayout = mActivity.findViewById(R.id.layout_root);
        }
    }

    /**
     * Reacts only to the float and live buttons and to status changes. Every other callback
     * returns false or 0.
     */
    public class OnControllerListenerImpl implements OnControllerListener, PlayerAdapter.OnPlayerStatusListener {

        @Override
        public boolean onMenuClick(View v) {
            return false;
        }

        @Override
        public boolean onSettingClick(View v) {
            return false;
        }

        @Override
        public boolean onSlide(View v, int ratio, float distance) {
            return false;
        }

        @Override
        public void onBrightnessChanged(float brightness) {
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public boolean onToggleView(View v, boolean showOrHide) {
            return false;
        }

        @Override
        public int getMenuMode() {
            return 0;
        }

        @Override
        public boolean onLongPress(View v) {
            return false;
        }

        @Override
        public boolean onSwitchView(View v, boolean isLeft) {
            return false;
        }

        @Override
        public boolean onDoubleTap(View v) {
            return false;
        }

        @Override
        public boolean onCastClick(View v) {
            return false;
        }

        @Override
        public boolean onDanmuClick(View v) {
            return false;
        }

        @Override
        public boolean onFloatClick(View v) {
            // The page is finished and true is returned, so the click counts as handled.
            finish();
            return true;
        }

        @Override
        public boolean onLiveClick(View view) {
            // Sets up onConfigurationChanged to open the floating player on the next rotation to
            // portrait.
            orientationChangePending = true;
            return false;
        }

        @Override
        public void onStatusChanged(int status, Object result) {
            // While casting, the tips view is left untouched. Otherwise it is shown only for
            // status 4.
            if (!viewHolder.player.isDlnaMode()) {
                PlayerExtraView.setTipsVisible(viewHolder.extraView, status == 4);
            }
        }

        @Override
        public int getControllerMode() {
            return 0;
        }
    }
}
