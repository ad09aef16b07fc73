package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvivo.views.utils.RoundLayoutHelper;

/**
 * A FrameLayout whose corners are cut round (RoundViewLayout attributes, or delegate.setRadii).
 */
public class RoundFrameLayout extends FrameLayout {

    public RoundLayoutHelper delegate;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundLayoutHelper(true);
        delegate.init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        delegate.setSize(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        delegate.beginLayer(canvas);
        super.dispatchDraw(canvas);
        delegate.draw(canvas);
    }
}
