/*
 * RelativeLayout base whose constructors parse attributes first, then inflate the subclass layout
 * into itself and pass the result to onViewInflated. These hooks run inside the superclass
 * constructor, before any subclass field initializers, so subclass fields are still at their
 * defaults there.
 */
package com.galvivo.base;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * <p>
 * 如果没有布局 getLayoutId 返回 -1
 */

public abstract class BaseLayout extends RelativeLayout {
    private int layoutId;
    protected int density = 1;

    private View inflatedView;
    public BaseLayout(Context context) {
        super(context);

        onParseAttributes(null);
        init();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        onParseAttributes(attrs);
        init();
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onParseAttributes(attrs);
        init();
    }

    private void init() {
        density = dp(this.getContext(),1);
        layoutId = getLayoutId();
        if (layoutId != -1) {
            // With this layout as the root and attachment on, inflate returns the root, so
            // inflatedView is this layout, not the layout's top child. When getLayoutId returns
            // -1, onViewInflated receives null.
            inflatedView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        }
        onViewInflated(inflatedView);
    }

    protected void onParseAttributes(AttributeSet attrs) {}

    protected abstract void onViewInflated(View inflatedView);

    @ColorInt
    protected int getColorCompat(int color) {
        return getResources().getColor(color);
    }

    public abstract int getLayoutId();

    public static int dp(Context context, int value) {
        // Converts dp to pixels rounded to the nearest integer, for example 2.75 * 1 + 0.5
        // truncates to 3.
        return (int) (context.getResources().getDisplayMetrics().density
                * value + 0.5f);
    }

    public String getStringRes(int id){
        return getResources().getString(id);
    }
}
