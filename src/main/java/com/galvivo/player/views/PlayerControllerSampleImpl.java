/*
 * Builds a reduced player overlay from layout_sample_controller with the same click debounce,
 * listener forwarding and 5-second auto-hide as the full controller. Its ViewHolder has no cast,
 * setting, traffic or lock/volume views, and the matching setters do nothing. The play button's
 * visibility is tied to both the controller's visibility and the loading view. The back button
 * appears only outside portrait. The playing, controllerVisible and orientation fields are shared
 * between the click and gesture callbacks and the setters the player calls, and onViewInflated
 * must run before most of those setters.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.IPlayerController;
import com.galvivo.player.OnControllerListener;
import com.galvivo.player.PlayerAnimHelper;
import com.galvivo.player.R;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.SwitchImageView;

import java.lang.ref.WeakReference;

/**
 * 描述：ijk视频播放器控制栏
 */

public class PlayerControllerSampleImpl extends BaseLayout implements View.OnClickListener, IPlayerController, LayoutLockVolume.OnViewClickListener, LayoutProgress.OnProgressChanged, LayoutTouch.GestureListener {

    /**
     * Set in onViewInflated and null before that; most setters use it without a check.
     */
    public ViewHolder viewHolder;
    private boolean playing = true;
    /**
     * Starts true, so the setControllerVisibility(true) call in onViewInflated returns at once and
     * schedules no hide.
     */
    private boolean controllerVisible = true;
    private float progress = 0;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * currentTimeMillis of the last click that onClick accepted.
     */
    private long lastClickTime;
    private OnControllerListener controllerListener;

    private WorkHandler workHandler;


    public PlayerControllerSampleImpl(Context context) {
        super(context);
    }


