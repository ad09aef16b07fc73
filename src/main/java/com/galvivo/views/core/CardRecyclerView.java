/*
 * RecyclerView that takes over a gesture from its children once the pointer has moved more than 10
 * dp (via DensityUtil.dp2px) from where it went down. Card content can still take taps, while
 * drags reach the RecyclerView's own handling.
 */
package com.galvivo.views.core;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvivo.utils.utils.DensityUtil;

public class CardRecyclerView extends RecyclerView {
    public CardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Position of the last ACTION_DOWN, used as the origin for the distance check.
     */
    private float startX;
    private float startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            startX = e.getX();
            startY = e.getY();
            return super.onInterceptTouchEvent(e);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Compares squared distances to avoid a square root: a move of (dx, dy) is intercepted
            // once dx² + dy² exceeds the squared threshold.
            return Math.pow(e.getX() - startX, 2) + Math.pow(e.getY() - startY, 2) >
                    Math.pow(DensityUtil.dp2px(10), 2);
        }

        // Any other action, such as UP or CANCEL, is never intercepted.
        return false;
    }
}
