/*
 * The player progress bar in translucent black, white and orange, with a two-layer round thumb.
 * init assigns the track, buffer, stop-dot and progress colors before calling super.init(), so the
 * base setup runs with these values in place. drawThumb places the thumb by progress along
 * trackRect.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galvivo.player.views.LayoutProgress;

public class PlayerCustomProgress extends LayoutProgress {


    public PlayerCustomProgress(Context context) {
        super(context);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        trackColor = 0x4f000000;
        bufferColor = 0x4fffffff;
        stopDotColor = 0x9fee7730;
        progressColor = 0xefee7730;
        super.init();
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // progress is a fraction of the track width; for example, 0.5 on a 400 px track puts the
        // thumb 200 px right of trackRect.left.
        int progressX =(int)(progress*(trackRect.right-trackRect.left));
        paint.setColor(0x6fee7730);
        // A translucent 8dp halo is drawn first, then a solid 4dp dot in the progress color on top
        // of it at the same center.
        canvas.drawCircle(trackRect.left+progressX, trackRect.centerY(), 8*density, paint);
        paint.setColor(progressColor);
        canvas.drawCircle(trackRect.left+progressX, trackRect.centerY(), 4*density, paint);

    }
}
