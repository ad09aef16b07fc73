package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of rawCount equal cells; each cell's height is its width divided
 * by gridRate.
 */
public class CustomGridView extends ViewGroup {

    private int rawCount = 2;
    private float gridRate = 1f;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRawCount(int rawCount) {
        this.rawCount = Math.max(1, rawCount);
        requestLayout();
    }

    public void setGridRate(float gridRate) {
        this.gridRate = gridRate > 0 ? gridRate : 1f;
        requestLayout();
    }

    public void clearItems() {
        removeAllViews();
    }

    private int cellWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / rawCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = cellWidth(width);
        int cellHeight = (int) (cellWidth / gridRate);
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            count++;
        }
        int rows = (count + rawCount - 1) / rawCount;
        setMeasuredDimension(width, rows * cellHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = cellWidth(r - l);
        int cellHeight = (int) (cellWidth / gridRate);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + (index % rawCount) * cellWidth;
            int top = getPaddingTop() + (index / rawCount) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
            index++;
        }
    }
}
