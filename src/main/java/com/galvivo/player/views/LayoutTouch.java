/*
 * Turns touches on a player surface into tap, double-tap, brightness, volume and seek actions. A
 * GestureDetector feeds ScreenGestureDetectorListener, which reports results as messages to
 * WorkHandler. The handler routes each message code to one of three private adjusters, and each
 * adjuster lazily creates, shows, updates or dismisses its popup. Double taps are detected
 * separately, from raw ACTION_DOWN times in onInterceptTouchEvent. Tap, double-tap and seek
 * outcomes, plus the current position and duration, go through the GestureListener set by the
 * host, while activeStatus, playStatus and onlyResponseSingleTap gate which steps run.
 */
package com.galvivo.player.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galvivo.player.views.tips.PlayerPopupWindowBrightness;
import com.galvivo.player.views.tips.PlayerPopupWindowSeek;
import com.galvivo.player.views.tips.PlayerPopupWindowVolume;
import com.galvivo.player.views.tips.ScreenGestureDetectorListener;

import java.lang.ref.WeakReference;

/**
 * 触屏手势事件处理
 */

public class LayoutTouch extends RelativeLayout {

    private GestureDetector gestureDetector;
    private PlayerPopupWindowSeek seekPopup;
    private PlayerPopupWindowVolume volumePopup;
    private PlayerPopupWindowBrightness brightnessPopup;
    private ScreenGestureDetectorListener screenGestureDetector;
    private GestureListener gestureCallback;

    /**
     * Created in initGestures and shared with the detector listener; dismissAll clears its queue.
     */
    private WorkHandler workHandler;

    private boolean activeStatus = true;
    /**
     * When false, touches are still consumed but never reach gestureDetector, so no swipe messages
     * are produced.
     */
    private boolean playStatus = true;
    /**
     * When true, swipe adjustments and double taps are ignored, but hide messages still dismiss
     * popups and single taps are still reported.
     */
    private boolean onlyResponseSingleTap = false;

    /**
     * Time of the last ACTION_DOWN counted as a first tap; a detected double tap does not update
     * it.
     */
    private long lastTapTime = 0;
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis.
     */
    private final long doubleTapTimeout = 300;
    /**
     * Checked first in seekProgress, so while false every seek message, including the hide one, is
     * ignored.
     */
    private boolean seekEnabled = true;

