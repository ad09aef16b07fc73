/*
 * Builds the player's on-screen control overlay from layout_controller and routes all user input
 * to a single optional OnControllerListener. onViewInflated looks up the views through ViewHolder
 * and registers this object as the listener for button clicks, progress-bar drags, lock/volume
 * taps and gestures. Each of those callbacks checks that a listener is set before forwarding. The
 * player drives the display back through the IPlayerController setters: play state, loading,
 * error, orientation, traffic and trial time. Showing the bars posts a delayed message to
 * WorkHandler, which hides them again after 5 seconds. The playing, controllerVisible, orientation
 * and freeTime fields are shared between the callbacks and the setters.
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
import com.galvivo.utils.utils.AppTrafficUtils;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.SwitchImageView;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.views.IjkSettings;

/**
 * 描述：ijk视频播放器控制栏
 */

public class PlayerControllerImpl extends BaseLayout implements View.OnClickListener, IPlayerController, LayoutLockVolume.OnViewClickListener, LayoutProgress.OnProgressChanged, LayoutTouch.GestureListener {

    /**
     * Created in onViewInflated and null before that; most setters use it without a check, so they
     * must not be called before inflation.
     */
    public ViewHolder viewHolder;
    /**
     * Matches the play button's selected state once setPlayStatus has run; onClick flips it on
     * each accepted play-button click.
     */
    private boolean playing = true;
    /**
     * Starts true; setControllerVisibility compares against it to skip repeated requests, and
     * onTapEvent toggles from it.
     */
    private boolean controllerVisible = true;
    private float progress = 0;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * currentTimeMillis of the last click that onClick accepted; dropped clicks do not update it.
     */
    private long lastClickTime;
    /**
     * Trial end point that onSeekGesture turns into the progress bar's stop dot; the -1 default,
     * or any value up to 0, skips the dot.
     */
    private long freeTime = -1;
    private OnControllerListener controllerListener;

    /**
     * Delivers the delayed what=1 message that hides the controller.
     */
    private WorkHandler workHandler;



    public PlayerControllerImpl(Context context) {
        super(context);
    }


