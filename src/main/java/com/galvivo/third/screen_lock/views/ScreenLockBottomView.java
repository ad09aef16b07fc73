/*
 * Bottom strip of the lock screen, with a phone button on the left and a camera button on the
 * right. A touch-down on either button records a pending action, and a click posts a
 * ScreenLockEvent with code 5. initLayout later carries out the pending action, opening the camera
 * app's launcher activity or a CALL_BUTTON intent, and then clears it. As the unlock transition
 * runs, setTransitionProgress fades everything except the touched button, which it tints white;
 * with no pending action the whole view fades.
 */
package com.galvivo.third.screen_lock.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.IScreenLockFragment;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.utils.debug.DLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 锁屏底部view
 */

public class ScreenLockBottomView extends ScreenLockBaseLayout implements View.OnClickListener,
        View.OnTouchListener {

    static class ViewHolder {
        ImageView background;
        ImageView left;
        ImageView middle;
        ImageView right;

        ViewHolder(View view) {
            background = view.findViewById(R.id.iv_bg);
            left = view.findViewById(R.id.iv_left);
            middle = view.findViewById(R.id.iv_mid);
            right = view.findViewById(R.id.iv_right);
        }
    }

    /**
     * Assigned in onInflated while the base constructor runs; it keeps that value because the
     * field has no initializer that would reset it afterwards.
     */
    private ViewHolder views;
    private IScreenLockFragment screenFragment;

    public ScreenLockBottomView(Context context) {
        super(context);
    }

    public ScreenLockBottomView(Context context, AttributeSet set) {
        super(context, set);
    }

    public ScreenLockBottomView(Context context, AttributeSet set,
                                int defaultStyle) {
        super(context, set, defaultStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_bottom_view;
    }

    @Override
    protected void onInflated(View inflatedView) {
        views = new ViewHolder(inflatedView);

        requestDisallowInterceptTouchEvent(true);
        views.left.setOnTouchListener(this);
        views.right.setOnTouchListener(this);
        views.left.setOnClickListener(this);
        views.right.setOnClickListener(this);
        // Listens on the strip as well, so a touch-down outside both buttons clears pendingAction.
        setOnTouchListener(this);
    }


    private static final int ACTION_PHONE = 1;
    private static final int ACTION_CAMERA = 2;

    private int pendingAction = 0;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.iv_left) {
                pendingAction = ACTION_PHONE;
                DLog.debug("ScreenLock", "onTouch=ACTION_PHONE");
            } else if (view.getId() == R.id.iv_right) {
                pendingAction = ACTION_CAMERA;
                DLog.debug("ScreenLock", "onTouch=ACTION_CAMERA");
            } else {
                pendingAction = 0;
            }
        }
        // Returns false so the event goes on to click handling.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_left) {
            // Both buttons post the same event code; pendingAction decides which action follows.
            EventBus.getDefault().post(new ScreenLockEvent(5));
            DLog.debug("ScreenLock", "onClick=iv_left");
        }
        if (view.getId() == R.id.iv_right) {
            EventBus.getDefault().post(new ScreenLockEvent(5));
            DLog.debug("ScreenLock", "onClick=iv_right");
        }
    }

    /**
     * Carries out the action recorded by the last touch-down and then clears it, so each touch
     * triggers at most one launch.
     */
    public void initLayout() {
        if (pendingAction == ACTION_CAMERA) {
            DLog.debug("ScreenLock", "onActivityFinished=ACTION_CAMERA ");
            try {
                launchCameraApp(this.getContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (pendingAction == ACTION_PHONE) {
            DLog.debug("ScreenLock", "onActivityFinished=ACTION_PHONE");
            Intent localIntent1 = new Intent("android.intent.action.CALL_BUTTON");
            try {
                // Failures to start the dialer are printed and swallowed.
                getContext().startActivity(localIntent1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pendingAction = 0;
    }

    private String getSystemCameraPkg() {
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Resolves the default handler for an image-capture intent; null when no activity matches.
        ResolveInfo local = getContext().getPackageManager()
                .resolveActivity(localIntent, 0);
        if (local == null) {
            return null;
        }
        return local.activityInfo.packageName;
    }

    private ResolveInfo getSystemCameraResolveInfo() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.media.action.IMAGE_CAPTURE");
        localIntent.addCategory("android.intent.category.DEFAULT");
        return getContext().getPackageManager()
                .resolveActivity(localIntent, 0);
    }

    private void launchCameraApp(Context context) {
        String cameraAppPackge = getSystemCameraPkg();
        PackageInfo cameraPackageInfo;
        // Any failure to look up the camera package leads to the fallback.
        try {
            cameraPackageInfo = context.getPackageManager()
                    .getPackageInfo(cameraAppPackge, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            cameraPackageInfo = null;
        } catch (Exception e){
            e.printStackTrace();
            cameraPackageInfo = null;
        }

        if (cameraPackageInfo == null) {
            startCameraFallback();
            return;
        }

        Intent i = new Intent(
                Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setPackage(cameraPackageInfo.packageName);

        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(i, 0);
        if (apps == null || apps.isEmpty()) {
            startCameraFallback();
            return;
        }
        // Takes the first launcher activity of the camera package.
        ResolveInfo resolveinfo = apps.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;

            Intent localIntent1 = new Intent(Intent.ACTION_MAIN);
            localIntent1.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the context may not be an activity.
            localIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className);
            localIntent1.setComponent(cn);
            context.startActivity(localIntent1);
        }
    }

    /**
     * 启动系统相机应用
     */
    private void startCameraFallback() {
        // The capture intent is tried only after setScreenFragment has supplied a fragment;
        // otherwise nothing is launched.
        if (screenFragment != null) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置过渡动画
     *
     * @param progress {0-1}
     */
    public void setTransitionProgress(float progress) {
        // Cubic fade: progress 0.5 gives alpha 0.125, and 0.8 gives 0.008.
        float alpha = (float) Math.pow(1 - progress, 3);
        if (pendingAction == ACTION_CAMERA) {
            views.middle.setAlpha(alpha);
            views.background.setAlpha(alpha);
            views.left.setAlpha(alpha);
            // The touched button stays visible and is tinted white while the others fade.
            views.right.setColorFilter(0xFFFFFFFF);
        } else if (pendingAction == ACTION_PHONE) {
            views.middle.setAlpha(alpha);
            views.background.setAlpha(alpha);
            views.right.setAlpha(alpha);
            views.left.setColorFilter(0xFFFFFFFF);
        } else {
            setAlpha(alpha);
        }
        // Near either end the tints are cleared, so a finished or cancelled transition leaves no
        // tint.
        if (progress <= 0.01 || progress >= 0.99) {
            views.left.clearColorFilter();
            views.right.clearColorFilter();
        }
    }

    /**
     * 设置锁屏Fragment
     */
    public void setScreenFragment(IScreenLockFragment screenFragment) {
        this.screenFragment = screenFragment;
    }

}