    /**
     * @param context Context
     * @param attrs   Attrs
     * @param defStyleAttr DefStyleAttr
     */
    public LayoutTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors lead here, so every instance has its handler and detector before any
        // touch arrives.
        initGestures();
    }

    /**
     * @param context Context
     */
    public LayoutTouch(Context context) {
        this(context, null);
    }

    /**
     * @param context Context
     * @param attrs   Attrs
     */
    public LayoutTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化手势检测
     */
    private void initGestures() {
        // Order matters: the handler is handed to the listener, and the listener to the detector.
        workHandler = new WorkHandler(this);
        screenGestureDetector = new ScreenGestureDetectorListener(workHandler);
        gestureDetector = new GestureDetector(getContext(), screenGestureDetector);
    }

    /**
     * 是否拦截点击事件，用来检测双击事件
     * @param ev ev
     * @return 父类的拦截结果
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is timed. With lastTapTime 1000, a down at 1250 is within 300 ms and
        // fires a double tap; since lastTapTime stays 1000, a down at 1290 does too, while one at
        // 1400 becomes a new first tap and records 1400.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long timeNow = System.currentTimeMillis();
            if (timeNow - lastTapTime <= doubleTapTimeout) {
                handleDoubleTap();
            } else {
                lastTapTime = timeNow;
                // The down is reported at once as a quick tap; an MSG_SINGLE_TAP reaching the
                // handler is reported separately as notifyTap(false).
                notifyTap(true);
            }
        }
        // Deferring to the ViewGroup default keeps children receiving touches while this layout
        // only watches downs.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 拦截滑动事件
     *
     * @param event event
     * @return true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When inactive the event gets default view handling, and neither the detector nor
        // onGestureEnd runs.
        if (!activeStatus) {
            return super.onTouchEvent(event);
        }
        if (playStatus) {
            gestureDetector.onTouchEvent(event);
        }
        // Runs regardless of playStatus, so the listener is told of every release while the layout
        // is active.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            screenGestureDetector.onGestureEnd();
        }
        // Returning true claims the whole gesture, so later MOVE and UP events come back to this
        // view.
        return true;
    }

    /**
     * 调整亮度
     *
     * @param result result
     * @param delta delta
     */
    private void adjustBrightness(int result, int delta) {
        // The hide code dismisses and returns before the single-tap check, so the popup can close
        // even in single-tap-only mode.
        if (result == ScreenGestureDetectorListener.MSG_HIDE_GESTURE_VERTICAL) {
            if (brightnessPopup != null && brightnessPopup.isShowing()) {
                brightnessPopup.dismiss();
            }
            return;
        }
        if (onlyResponseSingleTap) {
            return;
        }
        if (brightnessPopup == null) {
            // The popup needs an Activity, so this view must be created with an Activity context
            // or the cast throws ClassCastException.
            Activity activity = (Activity) (getContext());
            brightnessPopup = new PlayerPopupWindowBrightness(activity, this);
        }
        if (!brightnessPopup.isShowing()) {
            brightnessPopup.show();
        }
        // delta is the message's arg1, passed through unchanged by the handler.
        brightnessPopup.adjustBrightness(delta);
    }

    /**
     * 调整音量
     *
     * @param result result
     * @param delta delta
     */
    private void adjustVolume(int result, int delta) {
        // Same order as adjustBrightness: dismissing comes before the single-tap check, and the
        // popup is created once and then reused.
        if (result == ScreenGestureDetectorListener.MSG_HIDE_GESTURE_BRIGHTNESS) {
            if (volumePopup != null && volumePopup.isShowing()) {
                volumePopup.dismiss();
            }
            return;
        }
        if (onlyResponseSingleTap) {
            return;
        }
        if (volumePopup == null) {
            Activity activity = (Activity) (getContext());
            volumePopup = new PlayerPopupWindowVolume(activity, this);
        }
        if (!volumePopup.isShowing()) {
            volumePopup.show();
        }
        volumePopup.adjustVolume(delta);
    }

    /**
     * 设置是否支持滑动切换进度
     *
     * @param enabled enabled
     */
    public void setEnableSeek(boolean enabled) {
        seekEnabled = enabled;
    }

    /**
     * 设置进度
     *
     * @param result result
     * @param delta delta
     * @param flag flag
     */
    private void seekProgress(int result, int delta, int flag) {
        if (!seekEnabled) {
            return;
        }
        if (result == ScreenGestureDetectorListener.MSG_HIDE_GESTURE_SEEK) {
            if (seekPopup != null && seekPopup.isShowing()) {
                seekPopup.dismiss();
            }
            return;
        }
        if (onlyResponseSingleTap) {
            return;
        }
        // Without a callback both stay 0, so a forward seek clamps to 0 and a backward seek stays
        // at 0.
        int currentPosition = 0;
        int duration = 0;
        if (gestureCallback != null) {
            currentPosition = gestureCallback.getCurrentPlayProgress();
            duration = gestureCallback.getCurrentPlayDuration();
        }
        // delta is scaled by 1000. Example: with position 20000, arg1 3 becomes delta 6 in the
        // handler, so a backward seek gives 14000; a delta of 30 would clamp to 0.
        if (ScreenGestureDetectorListener.MSG_SEEK_BACKWARD == result) {
            currentPosition -= delta * 1000;
            if (currentPosition < 0) {
                currentPosition = 0;
            }
        } else if (ScreenGestureDetectorListener.MSG_SEEK_FORWARD == result) {
            currentPosition += delta * 1000;
            if (currentPosition > duration) {
                currentPosition = duration;
            }
        }
        // showSeekDuration runs only when the popup is being shown, not on every update.
        if (seekPopup == null) {
            Activity activity = (Activity) (getContext());
            seekPopup = new PlayerPopupWindowSeek(activity, this);
        }
        if (!seekPopup.isShowing()) {
            seekPopup.showSeekDuration(gestureCallback != null ? gestureCallback.getCurrentPlayDuration() : 0);
        }
        // flag is the message's arg2; a value of 1 ends the seek, so the popup is not updated and
        // the host gets the final position as a ratio of duration, e.g. 30000 of 120000 gives
        // 0.25.
        if (flag != 1) {
            seekPopup.updateSeekProgress(currentPosition, flag == ScreenGestureDetectorListener.MSG_SEEK_FORWARD);
        }
        if (flag == 1 && gestureCallback != null) {
            float ratio = 1f * currentPosition / gestureCallback.getCurrentPlayDuration();
            gestureCallback.onSeekRatio(ratio);
        }
    }

    /**
     * quickTap is true from the raw ACTION_DOWN path and false from the detector's MSG_SINGLE_TAP.
     */
    private void notifyTap(boolean quickTap) {
        if (gestureCallback != null) {
            gestureCallback.onTapEvent(quickTap);
        }
    }

    /**
     * Suppressed in single-tap-only mode; the down that triggers a double tap is not reported
     * through notifyTap either.
     */
    private void handleDoubleTap() {
        if (onlyResponseSingleTap) {
            return;
        }
        if (gestureCallback != null) {
            gestureCallback.onDoubleTap();
        }
    }

    /**
     * 设置屏幕方向
     * @param isLandscape true:横屏
     */
    public void setScreenOrientation(boolean isLandscape) {
        // Forwarded to the detector listener, which every constructor creates before this can be
        // called.
        screenGestureDetector.setLandscape(isLandscape);
    }

    /**
     * 设置当前状态
     * @param status true:可用
     */
    public void setActiveStatus(boolean status) {
        // false makes onTouchEvent fall back to default handling; double-tap timing in
        // onInterceptTouchEvent is not affected.
        activeStatus = status;
    }

    public void setPlayStatus(boolean status) {
        playStatus = status;
    }

    public void setOnlyResponseSingleTapEvent(boolean status) {
        onlyResponseSingleTap = status;
    }

    /**
     * 隐藏所有面板
     */
    public void dismissAll() {
        // Pending handler messages are removed first, so a queued show or update cannot reopen a
        // popup after it is dismissed.
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (seekPopup != null && seekPopup.isShowing()) {
            seekPopup.dismiss();
        }
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
        if (brightnessPopup != null && brightnessPopup.isShowing()) {
            brightnessPopup.dismiss();
        }
    }

    /**
     * 设置手势回调
     * @param gestureListener l
     */
    public void setGestureListener(GestureListener gestureListener) {
        // May be null; every use of gestureCallback checks for null first.
        this.gestureCallback = gestureListener;
    }

    /**
     * 手势回调接口
     */
    public interface GestureListener {
        /**
         * 点击回调
         * @param isSingleTap isSingleTap
         */
        void onTapEvent(boolean isSingleTap);
        /**
         * 双击
         */
        void onDoubleTap();
        /**
         * 进度比率
         * @param ratio ratio
         */
        void onSeekRatio(float ratio);
        /**
         * 当前位置
         * @return 当前位置
         */
        int getCurrentPlayProgress();
        /**
         * 总长
         * @return 总长
         */
        int getCurrentPlayDuration();
    }

    /**
     * 弱引用handler
     */
    private static class WorkHandler extends Handler {
        /**
         * Weak so queued messages do not keep a detached view alive; messages that arrive after it
         * is collected are dropped.
         */
        WeakReference<LayoutTouch> touchRef;

        WorkHandler(LayoutTouch touch) {
            touchRef = new WeakReference<>(touch);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LayoutTouch touch = touchRef.get();
            if (touch == null) {
                return;
            }
            // Each message's what code is passed on as result, arg1 as delta and, for seeks, arg2
            // as flag; seek-direction deltas are doubled, while the seek hide message's is not.
            if (msg.what == ScreenGestureDetectorListener.MSG_BRIGHTNESS_UP) {
                touch.adjustVolume(msg.what, msg.arg1);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_BRIGHTNESS_DOWN) {
                touch.adjustVolume(msg.what, msg.arg1);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_HIDE_GESTURE_BRIGHTNESS) {
                touch.adjustVolume(msg.what, msg.arg1);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_VOLUME_DOWN) {
                touch.adjustBrightness(msg.what, msg.arg1);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_VOLUME_UP) {
                touch.adjustBrightness(msg.what, msg.arg1);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_HIDE_GESTURE_VERTICAL) {
                touch.adjustBrightness(msg.what, msg.arg1);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_SEEK_BACKWARD) {
                touch.seekProgress(msg.what, msg.arg1 * 2, msg.arg2);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_SEEK_FORWARD) {
                touch.seekProgress(msg.what, msg.arg1 * 2, msg.arg2);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_HIDE_GESTURE_SEEK) {
                touch.seekProgress(msg.what, msg.arg1, msg.arg2);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_SINGLE_TAP) {
                touch.notifyTap(false);
            } else if (msg.what == ScreenGestureDetectorListener.MSG_DOUBLE_TAP) {
                // 双击在 onInterceptTouchEvent 中处理
            }
        }
    }
}
