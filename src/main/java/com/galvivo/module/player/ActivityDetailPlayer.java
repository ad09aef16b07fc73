/*
 * Opens the playback screen for one movie and runs it. The start overloads pack the movie id,
 * path, direct play URL and seek into an intent, and initView reads them back. initView builds a
 * BirdVideoPlayer, puts it inside the PlayerDetailLayout and attaches the layout. Loading waits
 * until checkPlayPermission allows mobile-data playback, either at once or from the warning
 * dialog. After that, back presses, orientation changes and activity results are handed to the
 * layout.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvivo.base.BaseFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.utils.SPTools;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.widgets.SwitchImageView;
import com.galvivo.views.widgets.dialog.TDialog;
import com.galvivo.views.widgets.dialog.base.BindViewHolder;

import io.reactivex.schedulers.Schedulers;

/**
 * Description: 详情播放页面
 */
public class ActivityDetailPlayer extends BaseFragmentActivity {

    /**
     * Holds the most recently created screen. initView finishes whichever one it finds here before
     * taking its place, and onDestroy clears it.
     */
    private static ActivityDetailPlayer instance;
    private int movieId = -1;
    private String videoPath = "";
    private BirdVideoPlayer player;
    /**
     * Seek from the videoSeek extra, or -1 when the caller gave none. It is passed unchanged to
     * setSeekProgress.
     */
    private int seekPosition;
    private ViewHolder viewHolder;

    public static void start(Context mContext, int movieId) {
        start(mContext, movieId, "");
    }

    public static void start(Context mContext, int movieId, int seek) {
        start(mContext, movieId, "", seek);
    }

    public static void start(Context mContext, int movieId, String videoPath) {
        start(mContext, movieId, videoPath, -1);
    }

    public static void start(Context mContext, int movieId, String videoPath, String playUrl) {
        start(mContext, movieId, videoPath, playUrl, -1);
    }

    public static void start(Context mContext, int movieId, String videoPath, int seek) {
        start(mContext, movieId, videoPath, null, seek);
    }

    /**
     * Every other start overload lands here, filling missing arguments with an empty videoPath, a
     * null playUrl or a seek of -1. A movieId of -1 starts nothing. When no videoPath is given,
     * the path in the saved VideoRecord for this movie, if there is one, is used instead.
     */
    public static void start(Context mContext, int movieId, String videoPath, String playUrl, int seek) {
        if (movieId == -1) return;
        // When called from an open detail screen, that screen is finished first so the new one
        // replaces it.
        if (mContext instanceof ActivityDetailPlayer) ((Activity) mContext).finish();
        VideoRecord record = VideoRecordService.getRecord(movieId);
        if (record != null && TextUtils.isEmpty(videoPath)) videoPath = record.getVideoUrl();
        // 进入播放
        Intent intent = new Intent(mContext, ActivityDetailPlayer.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoSeek", seek);
        // BirdVideoPlayer.getIntentPlayParams reads this extra back, and a non-empty value skips
        // URL parsing for the first load.
        intent.putExtra("playUrl", playUrl);
        mContext.startActivity(intent);
    }

    /**
     * On Lollipop and above, the layout draws under transparent status and navigation bars. Older
     * versions keep the default window.
     */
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    /**
     * The player must be in the layout's container with its controller set up before attachTo.
     * Loading waits on checkPlayPermission; when that returns false, the dialog's submit button
     * later loads the same movieId, videoPath and seek. requestDetail runs either way.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        if (instance != null) instance.finish();
        instance = this;
        movieId = getIntent().getIntExtra("movieId", -1);
        videoPath = getIntent().getStringExtra("videoPath");
        seekPosition = getIntent().getIntExtra("videoSeek", -1);
        viewHolder = new ViewHolder(this);
        player = new BirdVideoPlayer(this);
        viewHolder.playerLayout.getPlayerContainer().addView(player);
        player.setupController(0);
        // 播放布局附加到播放器
        viewHolder.playerLayout.attachTo(getSupportFragmentManager(), player, new PlayerExtraView(this));
        // 播放检查
        if (checkPlayPermission()) {
            viewHolder.playerLayout.loadDrama(movieId, videoPath);
            viewHolder.playerLayout.setSeekProgress(seekPosition);
        }
        requestDetail();
    }

    public HiveVideoPlayer getPlayer() {
        return this.player;
    }

    private void requestDetail() {
        BirdApiService.getInstance().requestDetail(0, movieId).subscribeOn(Schedulers.io()).subscribe(new OnHttpListener<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) throws Throwable {
            }

            @Override
            public boolean onFailure(Throwable e) {
                return true;
            }
        });
    }

    /**
     * Returns true on Wi-Fi, or when the user last confirmed with the box ticked and that
     * confirmation was today. Example: ticked yesterday and now on mobile data, isToday fails, so
     * the dialog shows and false is returned. An unticked confirmation stores false, so the dialog
     * comes back on every mobile-data start.
     */
    private boolean checkPlayPermission() {
        if (NetworkUtils.isWifi(this)) return true;
        // 检查上次用户免流量设置，昨天以前免流量播放=重复提醒用户是否使用免流量，其他情况不提醒
        if (SPTools.getEditor().getBoolean("play_limit_status", false)) {
            if (DateUtils.isToday(SPTools.getEditor().getLong("play_limit_time", 0L))) return true;
        }
        new TDialog.Builder(getSupportFragmentManager())
                .setWidthScale(getBaseContext(), 0.8f)
                .setLayoutRes(R.layout.dialog_warning_play_layout)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.layout_check, R.id.tv_btn_cancel, R.id.tv_btn_submit)
                .setOnViewClickListener(this::handlePermissionDialog).create().show();
        return false;
    }

