package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The row of title views inside a host's HorizontalScrollView. A tap on a title goes to the tab
 * listener; each draw hands the pager's scroll position to the index listener.
 */
public class PagerTitleScroller<T extends PagerTitleView> extends LinearLayout {

    private OnTabClickListener<T> onTabClickListener;
    private OnIndexDrawListener onIndexDrawListener;
    private int position;
    private float positionOffset;
    private int positionOffsetPixels;

    public PagerTitleScroller(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setTitleViews(List<T> titleViews) {
        removeAllViews();
        if (titleViews == null) {
            return;
        }
        for (final T titleView : titleViews) {
            if (titleView.getParent() != null) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
            }
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(titleView);
                    }
                }
            });
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Titles that ask for a share of the width get it, measured against the scroll view.
        int total = getParent() instanceof View ? ((View) getParent()).getMeasuredWidth() : 0;
        if (total <= 0) {
            total = getResources().getDisplayMetrics().widthPixels;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PagerTitleView) {
                float percent = ((PagerTitleView) child).getMeasureWidthPercent();
                if (percent > 0) {
                    child.getLayoutParams().width = (int) (total * percent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        this.positionOffsetPixels = positionOffsetPixels;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (onIndexDrawListener != null && getChildCount() > 0) {
            onIndexDrawListener.onIndexDraw(this, canvas, position, positionOffset, positionOffsetPixels);
        }
    }

    public void setOnTabClickListener(OnTabClickListener<T> onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setOnIndexDrawListener(OnIndexDrawListener onIndexDrawListener) {
        this.onIndexDrawListener = onIndexDrawListener;
    }

    public interface OnTabClickListener<T> {
        void onTabClick(T titleView);
    }

    public interface OnIndexDrawListener {
        void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels);
    }
}
