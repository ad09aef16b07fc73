/*
 * Holds one danmu model and draws it as a line of text scrolling right to left. advance grows the
 * model's position each frame, and draw turns position, offset and speed into canvas coordinates
 * using paints supplied by the caller. The view later reads the measured text width to decide when
 * the item is off screen.
 */
package com.galvivo.danmu.views;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.utils.GlobalApp;

public class DanmuItemView implements IDanmuItemView {

    private DanmuItemModel model;

    private Paint paint;
    private TextPaint textPaint;
    private float textWidth;
    private float textHeight;

    private IDanmuView danmuView;

    public void setModel(DanmuItemModel model){
        this.model = model;
    }

    @Override
    public void advance(int frame) {
        int value = 0;
        if (isLandscape()) {
            // Integer math: frame 1080, type 1000 and frameInterval 10 give 1080 / 100 = 10 pixels
            // per frame.
            value = frame / (model.type / DanmuView.frameInterval);
        }else {
            // Portrait halves the divisor, so the same numbers give 1080 / 50 = 21.
            value = frame / (model.type / DanmuView.frameInterval / 2);
        }
        this.model.position += value;
    }

    @Override
    public DanmuItemModel getModel() {
        return model;
    }

    @Override
    public void draw(Paint paint, TextPaint textPaint, Canvas canvas) {
        if (!this.model.visible) {
            return;
        }
        // Keeping the paints lets getTextWidth and getTextHeight measure later; before the first
        // visible draw both return 0.
        this.paint = paint;
        this.textPaint = textPaint;

        this.textPaint.setColor(model.color);
        this.textPaint.setTextSize(model.textSize);

        this.textWidth = this.getTextWidth();
        this.textHeight = this.getTextHeight();

        // x is width minus distance travelled plus offset, so position 0 starts at the right edge;
        // y is speed times textSize, making speed a row number.
        canvas.drawText(this.model.text,canvas.getWidth() - this.model.position + this.model.offset,
                this.model.speed * this.model.textSize, this.textPaint);
    }

    @Override
    public float getTextWidth() {
        if (textPaint == null) {
            return 0.0f;
        }
        return this.textPaint.measureText(model.text);
    }

    public float getTextHeight() {
        if (textPaint == null) {
            return 0.0f;
        }
        return this.model.textSize;
    }

    public void setView(IDanmuView view) {
        this.danmuView = view;
    }

    public static DanmuItemView create(IDanmuView view, DanmuItemModel model) {
        DanmuItemView itemView = new DanmuItemView();
        itemView.setModel(model);
        itemView.setView(view);
        return itemView;
    }
    private boolean isLandscape(){
        return GlobalApp.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
