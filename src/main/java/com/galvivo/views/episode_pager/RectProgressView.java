/*
 * A view that draws a pie-shaped progress wedge inside a rounded shape supplied by
 * RoundLayoutHelper. setProgress only sets a target value. While progressEnabled is on, each
 * onDraw draws the wedge for currentProgress, then moves currentProgress one 0.02 step toward the
 * target and invalidates, so the wedge animates frame by frame until it is within one step of the
 * target. The paint color is fixed in initView; setColor and setBackgroundColor only store values.
 */
package com.galvivo.views.episode_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.utils.RoundLayoutHelper;

public class RectProgressView extends View {

    /**
     * currentProgress is the value that is drawn; it trails targetProgress in steps of
     * progressStep.
     */
    private float targetProgress = 0.5f, currentProgress = 0f, progressStep = 0.02f;

    private boolean animating = true;

    private float progress = 0;
    private int trackColor = Color.GRAY,  progressColor = Color.BLUE, strokeWidth = 1;

    private Paint paint;
    private RoundLayoutHelper roundHelper;
    public boolean progressEnabled = false;

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        roundHelper = new RoundLayoutHelper(true);
        roundHelper.init(getContext(), attrs);
        trackColor = Color.parseColor("#00000000");
        progressColor = Color.parseColor("#30fcaa01");
        strokeWidth = DensityUtil.dp2px(1.0f);
        // Sets the target to 0. Since currentProgress is also 0, the first animateProgress call
        // finds no difference and stops animating.
        setProgress(0);
        invalidate();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(progressColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundHelper.setSize(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every path opens the helper's layer at the start and ends with its draw, so the two
        // calls stay paired even when progress is off.
        roundHelper.beginLayer(canvas);
        super.onDraw(canvas);
        if(!progressEnabled) {
            roundHelper.draw(canvas);
            return;
        }
        drawProgressArc(canvas);
        roundHelper.draw(canvas);
        animateProgress();
    }

    /**
     * The oval is grown by twice the width and height difference on each side, pushing the wedge's
     * curved edge past the view bounds. The sweep starts at the top (−90°) and runs
     * counter-clockwise over the remaining fraction: at currentProgress 0.25 it spans −270°,
     * covering three quarters of the view.
     */
    private void drawProgressArc(Canvas canvas) {
        int diff = Math.abs(getHeight() - getWidth())*2;
        RectF rectCenter = new RectF(-diff, -diff, getWidth()+diff, getHeight()+diff);
        canvas.drawArc(rectCenter, -90, -360*(1-currentProgress), true, paint);
    }


    /**
     * Example: a target of 0.5 with current 0 takes about 25 frames of +0.02. The animation stops
     * once the gap is under one step, so the final value can differ from the target by less than
     * 0.02, and it is clamped to 0..1. invalidate runs in both branches, so one more frame is
     * drawn after stopping.
     */
    public void animateProgress() {
        if(!animating) {
            return;
        }
        float diff = targetProgress - currentProgress;
        if(!(Math.abs(diff) < progressStep)) {
            currentProgress += diff > 0? progressStep: -progressStep;
            if(currentProgress > 1f) {
                currentProgress = 1f;
            }
            if (currentProgress < 0) {
                currentProgress = 0f;
            }
        } else {
            animating = false;
        }
        invalidate();
    }

    /**
     * Resetting animating restarts the stepping from the currently drawn value toward the new
     * target.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        animating = true;
        this.targetProgress = this.progress;
        invalidate();
    }

    public void setProgressEnable(boolean enable) {
        this.progressEnabled = enable;
    }

    public float getProgress() {
        return progress;
    }


    /**
     * Does not call super, so the view's actual background is left unchanged; the color goes only
     * into trackColor.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.trackColor = color;
    }

    public void setColor(int color) {
        this.progressColor = color;
    }
}
