/*
 * Turns touch gestures on the player surface into Handler messages. Taps become single- or
 * double-tap messages, vertical drags become brightness steps on the right half or volume steps on
 * the left half, and horizontal drags become seek steps. onDown resets the per-gesture state,
 * onScroll classifies each move and sends messages, and the owner must call onGestureEnd when the
 * finger lifts to send the final seek and queue the hide messages. Step sizes come from the screen
 * size and switch with setLandscape.
 */
package com.galvivo.player.views.tips;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvivo.utils.system.CommonUtils;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Message codes are consecutive integers starting at 0x100, one what value per gesture kind.
     */
    public static int MSG_HIDE_GESTURE_VERTICAL = 0x100;
    public static int MSG_HIDE_GESTURE_BRIGHTNESS = MSG_HIDE_GESTURE_VERTICAL + 1;
    public static int MSG_HIDE_GESTURE_SEEK = MSG_HIDE_GESTURE_BRIGHTNESS + 1;
    public static int MSG_SEEK_BACKWARD = MSG_HIDE_GESTURE_SEEK + 1;
    public static int MSG_SEEK_FORWARD = MSG_SEEK_BACKWARD + 1;
    public static final int MSG_BRIGHTNESS_UP = MSG_SEEK_FORWARD + 1;
    public static final int MSG_BRIGHTNESS_DOWN = MSG_BRIGHTNESS_UP + 1;
    public static final int MSG_VOLUME_UP = MSG_BRIGHTNESS_DOWN + 1;
    public static final int MSG_VOLUME_DOWN = MSG_VOLUME_UP + 1;
    public static int MSG_SINGLE_TAP = MSG_VOLUME_DOWN + 1;
    public static int MSG_DOUBLE_TAP = MSG_SINGLE_TAP + 1;

    /**
     * Index 0 is the horizontal seek step in pixels, 1 the vertical step, and 2 the width used to
     * split left from right.
     */
    private int[] portraitSteps = new int[3];       //竖屏步伐
    private int[] landscapeSteps = new int[3];    //横屏步伐
    /**
     * Points at one of the two arrays; the constructor sets it to portrait through
     * setLandscape(false).
     */
    private int[] activeSteps = null;      //激活的步伐

    private int seekStep; //快进步伐
    private int gestureState; // 动作状态
    private float verticalOffset;      //垂直方向的偏移量
    private int moveCount;             //滑动次数
    private float lastY;              //上次滑动的y坐标
    private int downX;                 //按下时的x坐标
    /**
     * The last x that produced a seek message; it is compared with the current x to report the
     * latest direction and is reset in onGestureEnd.
     */
    private float lastSeekX;         //上次快进拖动的x坐标

    private Handler handler;

    public ScreenGestureDetectorListener(Handler handler) {
        this.handler = handler;
        initSteps();
        setLandscape(false);
    }

    /**
     * 选择横屏或者竖屏使用的步伐
     * @param isLandscape 是否横屏
     */
    public void setLandscape(boolean isLandscape){
        activeSteps = isLandscape ? landscapeSteps:portraitSteps;
    }

    /**
     * 手势结束
     */
    public void onGestureEnd() {
        lastSeekX = 0;
        if (gestureState == MSG_SEEK_BACKWARD || gestureState == MSG_SEEK_FORWARD) {
            // Sends the final seek with arg1 as the step count and arg2 fixed at 1, then queues
            // the hide 1000 ms later; brightness and volume gestures only queue their own hide.
            handler.obtainMessage(gestureState, seekStep, 1).sendToTarget();
            handler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE_SEEK, 1000);
        } else if (gestureState == MSG_BRIGHTNESS_DOWN || gestureState == MSG_BRIGHTNESS_UP) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE_BRIGHTNESS, 1000);
        } else if (gestureState == MSG_VOLUME_UP || gestureState == MSG_VOLUME_DOWN) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE_VERTICAL, 1000);
        }
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        handler.sendEmptyMessage(MSG_SINGLE_TAP);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        handler.sendEmptyMessage(MSG_DOUBLE_TAP);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 8) {
            // Scrolls that begin with more than one pointer are consumed without any action.
            if (e1.getPointerCount() > 1) {
                return true;
            }
        }
        boolean ignore = false;
        // Whichever axis moved farther since the down event chooses between the vertical
        // (brightness/volume) path and the horizontal (seek) path.
        if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {//滑动
            // Acts only after the finger has moved more than one vertical step from the last
            // handled point; once a gesture is seeking, vertical moves are ignored.
            if (Math.abs(e2.getRawY() - lastY) > activeSteps[1]) {
                if (gestureState == MSG_SEEK_FORWARD || gestureState == MSG_SEEK_BACKWARD) {
                    ignore = true;
                }
                if (!ignore) {
                    moveCount++;
                    // The first two moves that pass the threshold are dropped, so a small wobble
                    // does not start an adjustment.
                    if (moveCount < 3) {
                        return false;
                    }
                    // e1 is the down event, so a larger e1 y means the finger is now above where
                    // it started.
                    if (e1.getRawY() > e2.getRawY()) {
                        // Counts as the right half when downX is past half of activeSteps[2]; for
                        // example, a width of 1080 splits at 540.
                        if (downX * 2 > activeSteps[2]) {//屏幕右半边
                            // The state comes from comparing the previous offset with the current
                            // displacement, and the message's arg1 carries that previous offset.
                            if (verticalOffset > (e1.getRawY() - e2.getRawY())) {
                                gestureState = MSG_BRIGHTNESS_UP;
                            } else {
                                gestureState = MSG_BRIGHTNESS_DOWN;
                            }
                            handler.obtainMessage(gestureState, (int)verticalOffset, 0).sendToTarget();
                        } else {//屏幕左半边
                            if (verticalOffset > (e1.getRawY() - e2.getRawY())) {
                                gestureState = MSG_VOLUME_DOWN;
                            } else {
                                gestureState = MSG_VOLUME_UP;
                            }
                            handler.obtainMessage(gestureState, (int)verticalOffset, 0).sendToTarget();

                        }
                    } else {
                        if (downX * 2 > activeSteps[2]) {
                            if (verticalOffset < (e1.getRawY() - e2.getRawY())) {
                                gestureState = MSG_BRIGHTNESS_DOWN;
                            } else {
                                gestureState = MSG_BRIGHTNESS_UP;
                            }
                            // Removes a hide queued by an earlier onGestureEnd, so the popup stays
                            // up while this drag goes on.
                            if (handler.hasMessages(MSG_HIDE_GESTURE_BRIGHTNESS)) {
                                handler.removeMessages(MSG_HIDE_GESTURE_BRIGHTNESS);
                            }
                            handler.obtainMessage(gestureState, (int)verticalOffset, 0).sendToTarget();
                        } else {
                            if (verticalOffset < (e1.getRawY() - e2.getRawY())) {
                                gestureState = MSG_VOLUME_UP;
                            } else {
                                gestureState = MSG_VOLUME_DOWN;
                            }
                            if (handler.hasMessages(MSG_HIDE_GESTURE_VERTICAL)) {
                                handler.removeMessages(MSG_HIDE_GESTURE_VERTICAL);
                            }
                            handler.obtainMessage(gestureState, (int)verticalOffset, 0).sendToTarget();
                        }

                    }
                    // Saves the point and displacement this message was based on, for the next
                    // comparison.
                    lastY = e2.getRawY();
                    verticalOffset = e1.getRawY() - e2.getRawY();
                }
            }
        } else {
            if (Math.abs(e2.getRawX() - lastY) > activeSteps[0]) {
                // A gesture already in brightness or volume mode ignores horizontal moves.
                if (gestureState == MSG_BRIGHTNESS_DOWN || gestureState == MSG_BRIGHTNESS_UP || gestureState == MSG_VOLUME_UP || gestureState == MSG_VOLUME_DOWN) {
                    ignore = true;
                }
                if (ignore) {
                    return false;
                }
                moveCount++;
                // The zero-step check keeps the division below from running when the screen size
                // is under 120 px.
                if (moveCount < 3 || activeSteps[0] == 0) {
                    return false;
                }
                // Steps are the whole horizontal drag divided by the step size, capped at 60; for
                // example, a height of 1920 gives a 16 px step, so a 400 px drag is 25 steps and
                // any drag of 976 px or more is 60.
                seekStep = ((int) Math.abs(e1.getRawX() - e2.getRawX())) / activeSteps[0];
                seekStep = seekStep<=60 ? seekStep : 60;
                if (e1.getRawX() > e2.getRawX()) {
                    // what gives the overall direction from the down point, while arg2 gives the
                    // direction of the latest move relative to lastSeekX, so the two differ when
                    // the finger turns back.
                    handler.obtainMessage(MSG_SEEK_BACKWARD, seekStep, e2.getRawX() < lastSeekX ? MSG_SEEK_BACKWARD : MSG_SEEK_FORWARD).sendToTarget();
                    gestureState = MSG_SEEK_BACKWARD;
                } else {
                    handler.obtainMessage(MSG_SEEK_FORWARD, seekStep, e2.getRawX() > lastSeekX ? MSG_SEEK_FORWARD : MSG_SEEK_BACKWARD).sendToTarget();
                    gestureState = MSG_SEEK_FORWARD;
                }
                lastSeekX = e2.getRawX();
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clears all per-gesture state on each touch-down; downX then fixes which half a later
        // vertical drag controls.
        lastY = 0;
        verticalOffset = 0;
        moveCount = 0;
        gestureState = 0;
        downX = (int) e.getRawX();
        return true;
    }

    /**
     * 初始化步伐
     */
    private void initSteps(){
        // Portrait steps come from the screen height and landscape steps from the width, divided
        // by 120 for seeking and 100 for vertical moves; a height of 1920 gives a seek step of 16
        // and a vertical step of 19.
        portraitSteps[0] = CommonUtils.getScreenHeight()/120;   //水平快进步伐
        portraitSteps[1] = CommonUtils.getScreenHeight()/100;   //垂直方向步伐
        portraitSteps[2] = CommonUtils.getScreenWidth(); // 用于判断左右半屏的宽度
        landscapeSteps[0] = CommonUtils.getScreenWidth()/120;
        landscapeSteps[1] = CommonUtils.getScreenWidth()/100;
        landscapeSteps[2] = CommonUtils.getScreenHeight();
    }
}
