/*
 * Provides the control overlay for the floating player window: top and bottom bars, play, back,
 * close and scale buttons, a progress bar and a drag handle. onViewInflated looks up the views
 * into a ViewHolder, registers this class as click, progress and drag listener, and starts a 5000
 * ms auto-hide timer on WorkHandler, so methods that read viewHolder rely on it having run. Back,
 * close and scale act on the FloatPlayerHandler singleton, while play, progress and other actions
 * are reported to the OnControllerListener. Touches on the overlay show the controls again and are
 * forwarded to an optional proxy listener, and drags on the drag image resize the floating window.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.SwitchImageView;

import java.lang.ref.WeakReference;

/**
 * 悬浮窗播放控制界面
 */

public class PlayerControllerFloatImpl extends BaseLayout implements View.OnClickListener,
        LayoutLockVolume.OnViewClickListener, LayoutProgress.OnProgressChanged, IPlayerController, View.OnTouchListener {

    /**
     * Raw screen position of the previous drag event, updated on each move so that resize deltas
     * are incremental.
     */
    private float downRawX;
    private float downRawY;
    private boolean playStatus = true;
    /**
     * Starts true, so the first setControllerVisibility(true) in onViewInflated returns early.
     */
    private boolean controllerVisible = true;
    /**
     * Shared debounce timestamp for all buttons handled by onClick.
     */
    private long lastClickTime;

    public ViewHolder viewHolder;
    private OnControllerListener controllerListener;
    private OnProxyTouchListener proxyTouchListener;

    /**
     * Created in onViewInflated; setControllerVisibility uses it, so that method must not run
     * before inflation.
     */
    private WorkHandler workHandler;
    /**
     * Last ratio given to onSeekGesture.
     */
    private float progressRatio = 0f;
    /**
     * 1 means portrait, as documented on setOrientation.
     */
    private int orientation = 1;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attrs
     * @param defStyleAttr DefStyleAttr
     */
    public PlayerControllerFloatImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   Attrs
     */
    public PlayerControllerFloatImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context Context
     */
    public PlayerControllerFloatImpl(Context context) {
        super(context);
    }

    /**
     * 布局资源
     * @return 整型
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_float_controller;
    }

    /**
     * 加载布局完成回调
     * @param rootView rootView
     */
    @Override
    protected void onViewInflated(View rootView) {
        workHandler = new WorkHandler(this);
        viewHolder = new ViewHolder(rootView);
        viewHolder.playButton.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.scaleButton.setOnClickListener(this);
        viewHolder.progressBar.setOnProgressChanged(this);
        viewHolder.dragImage.setOnTouchListener(this);
        setControllerVisibility(true);
        // Needed explicitly because setControllerVisibility(true) above returns early while
        // controllerVisible is already true, so it would not schedule the hide.
        workHandler.sendEmptyMessageDelayed(WorkHandler.MSG_HIDE_CONTROLLER, 5000);
        // Marks the scale button for portrait at start.
        setOrientation(1);
    }

    @Override
    public void init() {
        // do nothing
    }

    public void setLockEnable(boolean flag) {
        // do nothing
    }

    /**
     * 设置投屏按钮
     * @param status boolean
     */
    @Override
    public void setCastEnable(boolean status) {
        // do nothing
    }

    @Override
    public void setFreeTime(long freeTime) {
        // do nothing
    }

    @Override
    public void setFloatEnable(boolean enable) {
        // do nothing
    }

    @Override
    public void setCastVisibility(boolean b) {
        // do nothing
    }

    @Override
    public void hideMenu() {
        // do nothing
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void setVideoName(String videoName) {
        // Empty names and calls made before inflation are ignored, leaving the previous name
        // shown.
        if(TextUtils.isEmpty(videoName)||viewHolder==null){
            return;
        }
        viewHolder.nameText.setText(videoName);
    }

    /**
     * 点击事件处理
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Clicks within 200 ms of the last accepted click on any button are dropped; e.g. with
        // 1000 accepted, 1150 is dropped and 1250 is accepted, since a dropped click does not move
        // the timestamp.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.play_back) {
            // The app is brought to the front before the float is left.
            FloatPlayerHandler.getInstance().bringAppToFront(); //点击返回
            FloatPlayerHandler.getInstance().exitFloat();
        }
        if (v.getId() == R.id.play_close) {
            FloatPlayerHandler.getInstance().release();         //关闭
        }
        if ((v.getId() == R.id.image_setting)
                && (controllerListener != null)) {
            controllerListener.onSettingClick(v);
        }
        if ((v.getId() == R.id.play_btn)
                && (controllerListener != null)) {
            // The selected state set by setPlayStatus picks the callback, then the state is
            // toggled here so the button flips at once; nothing happens without a listener.
            if (viewHolder.playButton.isSelected()) {
                controllerListener.onLongPress(v);
            } else {
                controllerListener.onMenuClick(v);
            }
            setPlayStatus(!playStatus);
        }
        // Unlike play, the float is left even with no listener; the listener call comes after.
        if (v.getId() == R.id.image_scale) {
            FloatPlayerHandler.getInstance().bringAppToFront();         //点击切换成全屏
            FloatPlayerHandler.getInstance().exitFloat();
            if (controllerListener != null) {
                controllerListener.onCastClick(v);
            }
        }
        if (v.getId() == R.id.image_cast
                && (controllerListener != null)) {
            controllerListener.onDanmuClick(v);
        }
    }

    @Override
    public void onLockClick(View v, boolean status) {
        if ((controllerListener != null)) {
            controllerListener.onToggleView(v, status);
        }
    }

    @Override
    public void onVolumeClick(View v, boolean status) {
        if ((controllerListener != null)) {
            controllerListener.onSwitchView(v, status);
        }
    }

    /**
     * 拖动回调
     *
     * @param result result
     * @param progress progress
     */
    @Override
    public void onProgressChanged(int result, float progress) {
        // The listener is told first, then the bar is set to the dragged value.
        if ((controllerListener != null)) {
            controllerListener.onSlide(viewHolder.progressBar, result, progress);
        }
        viewHolder.progressBar.setProgress(progress);
    }

    /**
     * 滑动响应
     *
     * @param ratio    ratio
     * @param buffer buffer
     * @param duration duration
     */
    @Override
    public void onSeekGesture(float ratio, float buffer, long duration) {
        // Current time is derived from the ratio: duration 120000 with ratio 0.25 shows
        // formatDuration(30000), while the total shows formatDuration(120000).
        progressRatio = ratio;
        viewHolder.progressBar.setProgressAndBuffer(ratio, buffer);
        viewHolder.currTimeText.setText(StringUtils.formatDuration((long) (duration * ratio)));
        viewHolder.totalTimeText.setText(StringUtils.formatDuration(duration));
    }

    /**
     * 设置控制栏显隐
     *
     * @param visible true 可见
     */
    @Override
    public void setControllerVisibility(boolean visible) {
        // Unchanged state returns early, so a touch while the controls are already visible does
        // not restart the 5000 ms hide timer.
        if (controllerVisible == visible) {
            return;
        }
        controllerVisible = visible;
        PlayerAnimHelper.animateVisibility(viewHolder.bottomLayout, visible);
        PlayerAnimHelper.animateVisibility(viewHolder.topLayout, visible);
        // 加载中或控制栏隐藏时隐藏播放按钮
        if (viewHolder.loadingView.getVisibility() == View.VISIBLE || !controllerVisible) {
            viewHolder.playButton.setVisibility(View.GONE);
        } else {
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }
        if (visible) {
            // Removing before sending keeps one pending hide, 5000 ms after the most recent show.
            workHandler.removeMessages(WorkHandler.MSG_HIDE_CONTROLLER);
            workHandler.sendEmptyMessageDelayed(WorkHandler.MSG_HIDE_CONTROLLER, 5000);
        }
    }

    /**
     * 手机模式切换按钮显示
     * @param status true 可见
     */
    public void setControllerOrientationVisible(boolean status) {
        // Requires onViewInflated to have run, as viewHolder is read without a null check.
        viewHolder.scaleButton.setVisibility(status ? VISIBLE : GONE);
    }

    /**
     * 设置loading
     */
    @Override
    public void setLoadingVisibility(boolean visible) {
        viewHolder.loadingView.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the loading view brings back the play button while the controls are visible.
        if (visible) {
            viewHolder.playButton.setVisibility(View.GONE);
        } else if (controllerVisible) {
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置错误状态
     *
     * @param error true 显示错误
     */
    @Override
    public void setStatus(boolean error, int arg2) {
        // An error hides loading and the play button; clearing it only hides the error view, and
        // the play button comes back through setLoadingVisibility or setControllerVisibility.
        if (error) {
            viewHolder.errorView.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.loadingView.setVisibility(View.GONE);
        } else {
            viewHolder.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置播放状态
     *
     * @param status true 可播放
     */
    @Override
    public void setPlayStatus(boolean status) {
        playStatus = status;
        // Selected and switch status both follow playStatus, and onClick reads the selected state
        // to choose the callback.
        viewHolder.playButton.setSelected(playStatus);
        viewHolder.playButton.setSwitchStatus(playStatus);
    }

    @Override
    public void setTraffic(long progress) {
        // do nothing
    }

    /**
     * 设置横竖屏
     *
     * @param orientation 1 为竖屏
     */
    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // The scale button's switch status is true only for orientation 1.
        viewHolder.scaleButton.setSwitchStatus(this.orientation == 1);
    }

    /**
     * 设置交互回调
     *
     * @param listener OnControllerListener
     */
    @Override
    public void setOnControllerEventListener(OnControllerListener listener) {
        this.controllerListener = listener;
    }

    /**
     * 获取控制器类型
     *
     * @return 类型
     */
    @Override
    public int getControllerType() {
        return 2;
    }

    /**
     * 获取横竖屏模式
     *
     * @return 横竖屏
     */
    @Override
    public int getOrientation() {
        return orientation;
    }

    /**
     * Only MSG_HIDE_CONTROLLER is acted on, by hiding the controls; other codes are ignored.
     */
    private void handleWorkMessage(Message message) {
        if (message == null) {
            return;
        }
        if (message.what == WorkHandler.MSG_HIDE_CONTROLLER) {
            setControllerVisibility(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the drag image consumes its whole gesture and those touches do
        // not reach this layout's onTouchEvent.
        switch (event.getAction()) {
            // ACTION_DOWN stores the position truncated to whole pixels by the int casts.
            case MotionEvent.ACTION_DOWN:
                //保留点击事件的坐标
                downRawX = (int) (event.getRawX());
                downRawY = (int) (event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a floating view the move is consumed, but the reference point is not
                // updated.
                if (FloatPlayerHandler.getInstance().getFloatView() == null) {
                    return true;
                }
                // Deltas are measured from the previous event, then the reference moves. Example:
                // down at (100, 200) and a move to (110, 195) resize by (10, -5); a next move to
                // (115, 195) resizes by (5, 0).
                float moveDeltaX = event.getRawX() - downRawX;
                float moveDeltaY = event.getRawY() - downRawY;

                downRawX = event.getRawX();
                downRawY = event.getRawY();

                FloatPlayerHandler.getInstance().resizeFloat(moveDeltaX, moveDeltaY);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any down shows the controls, which restarts the hide timer only if they were hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setControllerVisibility(true);
        }
        // Every event is forwarded, not only downs; the proxy's return value is ignored and this
        // view always consumes the event.
        if (proxyTouchListener != null) {
            proxyTouchListener.onProxyTouch(event);
        }
        return true;
    }


    /**
     * Passing null stops the forwarding.
     */
    public void setOnProxyTouchListener(OnProxyTouchListener l) {
        proxyTouchListener = l;
    }

    public interface OnProxyTouchListener {
        boolean onProxyTouch(MotionEvent event);
    }

    /**
     * Holds view references found once in onViewInflated; the fields are package-private and read
     * directly by the controller.
     */
    public static class ViewHolder {
        ImageView backButton;
        ImageView closeButton;
        TextView tipsText;
        LinearLayout loadingView;
        SwitchImageView playButton;
        RelativeLayout midLayout;
        TextView nameText;
        FrameLayout topLayout;
        TextView currTimeText;
        LayoutProgress progressBar;
        TextView totalTimeText;
        SwitchImageView scaleButton;
        FrameLayout bottomLayout;
        RelativeLayout rootLayout;
        View errorView;
        ImageView dragImage;

        ViewHolder(View v) {
            backButton = v.findViewById(R.id.play_back);
            closeButton = v.findViewById(R.id.play_close);
            tipsText = v.findViewById(R.id.text_controller_tips);
            loadingView = v.findViewById(R.id.loading_view);
            playButton = v.findViewById(R.id.play_btn);

            midLayout = v.findViewById(R.id.layout_mid);
            nameText = v.findViewById(R.id.play_name);
            topLayout = v.findViewById(R.id.layout_top);
            currTimeText = v.findViewById(R.id.text_curr_time);
            progressBar = v.findViewById(R.id.play_progress);
            totalTimeText = v.findViewById(R.id.text_total_time);
            scaleButton = v.findViewById(R.id.image_scale);
            bottomLayout = v.findViewById(R.id.layout_bottom);
            rootLayout = v.findViewById(R.id.layout_root);
            errorView = v.findViewById(R.id.play_error);
            dragImage = v.findViewById(R.id.image_drag);
        }
    }

    /**
     * 弱引用 Handler
     */
    public static class WorkHandler extends Handler {

        private final static int MSG_HIDE_CONTROLLER = 0x01;
        /**
         * Weak so a pending hide message does not keep the controller alive after it is removed.
         */
        private WeakReference<PlayerControllerFloatImpl> viewRef;

        /**
         * @param l PlayerControllerFloatImpl
         */
        public WorkHandler(PlayerControllerFloatImpl l) {
            viewRef = new WeakReference<>(l);
        }

        /**
         * 处理消息
         *
         * @param msg Message
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the controller is collected are dropped.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().handleWorkMessage(msg);
        }
    }
}
