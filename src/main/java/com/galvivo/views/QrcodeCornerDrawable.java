/*
 * A frame drawable for a QR code that shows only its four corners. It strokes a light grey
 * rectangle of 4dp around the whole clip area. It then overdraws each side with a white line that
 * stops 10dp short of both ends, so only the grey corner segments stay visible. The area comes
 * from the canvas clip bounds rather than getBounds.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvivo.utils.utils.DensityUtil;

/**
 * 二维码外框
 */
public class QrcodeCornerDrawable extends Drawable {

    private Paint paint;
    private int dpUnit = 1;

    public QrcodeCornerDrawable(){
        dpUnit = DensityUtil.dp2px(1f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(dpUnit*4);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // The clip bounds decide the frame, so the result follows whatever clip the canvas has
        // when draw is called.
        Rect bounds = canvas.getClipBounds();

        paint.setColor(0xffdddddd);
        canvas.drawRect(bounds,paint);
        // Each white side line starts and ends 10dp in from the corners; that uncovered 10dp is
        // the visible corner arm.
        float cornerWith = 10*dpUnit;

        float lineWith = paint.getStrokeWidth();

        // The top and left lines sit on coordinate 0, so half of the stroke falls outside. The
        // bottom and right lines are moved in by half the stroke width (2dp for a 4dp stroke) so
        // their full width stays inside.
        paint.setColor(0xffffffff);
        //上边
        canvas.drawLine(bounds.left+cornerWith,0,
                bounds.right-cornerWith,0,paint);
        //下边
        canvas.drawLine(bounds.left+cornerWith,bounds.bottom-lineWith/2,
                bounds.right-cornerWith,bounds.bottom-lineWith/2,paint);
        //左边
        canvas.drawLine(0,bounds.top+cornerWith,
                0,bounds.bottom-cornerWith,paint);
        //右边
        canvas.drawLine(bounds.right-lineWith/2,bounds.top+cornerWith,
                bounds.right-lineWith/2,bounds.bottom-cornerWith,paint);

    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    //透明
    @Override
    public int getOpacity() {
        // Reported as transparent so that whatever is behind the frame is composited through.
        return PixelFormat.TRANSPARENT;
    }
}
