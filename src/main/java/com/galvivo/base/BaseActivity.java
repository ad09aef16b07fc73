/*
 * Base activity that registers itself with ActivityUtils from onCreate until onDestroy and makes
 * its window full-screen and immersive. It then inflates the subclass layout and calls initView.
 * Subclasses supply getLayoutResId and initView, and may override preInit for work that must run
 * before super.onCreate. Results of activities launched through startActivityWithResult come back
 * via onActivityResult to the ResultActivityAdaptor, which routes them to the listener given at
 * launch.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.ResultActivityAdaptor;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.utils.utils.ViewUtilsWrapper;

import org.solvetra.qskinloader.IActivitySkinEventHandler;

public abstract class BaseActivity extends AppCompatActivity {

    protected int density = 1;
    /**
     * The adaptor is created at field initialization and bound to this activity for its whole
     * lifetime.
     */
    protected ResultActivityAdaptor resultAdaptor = new ResultActivityAdaptor(this);

    public IActivitySkinEventHandler skinEventHandler = null;

    public void startActivityWithResult(Intent requestIntent, ResultActivityAdaptor.ResultActivityListener listener) {
        this.resultAdaptor.startForResult(requestIntent, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding every result here is what lets listeners passed to startActivityWithResult
        // receive their results.
        this.resultAdaptor.dispatchResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.register(this);

        // Window flags and preInit both run before super.onCreate. preInit therefore must not rely
        // on anything the framework sets up during onCreate.
        applyImmersiveWindow(this);
        preInit();
        super.onCreate(savedInstanceState);
        DLog.log("onCreate");
        // density holds the pixels per dp as rounded by DensityUtil, for example 3 on a 3x screen.
        // It stays 1 until onCreate reaches this line.
        density = DensityUtil.dp2px(1.0F);
        setContentView(getLayoutResId());
        initView();
    }

    /**
     * 前置初始化
     */
    protected void preInit() {
    }

    /**
     * 初始化布局
     */
    protected abstract void initView();

    /**
     * 布局
     */
    protected abstract int getLayoutResId();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void applyImmersiveWindow(Context context) {
        // Keeps the screen on and lets the window appear over, and dismiss, the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Content is laid out behind the status and navigation bars, the navigation bar is hidden,
        // and sticky immersive mode shows the bars only briefly after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Below API 21 the status bar is made translucent. From 21 on, that flag is cleared and
        // the status bar is drawn with a transparent colour instead.
        if (Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The navigation bar is made translucent on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (isSkinEnabled()) {
            ViewUtilsWrapper.applyStatusBarStyle(true, this, 0);
        }
    }

    public boolean isSkinEnabled() {
        // Skin status-bar styling is turned on exactly when GlobalApp.isDebug is true.
        return GlobalApp.isDebug;
    }


}
