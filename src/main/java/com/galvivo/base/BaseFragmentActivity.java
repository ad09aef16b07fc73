package com.galvivo.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.DensityUtil;

/**
 * Base of the activities that host fragments. onCreate runs onPreCreate, sets the layout of
 * getLayoutId, the status bar (setStatusBar), then initView.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /** Pixels in 1 dp. */
    protected int dp = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.register(this);
        super.onCreate(savedInstanceState);
        DLog.log("onCreate");
        dp = DensityUtil.dp2px(1.0F);
        // Window features must be asked for before the content view is set.
        onPreCreate(savedInstanceState);
        setContentView(getLayoutId());
        setStatusBar(this);
        initView(savedInstanceState);
    }

    /**
     * Runs before the content view is set.
     */
    protected void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * 布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局, after the content view is set.
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * A transparent status bar over the content.
     */
    public void setStatusBar(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Whether the page may be closed by swiping back; the Swipe activities are the ones that swipe.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.unregister(this);
    }
}
