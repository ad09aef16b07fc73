package com.galvivo.danmu.contract;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.model.DanmuItemModel;

/**
 * One danmu drawn on the danmu view's canvas, moved on each frame.
 */
public interface IDanmuItemView {

    void advance(int frame);

    DanmuItemModel getModel();

    void draw(Paint paint, TextPaint textPaint, Canvas canvas);

    float getTextWidth();
}
