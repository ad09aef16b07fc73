/*
 * Draws a thin seek track along the bottom edge of the view, with a short marker at the current
 * fraction, and reports every touch as a raw fraction to one listener. onMeasure sizes the track
 * to the full view, onDraw paints the track and then the marker, and onTouchEvent turns the x
 * position into progress, notifies the listener and redraws. The fraction is not clamped here, so
 * touches beyond the ends give values below 0 or above 1, and the listener has to handle them.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.utils.utils.DensityUtil;

public class DLNAProgress extends View
{
    protected int viewWidth = 0, viewHeight = 0;
    protected float progress = 0.0f, bufferProgress = 0.0f;// 进度和缓冲进度
    protected int strokeWidth = 8;
    protected RectF measureRect;
    protected int density = 1;
    protected RectF trackRect;
    protected Paint paint;
    protected int trackColor = 0x7FA3A3A3, progressColor = 0xEF0498FF;

    public DLNAProgress(Context context)
    {
        super(context);
        measureRect = new RectF();
        paint = new Paint();
        init();
    }

    public DLNAProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        measureRect = new RectF();
        paint = new Paint();
        init();
    }

    public DLNAProgress(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        measureRect = new RectF();
        paint = new Paint();
        init();
    }

    protected void init()
    {
        // Pixels per dp, used to size the marker so it keeps the same physical length on any
        // screen.
        density = DensityUtil.dp2px(1.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        measureRect.set(0, 0, viewWidth, viewHeight);
        // The track spans the whole measured area, with no inset at either end.
        trackRect = new RectF(measureRect);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        drawTrack(canvas);// 1. 轨道

        drawProgress(canvas);// 2. 进度
    }

    protected void drawTrack(Canvas canvas)
    {
        // 设置画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        // With an 8 px stroke the line is drawn 4 px above the bottom edge, which keeps the whole
        // stroke inside the view.
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);

        // 绘制
        canvas.drawLine(trackRect.left, trackRect.bottom - strokeWidth / 2, trackRect.right, trackRect.bottom - strokeWidth / 2, paint);
    }

    protected void drawProgress(Canvas canvas)
    {
        // Nothing is drawn at zero or negative progress, so only the track shows until a position
        // is set.
        if (progress > 0)
        {
            // 设置画笔
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);

            // 绘制
            int progressWith = (int) ((trackRect.right - trackRect.left) * progress);
            // Draws a 6 dp segment centred on the position instead of a fill from the left. At
            // density 3 on a 300 px track with progress 0.5, it spans from 141 to 159 px.
            canvas.drawLine(trackRect.left + progressWith - 3 * density, trackRect.bottom - strokeWidth / 2, trackRect.left + progressWith + 3 * density, trackRect.bottom - strokeWidth / 2, paint);
        }
    }


    public void setProgressAndBuffer(float progress, float buffer)
    {
        this.progress = progress;
        // A negative buffer keeps the stored value, which lets onTouchEvent redraw without
        // changing the buffer.
        if (buffer >= 0) this.bufferProgress = buffer;
        invalidate();
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every action, whether down, move, up or cancel, passes its raw action code and fraction.
        // On a 300 px track, a touch at x 75 gives 0.25.
        progress = (event.getX() - trackRect.left) / trackRect.width();
        if (progressListener != null) progressListener.onProgressChanged(event.getAction(), progress);
        setProgressAndBuffer(this.progress, -1f);
        // Returning true claims the whole gesture, so move and up events keep arriving.
        return true;
    }

    protected OnProgressChanged progressListener;

    public void setOnProgressChanged(OnProgressChanged progressChanged)
    {
        this.progressListener = progressChanged;
    }

    public interface OnProgressChanged
    {
        void onProgressChanged(int action, float progress);
    }

}
