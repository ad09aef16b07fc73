/*
 * Draws a row of gray dots with an orange bar linking the current dot to the next one, as a
 * position indicator. setMaxIndex and setCurrentIndex only store values and invalidate; onDraw
 * recomputes all geometry from the measured size.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ChannelTabIndexView extends View {

    public ChannelTabIndexView(final Context context) {
        super(context);
        initPaint();
    }

    public ChannelTabIndexView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ChannelTabIndexView(final Context context, @Nullable final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    private void drawIndicator(final Canvas canvas) {
        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();
        // Splits the width into mMaxIndex + 1 gaps, so the dots sit at wm, 2wm and so on, never at
        // the edges. Example: setMaxIndex(2) gives mMaxIndex 3; a width of 400 gives wm 100 and
        // dots at 100, 200 and 300.
        final int wm = width / (mMaxIndex + 1);
        mPaint.setColor(0xff656a7b);
        for (int i = 1; i < mMaxIndex + 1; i++) {
            canvas.drawCircle(wm * i, height / 2, height / 2, mPaint);
        }
        mPaint.setColor(0xfffcaa01);
        // The stroke is as thick as the view, and the circles at both ends round off the bar. With
        // curIndex 0 and wm 100, the bar spans x 100 to 200.
        mPaint.setStrokeWidth(height);
        canvas.drawLine((curIndex + 1) * wm, height / 2, (curIndex + 2) * wm,
            height / 2, mPaint);
        canvas.drawCircle((curIndex + 1) * wm, height / 2, height / 2, mPaint);
        canvas.drawCircle((curIndex + 2) * wm, height / 2, height / 2, mPaint);
    }

    public void setMaxIndex(final int maxIndex) {
        // Stores one more than given, so the dot count is maxIndex + 1.
        mMaxIndex = maxIndex + 1;
        invalidate();
    }

    public void setCurrentIndex(final int curIndex) {
        this.curIndex = curIndex;
        invalidate();
    }

    private Paint mPaint;
    private int mMaxIndex;
    private int curIndex = 0;
}