    public PlayerControllerSampleImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerSampleImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_sample_controller;
    }

    @Override
    protected void onViewInflated(View inflatedView) {
        // Created before any visibility change can post to it.
        workHandler = new WorkHandler(this);
        viewHolder = new ViewHolder(inflatedView);
        viewHolder.floatText.setOnClickListener(this);
        viewHolder.playButton.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        // Only these four views get the click listener in this variant.
        viewHolder.scaleButton.setOnClickListener(this);

        // 进度条
        viewHolder.progressBar.setOnProgressChanged(this);
        // 手势
        viewHolder.touchLayout.setActiveStatus(false);
        viewHolder.touchLayout.setGestureListener(this);
        // 隐藏/显示
        setControllerVisibility(true);
        // Applies the portrait state to the scale button and hides the back button, which shows
        // only outside portrait.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
    }


    ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// 处理Controller点击事件
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        // Clicks less than 200 ms after the last accepted one are dropped: clicks at t, t+150 and
        // t+250 ms are accepted, dropped and accepted.
        if (System.currentTimeMillis() - lastClickTime < 200) return;
        lastClickTime = System.currentTimeMillis();

        // 返回/浮窗/设置
        if (view.getId() == R.id.play_back && controllerListener != null) {
            controllerListener.onFloatClick(view);
        }
        if (view.getId() == R.id.tv_float && controllerListener != null) {
            controllerListener.onLiveClick(view);
        }
        if (view.getId() == R.id.image_setting && controllerListener != null) {
            controllerListener.onSettingClick(view);
        }

        // 切换开始/暂停
        if (view.getId() == R.id.play_btn && controllerListener != null) {
            // The callback is chosen from the selected state before setPlayStatus flips it.
            if (viewHolder.playButton.isSelected()) {
                controllerListener.onLongPress(view);
            } else {
                controllerListener.onMenuClick(view);
            }
            // Toggles locally at once, but only when a listener is set.
            setPlayStatus(!playing);
        }

        // 切换横竖屏
        if (view.getId() == R.id.image_scale && controllerListener != null) {
            controllerListener.onCastClick(view);
        }

        // 点击投屏按钮
        if (view.getId() == R.id.image_cast && controllerListener != null) {
            controllerListener.onDanmuClick(view);
        }
    }

    @Override
    public void onLockClick(View view, boolean islocked) {
        if (controllerListener != null) {
            controllerListener.onToggleView(view, islocked);
        }
    }

    @Override
    public void onVolumeClick(View view, boolean visible) {
        if (controllerListener != null) {
            controllerListener.onSwitchView(view, visible);
        }
    }


    @Override
    public void onProgressChanged(int status, float progress) {
        if (controllerListener != null) {
            controllerListener.onSlide(viewHolder.progressBar, status, progress);
        }
        // The bar redraws only after the listener has been notified.
        viewHolder.progressBar.setProgress(progress);
    }


    /**
     * Unlike the full controller, this version draws no trial stop dot. Duration 120000 at
     * progress 0.25 shows 30000 as the current time.
     */
    @Override
    public void onSeekGesture(float progress, float buffer, long duration) {
        this.progress = progress;
        viewHolder.progressBar.setProgressAndBuffer(progress, buffer);
        viewHolder.currTimeText.setText(StringUtils.formatDuration((long) (duration * progress)));
        viewHolder.totalTimeText.setText(StringUtils.formatDuration(duration));
    }


    /**
     * 显示播放控制
     */
    @Override
    public void setControllerVisibility(boolean visible) {
        // Repeated requests for the current state return here without animating or restarting the
        // timer.
        if (controllerVisible == visible) return;
        controllerVisible = visible;
        PlayerAnimHelper.animateVisibility(viewHolder.bottomLayout, visible);
        PlayerAnimHelper.animateVisibility(viewHolder.topLayout, visible);
        // 播放按钮的处理
        if (viewHolder.loadingView.getVisibility() != VISIBLE && controllerVisible) {
            // The play button shows only when the controller is visible and loading is not.
            // Showing the controller while loading is visible keeps the button hidden, and hiding
            // the controller always hides it.
            viewHolder.playButton.setVisibility(VISIBLE);
        } else {
            viewHolder.playButton.setVisibility(GONE);
        }
        if (visible) {
            // Removing the pending message first restarts the 5000 ms countdown from the latest
            // show.
            workHandler.removeMessages(1);
            workHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }


    /**
     * 控制栏是否显示横竖屏转换
     */
    public void setControllerOrientationVisible(boolean visible) {
        viewHolder.scaleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否启用屏幕锁定
     */
    public void setLockEnable(boolean b) {

    }

    /**
     * 设置投屏按钮是否开启
     */
    @Override
    public void setCastEnable(boolean b) {

    }

    /**
     * 设置会员试看时间点
     */
    @Override
    public void setFreeTime(long time) {

    }

    /**
     * 加载视图显示/隐藏
     */
    @Override
    public void setLoadingVisibility(boolean visible) {
        viewHolder.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Showing loading hides the play button, but hiding loading does not bring it back.
            // The button reappears only on a later call that changes the controller to visible
            // while loading is hidden.
            viewHolder.playButton.setVisibility(GONE);
        }
    }

    /**
     * 投屏按钮是否显示
     */
    @Override
    public void setCastVisibility(boolean visible) {
    }


    @Override
    public void setStatus(boolean error, int status) {
        // status is not read. An error hides both the play button and the loading view.
        if (error) {
            viewHolder.errorView.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(GONE);
            viewHolder.loadingView.setVisibility(View.GONE);
        } else {
            viewHolder.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放/暂停
     */
    @Override
    public void setPlayStatus(boolean playing) {
        // Keeps the field and the selected state equal for onClick's choice of callback.
        this.playing = playing;
        viewHolder.playButton.setSelected(playing);
        viewHolder.playButton.setSwitchStatus(playing);
    }

    /**
     * 弹出浮窗是否显示
     */
    @Override
    public void setFloatEnable(boolean visible) {
        viewHolder.floatText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 横屏/竖屏切换点
     */
    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        viewHolder.scaleButton.setSwitchStatus(this.orientation == Configuration.ORIENTATION_PORTRAIT);
        // The back button is GONE in portrait and VISIBLE for any other orientation value.
        viewHolder.backButton.setVisibility(this.orientation == Configuration.ORIENTATION_PORTRAIT ? GONE : VISIBLE);
    }


    /**
     * 监听播放控制事件
     */
    @Override
    public void setOnControllerEventListener(OnControllerListener listener) {
        this.controllerListener = listener;
    }


    @Override
    public void hideMenu() {
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSeekRatio(float ratio) {
        // The ratio is stored and passed to the listener with status 1; the bar itself is not
        // redrawn here.
        this.progress = ratio;
        if (controllerListener != null) {
            controllerListener.onSlide(viewHolder.progressBar, 1, ratio);
        }
    }


    @Override
    public void onTapEvent(boolean visible) {
        // Only a true flag toggles the controller, and toggling to visible restarts the hide
        // timer.
        if (visible) setControllerVisibility(!controllerVisible);
    }

    @Override
    public void onDoubleTap() {
    }


    /**
     * The layout must contain every id looked up here, because onViewInflated calls methods on
     * most of these fields.
     */
    public static class ViewHolder {
        LayoutProgress progressBar;
        LayoutTouch touchLayout;

        View errorView;
        FrameLayout topLayout;
        FrameLayout bottomLayout;
        RelativeLayout midLayout;
        LinearLayout loadingView;
        RelativeLayout rootLayout;
        TextView floatText;
        TextView nameText;

        ImageView backButton;
        SwitchImageView playButton;
        TextView currTimeText;
        TextView totalTimeText;
        TextView tipsText;
        SwitchImageView scaleButton;


        ViewHolder(View parent) {
            touchLayout = parent.findViewById(R.id.layout_controller_touch);

            tipsText = parent.findViewById(R.id.text_controller_tips);
            loadingView = parent.findViewById(R.id.loading_view);
            midLayout = parent.findViewById(R.id.layout_mid);

            nameText = parent.findViewById(R.id.play_name);
            backButton = parent.findViewById(R.id.play_back);
            topLayout = parent.findViewById(R.id.layout_top);

            playButton = parent.findViewById(R.id.play_btn);

            currTimeText = parent.findViewById(R.id.text_curr_time);
            progressBar = parent.findViewById(R.id.play_progress);
            totalTimeText = parent.findViewById(R.id.text_total_time);
            scaleButton = parent.findViewById(R.id.image_scale);
            bottomLayout = parent.findViewById(R.id.layout_bottom);
            rootLayout = parent.findViewById(R.id.layout_root);
            floatText = parent.findViewById(R.id.tv_float);
            errorView = parent.findViewById(R.id.play_error);
        }
    }

    /**
     * Both this getter and the next return 0 while no listener is set.
     */
    @Override
    public int getCurrentPlayProgress() {
        if (controllerListener != null) {
            return controllerListener.getControllerMode();
        }
        return 0;
    }


    @Override
    public int getCurrentPlayDuration() {
        if (controllerListener != null) {
            return controllerListener.getMenuMode();
        }
        return 0;
    }


    @Override
    public void setVideoName(String videoName) {
        // Null or empty names keep the current title, and a name set before inflation is dropped.
        if (!TextUtils.isEmpty(videoName) && viewHolder != null) {
            viewHolder.nameText.setText(videoName);
        }
    }

    @Override
    public void init() {

    }


    @Override
    public int getControllerType() {
        // Type code 1 for this variant, against 0 for PlayerControllerImpl.
        return 1;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setTraffic(long traffic) {

    }


    /**
     * Ignores null and any message other than what=1, the code that setControllerVisibility posts.
     */
    private void handleHideMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == 1) {
            setControllerVisibility(false);
        }
    }

    /**
     * Holds the controller weakly, so a pending hide does not keep it alive, and is bound to the
     * looper of the thread that runs onViewInflated.
     */
    public static class WorkHandler extends Handler {
        private WeakReference<PlayerControllerSampleImpl> controllerRef;

        public WorkHandler(PlayerControllerSampleImpl controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (controllerRef != null && controllerRef.get() != null) {
                controllerRef.get().handleHideMessage(msg);
            }
        }
    }
}
