package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockHelper;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.DensityUtil;

/**
 * 电量显示进度
 */

public class BatteryProgressView extends AppCompatImageView {

    /**
     * Charge level as a fraction 0..1. Values below 0.2 switch the fill to lowColor.
     */
    private float progress = 0.5f;
    private Paint paint;
    private Bitmap flashBitmap;
    private int status = 0;
    private int normalColor = 0xff7ed321;
    private int lowColor = 0xffff4444;
    private int strokeRadius = 1;


    public BatteryProgressView(Context context) {
        super(context);
        initView();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        strokeRadius = DensityUtil.dp2px(1.0f);

        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);

        // 尝试创建闪电位图
        ThreadPools.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // 后台创建位图
                flashBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sc_flash);
            }
        });

        // Takes the most recent battery state, so a new view doesn't start at the default 0.5.
        if (ScreenLockHelper.lastEvent != null) {
            setProgress(ScreenLockHelper.lastEvent.progress);
            setStatus(ScreenLockHelper.lastEvent.status);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawFlash(canvas);
    }

    private void drawProgress(Canvas canvas) {
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        // Insets the clip bounds to the battery body. For a 220x90 clip, insetting 10 px per side
        // gives 200x70, and left then moves 200/12 = 16 px.
        rect.inset(rect.width() / 22, (int)(rect.height() / 9.0f));
        rect.left += rect.width() / 12;
        // The corner radius is 1/25 of the remaining width, 184/25 = 7 px in the example above.
        int rectHeight = rect.width() / 25;
        // The fill grows from the right edge. With width 184 and progress 0.25, left moves 138 px,
        // leaving 46 px filled.
        rect.left = (int)(rect.left + rect.width() * (1 - progress));

        RectF rectF = new RectF(rect);

        canvas.drawRoundRect(rectF, rectHeight, rectHeight, paint);
    }

    private void drawFlash(Canvas canvas) {
        // 状态不为0时显示闪电
        if (flashBitmap == null)
            return;
        // A non-zero status draws the bolt centred on the same inset area as the fill.
        if (status != 0) {
            Rect rect = new Rect();
            canvas.getClipBounds(rect);
            rect.inset(rect.width() / 22, (int)(rect.height() / 9.0f));
            rect.left += rect.width() / 12;
            int left = rect.centerX() - flashBitmap.getWidth() / 2;
            int top = rect.centerY() - flashBitmap.getHeight() / 2;
            canvas.drawBitmap(flashBitmap, left, top,
                              paint);
        }
    }

    /**
     * 设置电量数字
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress < 0.2)
            paint.setColor(lowColor);
        else
            paint.setColor(normalColor);
        invalidate();
    }

    /**
     * 设置充电状态
     */
    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

}
