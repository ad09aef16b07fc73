/*
 * Moves a HiveVideoPlayer out of its layout into a draggable, resizable system overlay window and
 * back. showFloat saves the player's parent, layout params and controller type, reparents the
 * player into an inflated wrapper, switches to controller type 2 and adds the wrapper through
 * WindowManager; exitFloat reverses those steps with the saved values. While floating,
 * onProxyTouch drags the window by editing the shared windowParams, resizeFloat changes window and
 * player size together, and layout changes of the inner view re-run syncVideoSize to match the
 * video's aspect ratio. One instance holds this state per process, and release discards it.
 */
package com.galvivo.player.float_video;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.R;
import com.galvivo.player.views.PlayerControllerFloatImpl;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用来处理部分和 悬浮视频 播放相关的业务和功能代码。
 */
public class FloatPlayerHandler implements View.OnLayoutChangeListener, PlayerControllerFloatImpl.OnProxyTouchListener {

    /**
     * Shared handler; release sets it back to null so the next getInstance starts with fresh
     * state.
     */
    private static FloatPlayerHandler instance;
    private FloatPlayerHandler() {
        // scale holds the pixel count of 1 dp, used to turn the fixed dp sizes below into pixels.
        scale = CommonUtils.dp2px(1);   //获取dp
        windowParams = new WindowManager.LayoutParams();
    }