    /**
     * Submit saves the tick state with the current time and starts loading. Cancel only dismisses,
     * so nothing plays. The check row flips the tick image, which is read only on submit.
     */
    private void handlePermissionDialog(BindViewHolder holder, View v, TDialog d) {
        SwitchImageView checkImage = (SwitchImageView) holder.getView(R.id.iv_check);
        if (v.getId() == R.id.tv_btn_submit) {
            SPTools.getEditor().putBoolean("play_limit_status", checkImage.getSwitchStatus());
            SPTools.getEditor().putLong("play_limit_time", System.currentTimeMillis());
            viewHolder.playerLayout.loadDrama(movieId, videoPath);
            viewHolder.playerLayout.setSeekProgress(seekPosition);
            d.dismissAllowingStateLoss();
        }
        if (v.getId() == R.id.tv_btn_cancel) {
            d.dismissAllowingStateLoss();
        }
        if (v.getId() == R.id.layout_check) {
            checkImage.setSwitchStatus(!checkImage.getSwitchStatus());
        }
    }

    public DramaVideosBean getCurrentVideo() {
        return viewHolder.playerLayout.getCurrentVideoBean();
    }

    /**
     * When playerLayout.init() returns true, the press is consumed there and the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {
        if (viewHolder.playerLayout.init()) return;
        super.onBackPressed();
    }

    /**
     * Reads the resulting orientation from resources. Landscape hides system UI and switches the
     * layout to fullscreen; portrait shows it and returns to compact. Any other value changes
     * nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewHolder.playerLayout.setSystemUiVisibility(View.INVISIBLE);
            viewHolder.playerLayout.setFullscreenLayout();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewHolder.playerLayout.setSystemUiVisibility(View.VISIBLE);
            viewHolder.playerLayout.setCompactLayout();
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        viewHolder.playerLayout.removeLayoutListener();
        super.onDestroy();
    }

    /**
     * Results also go to the player layout through onFragmentActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewHolder.playerLayout.onFragmentActivityResult(requestCode, resultCode, data);
    }

    static class ViewHolder {
        PlayerDetailLayout playerLayout;

        ViewHolder(FragmentActivity mContext) {
            this.playerLayout = mContext.findViewById(R.id.player_detail_player);
        }
    }
}
