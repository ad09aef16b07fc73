/*
 * Abstract relative layout that inflates the subclass's layout resource into itself during
 * construction, then hands the result to onInflated. Both getLayoutId and onInflated run inside
 * this constructor, so subclass field initializers have not run yet.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 锁屏 子布局类
 */

public abstract class ScreenLockBaseLayout extends RelativeLayout {

    private View inflatedView;

    /**
     * 重写后，返回当前子view的布局id
     *
     * @return @LayoutRes
     */
    public abstract int getLayoutId();

    /**
     * Pixels per dp, rounded; a density of 2.75 gives (int)(2.75 + 0.5) = 3.
     */
    protected int scale = 1;
    /**
     * layout id
     */
    private int layoutId;

    public ScreenLockBaseLayout(Context context) {
        super(context);
        initLayout();
    }

    public ScreenLockBaseLayout(Context context, AttributeSet set) {
        super(context, set);
        initLayout();
    }

    public ScreenLockBaseLayout(Context context, AttributeSet set,
                                int defaultStyle) {
        super(context, set, defaultStyle);
        initLayout();
    }

    private void initLayout() {
        scale = dpToPx(getContext(), 1);
        layoutId = getLayoutId();
        // A layout id of -1 skips inflation, and onInflated then receives null.
        if (layoutId != -1) {
            // Inflating with this as the root attaches the views and returns this layout itself,
            // not the root of the inflated XML.
            inflatedView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }
        onInflated(inflatedView);
    }

    /**
     * 此对象布局已经初始化完毕
     *
     * @param inflatedView 初始化的布局view（如果 layoutId 不等于 -1）
     */
    protected abstract void onInflated(View inflatedView);

    /**
     * dp转px
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