    public static FloatPlayerHandler getInstance() {
        synchronized (FloatPlayerHandler.class) {
            if (instance == null) {
                synchronized (FloatPlayerHandler.class) {
                    if (instance == null)
                        instance = new FloatPlayerHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Weak references keep this long-lived singleton from holding the player and its activity in
     * memory.
     */
    private WeakReference<HiveVideoPlayer> playerRef;
    private WeakReference<Activity> activityRef;
    private WindowManager windowManager;
    private ViewGroup floatWrapper;
    private ViewGroup playerContainer;
    private WindowManager.LayoutParams windowParams;
    /**
     * Saved in showFloat and read by exitFloat to put the player back where it was.
     */
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;
    private int savedControllerType;

    private int scale = 1;       //dp to px
    /**
     * Raw screen position of the previous touch, so each move applies only the change since the
     * last event.
     */
    private int lastTouchX, lastTouchY;

    public void showFloat(HiveVideoPlayer player) {
        playerRef = new WeakReference<>(player);
        // The player's context is cast to Activity, so the player must have been created with an
        // Activity context.
        activityRef = new WeakReference<>((Activity)player.getContext());
        windowManager = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);

        if (playerRef == null)
            return;
        if(!FloatPermissionAdapter.checkOverlayPermission((Activity)playerRef.get().getContext()))
            return;
        // In landscape this call only requests portrait and nothing is floated; the float path
        // runs on a later call made in portrait.
        if(activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else {
            Activity mActivity = activityRef.get();
            floatWrapper = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.float_video_wrapper,null);
            playerContainer = floatWrapper.findViewById(R.id.layout_player);
            originalParent = (ViewGroup)playerRef.get().getParent();
            originalLayoutParams = playerRef.get().getLayoutParams();//缓存 初始的 参数，退出悬浮的时候用来恢复参数。
            // The player must leave its parent before it can be added to the overlay container,
            // since a view has only one parent.
            originalParent.removeView(playerRef.get());

            // Starts at 300 x 200 dp; with scale 3 that is 900 x 600 px, later reshaped by
            // syncVideoSize.
            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(scale*300,scale*200);
            playerContainer.addView(playerRef.get(),params);
            // The current type is kept before switching to type 2, which exitFloat checks to know
            // the player is still floating.
            savedControllerType = playerRef.get().getController().getControllerType();
            playerRef.get().setupController(2);
            // Dragging works only when setupController(2) produced the float controller, the one
            // that forwards raw touches here.
            if(playerRef.get().getController() instanceof PlayerControllerFloatImpl){
                ((PlayerControllerFloatImpl)(playerRef.get().getController())).setOnProxyTouchListener(this);
            }
            addFloatView(floatWrapper);
        }
    }

    private View floatView;

    @Override
    public boolean onProxyTouch(MotionEvent ev) {
        // Touches arriving after exitFloat cleared the wrapper are ignored.
        if(floatWrapper == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getRawX();
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();

                // 更新浮动窗口位置参数
                int diffX = x - lastTouchX;
                // Example: down at (100,400) then move to (130,380) gives a difference of
                // (30,-20); windowParams.x grows by 30, y shrinks by 20, and the next move is
                // measured from (130,380).
                int diffY = y - lastTouchY;
                lastTouchX = x;
                lastTouchY = y;

                windowParams.x = windowParams.x + diffX;
                windowParams.y = windowParams.y + diffY;

                // 手动更新悬浮窗的位置  重绘
                windowManager.updateViewLayout(floatWrapper, windowParams);
                break;
            default:break;
        }
        // Returns false for every action, including those used for dragging.
        return false;
    }

    private void addFloatView(View view) {
        if (playerRef == null || playerRef.get() == null)
            return;
        if (activityRef == null || activityRef.get() == null)
            return;
        // API 26 and up require TYPE_APPLICATION_OVERLAY for app overlay windows; older versions
        // use TYPE_PHONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        // NOT_TOUCH_MODAL lets touches outside the small window reach what lies below it, and
        // NOT_FOCUSABLE leaves key input with the rest of the screen.
        windowParams.flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                              WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowParams.format = PixelFormat.RGB_888;
        // The window wraps its content until resizeFloat writes fixed pixel sizes.
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        floatView = view;
        windowManager.addView(floatView,windowParams);
        // The layout listener sits on the inner view two getPlayer() calls deep; exitFloat removes
        // it from the same view.
        playerRef.get().getPlayer().getPlayer().addOnLayoutChangeListener(this);
        playerRef.get().pause();
    }

    public View getFloatView() {
        return floatView;
    }
    
    /**
     * Returns true when no player is left to restore or after a full restore, and false when float
     * mode is not active or any step throws.
     */
    public synchronized boolean exitFloat() {
        if (playerRef == null || playerRef.get() == null)
            return true;
        try {
            // The listener is removed before the checks below, so layout changes stop driving
            // syncVideoSize even when the method then returns false.
            playerRef.get().getPlayer().getPlayer().removeOnLayoutChangeListener(this);
            if(windowManager == null || floatWrapper == null || playerRef == null)
                return false;
            if(playerRef.get().getController().getControllerType() != 2) {
                return false;
            }
            if((playerRef.get()).getParent()!=null)
                 ((ViewGroup)(playerRef.get()).getParent()).removeView((playerRef.get()));
            // floatWrapper is cleared after removal so onProxyTouch ignores later touches and a
            // repeated call stops at the null check.
            windowManager.removeView(floatWrapper);
            floatWrapper = null;
            playerRef.get().setupController(savedControllerType);
            // Reattaching with the saved params gives the player back its pre-float size in its
            // old parent.
            originalParent.addView(playerRef.get(),originalLayoutParams);
            playerRef.get().pause();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    //关闭这个悬浮播放器的时候，同时也要关闭播放器内部
    public void release() {
        if (playerRef == null || playerRef.get() == null)
            return;
        // resetPlayer runs before exitFloat, while the player is still in the overlay.
        playerRef.get().resetPlayer();
        exitFloat();
        // Clearing the instance drops all saved state, so the next getInstance starts new.
        instance = null;
    }

    //----------------按视频宽高比调整播放器高度----------------
    private void syncVideoSize() {
        if (playerRef == null || playerRef.get() == null)
            return;
        if (playerRef == null || playerRef.get().getPlayer() == null ||
            playerRef.get().getPlayer().getPlayer() == null ||
            playerRef.get().getPlayer().getPlayer().getMediaPlayer() == null) {
            return;
        }
        int videoHeight = playerRef.get().getPlayer().getPlayer().getMediaPlayer().getVideoHeight();
        int videoWidth = playerRef.get().getPlayer().getPlayer().getMediaPlayer().getVideoWidth();
        // Either dimension at 0 skips the resize, which also keeps the width divisor nonzero.
        if (videoHeight == 0 || videoWidth == 0)
            return;
        ViewGroup.LayoutParams layoutParams = playerRef.get().getLayoutParams();
        // Example: a 1920 x 1080 video gives 0.5625, so a 900 px wide player becomes 506 px tall
        // after the cast drops 0.25.
        float type = (float) videoHeight / (float) videoWidth;
        layoutParams.height = (int) (layoutParams.width * type);
        playerRef.get().setLayoutParams(layoutParams);
    }

    public void bringAppToFront() {
        if (activityRef == null || activityRef.get() == null)
            return;
        PermissionsChecker checker = new PermissionsChecker(activityRef.get());
        // Without REORDER_TASKS the method returns silently instead of calling moveTaskToFront.
        if (checker.lacksPermission(Manifest.permission.REORDER_TASKS)) {
            return;
        }
        Object serviceObj = GlobalApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager activityManager = (ActivityManager) serviceObj;
        // Every reported task whose base activity name contains this package name is moved to the
        // front, with the home screen placed behind it.
        List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < appList.size(); i++) {
            ActivityManager.RunningTaskInfo info = appList.get(i);
            if (info.baseActivity.toShortString().contains(GlobalApp.getContext().getPackageName())) {
                activityManager.moveTaskToFront(appList.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout pass of the watched view, so the height follows the video ratio
        // once its dimensions are known.
        syncVideoSize();
    }
    
    //---------------进入悬浮窗后调整尺寸---------------
    public void resizeFloat(float dX, float dY) {
        if (activityRef.get() == null)
            return;
        int needTransWidth;
        int needTransHeight;
        // Height-to-width ratio of the player as it is now; a ratio of 0 stops the resize.
        float scaleType = (float) playerRef.get().getHeight() / (float) playerRef.get().getWidth();
        if (scaleType == 0)
            return;
        // The larger drag component drives the change and the other side follows the ratio: a 600
        // x 400 px player with dX 60 and dY 10 becomes 660 x 440.
        if (dX > dY) {
            needTransWidth = (int) (playerRef.get().getWidth() + dX);
            needTransHeight = (int) (needTransWidth * scaleType);
            //最大缩放尺寸 - 不能超出屏幕
            if (needTransWidth <scale *100 || needTransWidth > ScreenUtils.getScreenWidth())
                return;
        } else {
            needTransHeight = (int) (playerRef.get().getHeight() + dY);
            needTransWidth = (int) (needTransHeight / scaleType);
            // Same bounds as the width-driven branch: a width under 100 dp or wider than the
            // screen leaves the size unchanged.
            if (needTransWidth <scale*100  || needTransWidth > ScreenUtils.getScreenWidth())
                return;
        }
        // Window and player get the same pixel size so the overlay wraps the player exactly.
        windowParams.width = needTransWidth;
        windowParams.height = needTransHeight;
        windowManager.updateViewLayout(floatWrapper, windowParams);

        ViewGroup.LayoutParams vpl = playerRef.get().getLayoutParams();
        vpl.width = needTransWidth;
        vpl.height = needTransHeight;
        playerRef.get().setLayoutParams(vpl);
    }

}