    public PlayerControllerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_controller;
    }


    @Override
    protected void onViewInflated(View inflatedView) {
        // The handler must exist before setControllerVisibility runs below, because that method
        // can post to it.
        workHandler = new WorkHandler(this);
        viewHolder = new ViewHolder(inflatedView);
        viewHolder.floatText.setOnClickListener(this);
        viewHolder.playButton.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.castButton.setOnClickListener(this);
        viewHolder.scaleButton.setOnClickListener(this);
        // No branch in onClick matches the root layout's id, so taps on it only pass through the
        // debounce.
        viewHolder.rootLayout.setOnClickListener(this);
        viewHolder.settingButton.setOnClickListener(this);
        // 进度条
        viewHolder.progressBar.setOnProgressChanged(this);

        // Lock and volume taps come back through onLockClick and onVolumeClick.
        viewHolder.lockVolume.setOnViewClickListener(this);

        // 手势
        viewHolder.touchLayout.setGestureListener(this);
        viewHolder.nameText.requestFocus();

        // 隐藏/显示
        setControllerVisibility(true);
        // controllerVisible already starts true, so the call above returns at once and schedules
        // no auto-hide. This call pushes the portrait state into the scale button and the
        // lock/volume panel, which the field's initial value does not do on its own.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
    }


    ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// 处理Controller点击事件
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View view) {
        // Debounce: a click less than 200 ms after the last accepted one is dropped. For example,
        // clicks at t, t+150 and t+250 ms are accepted, dropped and accepted.
        if (System.currentTimeMillis() - lastClickTime < 200) return;
        lastClickTime = System.currentTimeMillis();

        // 返回/浮窗/设置
        if (view.getId() == R.id.play_back && controllerListener != null) {
            // Each id is tested in its own if, and every branch needs a listener. With no
            // listener, a click only refreshes the debounce time.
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
            // The callback is chosen from the button's selected state before setPlayStatus flips
            // it, so it reflects the state at the moment of the click.
            if (viewHolder.playButton.isSelected()) {
                controllerListener.onLongPress(view);
            } else {
                controllerListener.onMenuClick(view);
            }
            // The play state toggles locally at once; a later setPlayStatus call from the player
            // overrides it. This is skipped when no listener is set, because the whole branch
            // requires one.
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
        // The bar redraws with the same value only after the listener has been notified.
        viewHolder.progressBar.setProgress(progress);
    }


    /**
     * Called by the gesture layer with progress as a fraction of duration. It updates the bar and
     * both time labels but does not notify the listener.
     */
    @Override
    public void onSeekGesture(float progress, float buffer, long duration) {
        this.progress = progress;
        if (freeTime > 0) {
            // freeTime is scaled by 1000 before dividing by duration, so freeTime 30 with duration
            // 120000 puts the dot at 0.25. A zero duration gives an infinite float here, not an
            // exception.
            viewHolder.progressBar.setStopDot(freeTime * 1000f / duration);
        }
        viewHolder.progressBar.setProgressAndBuffer(progress, buffer);
        // The current time is duration times the fraction, truncated to long: duration 120000 at
        // progress 0.5 shows 60000.
        viewHolder.currTimeText.setText(StringUtils.formatDuration((long) (duration * progress)));
        viewHolder.totalTimeText.setText(StringUtils.formatDuration(duration));
    }

    @Override
    public void setTraffic(long traffic) {
        // For any player setting other than 2, the passed value is ignored and replaced by the
        // received-bytes delta from AppTrafficUtils.
        if (IjkSettings.getInstance().getPlayer() != 2) {
            traffic = AppTrafficUtils.getInstance().getRxBytesDelta();
        }
        viewHolder.trafficText.setText(StringUtils.formatSpeed(traffic, 1000));
    }


    /**
     * 显示播放控制
     */
    @Override
    public void setControllerVisibility(boolean visible) {
        // A request for the current state returns here, so it neither re-animates nor restarts the
        // hide timer.
        if (controllerVisible == visible) return;
        controllerVisible = visible;
        PlayerAnimHelper.animateVisibility(viewHolder.bottomLayout, visible);
        PlayerAnimHelper.animateVisibility(viewHolder.topLayout, visible);
        // The lock and volume buttons switch instantly between VISIBLE and GONE, unlike the
        // animated top and bottom bars.
        viewHolder.lockVolume.setLockBtnVisibility(visible ? View.VISIBLE: View.GONE);
        viewHolder.lockVolume.setVolumeBtnVisibility(visible ? View.VISIBLE: View.GONE);
        if(visible) {
            // Removing the pending message first restarts the 5000 ms countdown from the latest
            // show. Hiding does not cancel it; a message arriving after a hide calls
            // setControllerVisibility(false), which returns early.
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
     * 加载视图显示/隐藏
     */
    @Override
    public void setLoadingVisibility(boolean visible) {
        viewHolder.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCastVisibility(boolean visible) {
        viewHolder.castButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setStatus(boolean error, int status) {
        // status is not read. An error hides the loading view, while clearing the error leaves
        // loading as it was.
        if (error) {
            viewHolder.errorView.setVisibility(View.VISIBLE);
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
        // Keeps the field and the button's selected state equal, which onClick relies on when
        // choosing between its two callbacks.
        this.playing = playing;
        viewHolder.playButton.setSelected(playing);
        viewHolder.playButton.setSwitchStatus(playing);
    }


    /**
     * 是否启用屏幕锁定
     */
    public void setLockEnable(boolean visible) {
        viewHolder.lockVolume.setLockEnable(visible);
    }

    /**
     * 弹出浮窗是否显示
     */
    @Override
    public void setFloatEnable(boolean visible) {
        viewHolder.floatText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 投屏按钮是否可用
     */
    @Override
    public void setCastEnable(boolean enable) {
        viewHolder.castButton.setEnabled(enable);
        // The disabled state is also dimmed to 70% opacity.
        viewHolder.castButton.setAlpha(enable ? 1f : 0.7f);
    }

    /**
     * 设置会员试看时间点
     */
    @Override
    public void setFreeTime(long freeTime) {
        // The value is only stored here and takes effect at the next onSeekGesture.
        this.freeTime = freeTime;
    }


    /**
     * 横屏/竖屏切换点
     */
    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // The switch status is true exactly when the orientation is portrait.
        viewHolder.scaleButton.setSwitchStatus(this.orientation == Configuration.ORIENTATION_PORTRAIT);
        viewHolder.lockVolume.setOrientation(orientation);
    }

    @Override
    public void setVideoName(String videoName) {
        // Null or empty names keep the current title. A name set before inflation is dropped
        // rather than causing a crash.
        if (!TextUtils.isEmpty(videoName) && viewHolder != null) {
            viewHolder.nameText.setText(videoName);
        }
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
        viewHolder.touchLayout.dismissAll();
    }

    @Override
    public void onSeekRatio(float ratio) {
        // The ratio is stored like onSeekGesture's value, but the bar is not redrawn here; the
        // listener receives status 1 with the ratio.
        this.progress = ratio;
        if (controllerListener != null) {
            controllerListener.onSlide(viewHolder.progressBar, 1, ratio);
        }
    }



    @Override
    public void onTapEvent(boolean visible) {
        // A false flag leaves the controller as it is. True toggles it, and toggling to visible
        // restarts the hide timer.
        if(visible) setControllerVisibility(!controllerVisible);
    }

    @Override
    public void onDoubleTap() {
        if (controllerListener != null) {
            controllerListener.onDoubleTap(viewHolder.touchLayout);
        }
    }


    /**
     * Looks up each view once from the inflated layout. onViewInflated calls methods on most of
     * these, so layout_controller must contain their ids or onViewInflated throws a
     * NullPointerException.
     */
    public static class ViewHolder {
        View errorView;
        FrameLayout topLayout;
        FrameLayout bottomLayout;
        RelativeLayout midLayout;
        LinearLayout loadingView;
        RelativeLayout rootLayout;
        TextView floatText;
        TextView nameText;
        ImageView castButton;
        ImageView backButton;
        ImageView bitrateImage;
        ImageView settingButton;
        SwitchImageView playButton;
        TextView currTimeText;
        TextView totalTimeText;
        TextView tipsText;
        LayoutProgress progressBar;
        TextView trafficText;
        SwitchImageView scaleButton;
        LayoutTouch touchLayout;
        LayoutLockVolume lockVolume;

        ViewHolder(View parent) {
            touchLayout = parent.findViewById(R.id.layout_controller_touch);

            trafficText = parent.findViewById(R.id.text_traffic);
            tipsText = parent.findViewById(R.id.text_controller_tips);
            loadingView = parent.findViewById(R.id.loading_view);
            midLayout = parent.findViewById(R.id.layout_mid);

            nameText = parent.findViewById(R.id.play_name);
            backButton = parent.findViewById(R.id.play_back);
            bitrateImage = parent.findViewById(R.id.image_bt);
            castButton = parent.findViewById(R.id.image_cast);
            settingButton = parent.findViewById(R.id.image_setting);
            topLayout = parent.findViewById(R.id.layout_top);

            playButton = parent.findViewById(R.id.play_btn);

            currTimeText = parent.findViewById(R.id.text_curr_time);
            progressBar = parent.findViewById(R.id.play_progress);
            totalTimeText = parent.findViewById(R.id.text_total_time);
            scaleButton = parent.findViewById(R.id.image_scale);
            bottomLayout = parent.findViewById(R.id.layout_bottom);
            lockVolume = parent.findViewById(R.id.layout_locked);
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
    public void init() {

    }


    @Override
    public int getControllerType() {
        return 0;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }


    /**
     * Ignores null and any message other than what=1, the only code that setControllerVisibility
     * posts.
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
     * Holds the controller weakly, so a pending delayed hide does not keep a discarded controller
     * alive; once the controller is collected, the message is ignored. The no-argument Handler
     * constructor binds to the looper of the creating thread, here the one running onViewInflated.
     */
    public static class WorkHandler extends Handler {
        private WeakReference<PlayerControllerImpl> controllerRef;

        public WorkHandler(PlayerControllerImpl controller) {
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
