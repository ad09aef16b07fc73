/*
 * Draws corner masks so a host view looks rounded: for each corner with a positive radius it
 * builds and caches a path covering the square corner area outside a quarter circle, and fills it
 * with fillPaint. Without layering the path is painted in a solid colour, white by default; with
 * layering beginLayer saves a layer over bounds, DST_OUT erases the corners from what the host
 * drew, and draw restores that layer. init must run before setSize, since it creates the paints
 * and bounds, and beginLayer must pair with draw when layered. Type 0 uses the configured radii;
 * any other type sets every radius to half the width.
 */
package com.galvivo.views.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galvivo.views.R;

public class RoundLayoutHelper {
    private final boolean layered;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private int width;

    private int height;

    private Paint fillPaint;

    /**
     * 0 selects per-corner radii; any other value selects drawUniform.
     */
    private int type = 0;
    /**
     * Layer rectangle, created in init and sized by setSize.
     */
    private RectF bounds;

    private Paint clearPaint;

    public void draw(Canvas canvas) {
        if (type == 0) {
            drawTopLeft(canvas);
            drawTopRight(canvas);
            drawBottomLeft(canvas);
            drawBottomRight(canvas);
        }else{
            drawUniform(canvas);
        }
        if (layered) {
            canvas.restore();
        }
    }

    /**
     * Cached paths are dropped so each is rebuilt at the new size on the next draw.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.bottomRightPath = null;

        this.bottomLeftPath = null;

        this.topRightPath = null;

        this.topLeftPath = null;
        bounds.set(0, 0, width, height);
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * clearPaint has no transfer mode, so the layer is composited normally when draw restores it.
     */
    public void beginLayer(Canvas canvas) {
        if (layered) {
            canvas.saveLayer(bounds, clearPaint, Canvas.ALL_SAVE_FLAG);
        }
    }

    public RoundLayoutHelper(boolean layered) {
        this.layered = layered;
    }

    private Path bottomRightPath;
    private Path bottomLeftPath;
    private Path topRightPath;
    private Path topLeftPath;

    /**
     * Each corner radius defaults to round_view_radius, which defaults to 0, and a zero radius
     * draws nothing; with null attrs the radii keep any setRadii values, type stays 0 and the
     * colour stays white.
     */
    public void init(Context context, AttributeSet attrs) {
        int color = Color.WHITE;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundViewLayout);
            float radius = ta.getDimension(R.styleable.RoundViewLayout_round_view_radius, 0f);
            this.topLeftRadius = ta.getDimension(R.styleable.RoundViewLayout_round_view_topLeftRadius, radius);
            this.topRightRadius = ta.getDimension(R.styleable.RoundViewLayout_round_view_topRightRadius, radius);
            this.bottomLeftRadius = ta.getDimension(R.styleable.RoundViewLayout_round_view_bottomLeftRadius, radius);
            this.bottomRightRadius = ta.getDimension(R.styleable.RoundViewLayout_round_view_bottomRightRadius, radius);
            this.type = ta.getInt(R.styleable.RoundViewLayout_round_view_type, 0);
            color = ta.getColor(R.styleable.RoundViewLayout_view_draw_paint_color, Color.WHITE);
            ta.recycle();
        }

        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears the layer wherever a path is filled, so only the paint's alpha matters
        // and the corners turn transparent.
        if (layered) {
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        clearPaint = new Paint();
        clearPaint.setXfermode(null);

        bounds = new RectF();
    }

    /**
     * The path runs from (0, r) to the origin to (r, 0), then arcs back to (0, r) along the circle
     * in the square 0..2r; for r = 20 it fills the 20 by 20 corner minus the quarter disc. This
     * corner needs no size, so it is built even while width is 0.
     */
    private void drawTopLeft(Canvas canvas) {
        if (this.topLeftRadius > 0) {
            if (this.topLeftPath == null) {
                this.topLeftPath = new Path();
                this.topLeftPath.moveTo(0, topLeftRadius);
                this.topLeftPath.lineTo(0, 0);
                this.topLeftPath.lineTo(topLeftRadius, 0);
                this.topLeftPath.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
                this.topLeftPath.close();
            }
        }

        if (topLeftPath != null) {
            canvas.drawPath(topLeftPath, fillPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (this.topRightRadius > 0) {
            if (this.topRightPath == null) {
                // With no width yet, the path stays null and the corner is skipped until a later
                // draw.
                int width = getWidth();
                if (width > 0) {
                    this.topRightPath = new Path();
                    topRightPath.moveTo(width - topRightRadius, 0);
                    topRightPath.lineTo(width, 0);
                    topRightPath.lineTo(width, topRightRadius);
                    // For width 100 and radius 10 the arc square spans x 80..100, y 0..20,
                    // starting at (100, 10) and sweeping back to (90, 0).
                    topRightPath.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
                    topRightPath.close();
                }
            }
        }

        if (topRightPath != null) {
            canvas.drawPath(topRightPath, fillPaint);
        }
    }


    private void drawBottomLeft(Canvas canvas) {
        if (this.bottomLeftRadius > 0) {
            if (this.bottomLeftPath == null) {
                int height = getHeight();
                if (height > 0) {
                    bottomLeftPath = new Path();
                    bottomLeftPath.moveTo(0, height - bottomLeftRadius);
                    bottomLeftPath.lineTo(0, height);
                    bottomLeftPath.lineTo(bottomLeftRadius, height);
                    // The arc starts at the bottom point (r, height) and sweeps 90 degrees to the
                    // left point (0, height - r).
                    bottomLeftPath.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
                    bottomLeftPath.close();
                }
            }
        }

        if (bottomLeftPath != null) {
            canvas.drawPath(bottomLeftPath, fillPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (this.bottomRightRadius > 0) {
            if (this.bottomRightPath == null) {
                int height = getHeight();
                int width = getWidth();
                if (height > 0 && width > 0) {
                    bottomRightPath = new Path();
                    bottomRightPath.moveTo(width - bottomRightRadius, height);
                    bottomRightPath.lineTo(width, height);
                    bottomRightPath.lineTo(width, height - bottomRightRadius);
                    // The arc starts at the right point (width, height - r) and sweeps to the
                    // bottom point (width - r, height).
                    bottomRightPath.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
                    bottomRightPath.close();
                }
            }
        }

        if (bottomRightPath != null) {
            canvas.drawPath(bottomRightPath, fillPaint);
        }
    }

    /**
     * The configured radii are overwritten; integer division gives 40 for widths 80 and 81. A path
     * already cached keeps its old shape until setSize clears it.
     */
    private void drawUniform(Canvas canvas) {
        topLeftRadius = getWidth()/2;
        topRightRadius = getWidth()/2;
        bottomLeftRadius = getWidth()/2;
        bottomRightRadius = getWidth()/2;

        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
    }
    /**
     * Cached paths are not rebuilt here, so new radii show only for corners not yet built or after
     * the next setSize.
     */
    public void setRadii(float topLeftRadius,float topRightRadius,float bottomLeftRadius,float bottomRightRadius){
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }
}
