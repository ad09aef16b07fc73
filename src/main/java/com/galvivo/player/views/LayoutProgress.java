/*
 * Draws the main seek bar in layers: a rounded track inset 8 dp at each side, marks for the chunks
 * flagged in a character array, a buffer bar, a progress bar, an optional stop dot and a round
 * thumb. They are painted in that order, so later layers cover earlier ones. Callers push state
 * through the setters, each of which invalidates the view. Touches inside the track become a
 * fraction of the track width, which is passed to one OnProgressChanged listener. Both drawing and
 * touch handling read trackRect, which onMeasure builds.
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

public class LayoutProgress extends View
{
    /**
     * Characters per mark in drawDataMarks. The field is static, so any value drawDataMarks
     * assigns for a long array is shared by every instance and kept for later calls.
     */
    public static int dotStep = 10;// 每格进度

    protected int viewWidth = 0, viewHeight = 0;
    protected float progress = 0.0f, bufferProgress = 0.0f;// 进度和缓冲进度
    protected int strokeWidth = 5;
    protected RectF measureRect;
    protected int density = 1;
    protected RectF trackRect;
    protected Paint paint;
    /**
     * Each character is one slice of the timeline, and a '0' anywhere in a group suppresses that
     * group's mark.
     */
    protected char[] dataSource;
    /**
     * A fraction of the track; a negative value hides the stop dot.
     */
    protected float stopDotPosition = -1;
    protected int trackColor = 0x7FA3A3A3, bufferColor = 0x5FFCAA01, stopDotColor = 0x8FFCAA01
            , progressColor = 0xFFFCAA01;

    public LayoutProgress(Context context)
    {
        super(context);
        measureRect = new RectF();
        paint = new Paint();
        init();
    }

    public LayoutProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        measureRect = new RectF();
        paint = new Paint();
        init();
    }

    public LayoutProgress(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        measureRect = new RectF();
        paint = new Paint();
        init();
    }

    protected void init()
    {
        density = DensityUtil.dp2px(1.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        measureRect.set(0, 0, viewWidth, viewHeight);
        trackRect = new RectF(measureRect);
        // Leaves 8 dp at each end, so the 3 dp thumb stays inside the view at progress 0 and 1.
        trackRect.inset(density * 8, 0);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawTrack(canvas);// 1. 轨道

        drawDataMarks(canvas);// 2. 数据标识

        drawBuffer(canvas);// 3. 缓冲

        drawProgress(canvas);// 4. 进度

        drawStopDot(canvas);// 5. stop点

        drawThumb(canvas);// 6. 圆点
    }

    protected void drawStopDot(Canvas canvas)
    {
        // Hidden while no position is set or after setStopEnable(false). setStopEnable does not
        // redraw, so the change appears at the next invalidate.
        if (stopDotPosition < 0 || !stopEnabled) return;
        // 设置画笔
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stopDotColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 绘制
        int progressWith = (int) ((trackRect.right - trackRect.left) * stopDotPosition);
        canvas.drawCircle(trackRect.left + progressWith, trackRect.centerY(), 3 * density, paint);
    }

    protected void drawTrack(Canvas canvas)
    {
        // 设置画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // 绘制
        canvas.drawLine(trackRect.left, trackRect.centerY(), trackRect.right, trackRect.centerY(), paint);
    }

    protected void drawDataMarks(Canvas canvas)
    {
        if (dataSource == null || dataSource.length == 0) return;
        // 设置画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bufferColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // 绘制
        if (dataSource.length > 100) dotStep = dataSource.length / 100;
        // Width of one group: a 500 px track with 1000 characters and dotStep 10 gives 500 / 100 =
        // 5 px per mark.
        float progressMarkWidth = trackRect.width() / (dataSource.length / (float) dotStep);//底层精度
        for (int i = 0, counter = 0; i < dataSource.length; i++)
        {
            if (i % dotStep == 0)
            {
                // An incomplete last group ends drawing, which also keeps dataSource[i + j] in
                // bounds. With 1005 characters and dotStep 10, the five characters from index 1000
                // get no mark.
                if (i + dotStep - 1 >= dataSource.length) return;

                // 在一格内只要有一个为0 则不绘制
                boolean isDraw = true;
                for (int j = 0; j < dotStep; j++)
                {
                    if (dataSource[i + j] == '0')
                    {
                        isDraw = false;
                        break;
                    }
                }
                if (isDraw)
                    canvas.drawLine(trackRect.left + counter * progressMarkWidth, trackRect.centerY(), trackRect.left + counter * progressMarkWidth + progressMarkWidth, trackRect.centerY(), paint);
                // counter advances for drawn and skipped groups alike, so each mark stays in its
                // own slot on the track.
                counter++;
            }

        }
    }

    private boolean stopEnabled = true;

    public void setStopEnable(boolean enable)
    {
        this.stopEnabled = enable;
    }

    protected void drawBuffer(Canvas canvas)
    {
        // 设置画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bufferColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // 绘制
        int bufferProgressWidth = (int) ((trackRect.right - trackRect.left) * bufferProgress);
        canvas.drawLine(trackRect.left, trackRect.centerY(), trackRect.left + bufferProgressWidth, trackRect.centerY(), paint);
    }

    protected void drawProgress(Canvas canvas)
    {
        // 设置画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // 绘制
        int progressWith = (int) ((trackRect.right - trackRect.left) * progress);
        canvas.drawLine(trackRect.left, trackRect.centerY(), trackRect.left + progressWith, trackRect.centerY(), paint);
    }

    protected void drawThumb(Canvas canvas)
    {
        // 设置画笔
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // 绘制
        int progressWith = (int) ((trackRect.right - trackRect.left) * progress);
        // The thumb is a filled circle of 3 dp radius at the progress point, drawn last so that it
        // sits on top of every bar.
        canvas.drawCircle(trackRect.left + progressWith, trackRect.centerY(), 3 * density, paint);
    }

    public void setProgressAndBuffer(float progress, float buffer)
    {
        this.progress = progress;
        if (buffer >= 0) this.bufferProgress = buffer;
        invalidate();
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBuffer(float buffer)
    {
        // Negative values are ignored, which leaves the last buffer fraction in place.
        if (buffer >= 0) this.bufferProgress = buffer;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only touches inside the track update progress or reach the listener, so a release
        // outside it is not reported. The view still redraws and claims the gesture either way. A
        // touch at x 108 on a track from 8 to 408 gives (108 - 8) / 400 = 0.25.
        if (trackRect.contains(event.getX(), event.getY()))
        {
            progress = (event.getX() - trackRect.left) / trackRect.width();
            if (progressListener != null) progressListener.onProgressChanged(event.getAction(), progress);
        }
        setProgressAndBuffer(this.progress, -1f);
        return true;
    }

    /**
     * Takes a fraction of the track; pass a negative value to hide the dot.
     */
    public void setStopDot(float dot)
    {
        this.stopDotPosition = dot;
        invalidate();
    }

    public void setDataSource(char[] data)
    {
        // The array is kept by reference and read again on every draw.
        this.dataSource = data;
        invalidate();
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
