package com.galvivo.views.widgets.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel whose children slide up into view (STATE.UP, opened) and down out of it (STATE.DOWN).
 * The listener given to open or close, and every added listener, hear when the slide ends.
 */
public class DrawerView extends FrameLayout {

    public enum STATE {
        UP, DOWN
    }

    public boolean opened;
    private STATE state = STATE.DOWN;
    private int animTime = 300;
    private boolean measureComplete;
    private OnMeasureCompleteListener onMeasureCompleteListener;
    private final List<DrawerListener> drawerListeners = new ArrayList<>();
    private ValueAnimator animator;

    public DrawerView(Context context) {
        super(context);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (animator == null || !animator.isRunning()) {
            applyOffset(state == STATE.UP ? 0 : h);
        }
        if (!measureComplete && h > 0) {
            measureComplete = true;
            if (onMeasureCompleteListener != null) {
                onMeasureCompleteListener.onMeasureComplete();
            }
        }
    }

    private void applyOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    public void open(DrawerListener listener) {
        slide(STATE.UP, listener);
    }

    public void close(DrawerListener listener) {
        slide(STATE.DOWN, listener);
    }

    private void slide(final STATE target, final DrawerListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        state = target;
        opened = target == STATE.UP;
        float from = getChildCount() > 0 ? getChildAt(0).getTranslationY() : 0;
        float to = target == STATE.UP ? 0 : getHeight();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                List<DrawerListener> listeners = new ArrayList<>(drawerListeners);
                if (listener != null) {
                    listeners.add(listener);
                }
                for (DrawerListener l : listeners) {
                    if (target == STATE.UP) {
                        l.onDrawerOpened(DrawerView.this);
                    } else {
                        l.onDrawerClosed(DrawerView.this);
                    }
                    l.onAnimationEnd(DrawerView.this);
                }
            }
        });
        animator.start();
    }

    public void setStateInstant(STATE state) {
        if (animator != null) {
            animator.cancel();
        }
        this.state = state;
        this.opened = state == STATE.UP;
        applyOffset(state == STATE.UP ? 0 : getHeight());
    }

    public void reset() {
        setStateInstant(STATE.DOWN);
    }

    public STATE getState() {
        return state;
    }

    public void setAnimTime(int animTime) {
        this.animTime = animTime;
    }

    public void addDrawerListener(DrawerListener listener) {
        if (!drawerListeners.contains(listener)) {
            drawerListeners.add(listener);
        }
    }

    public void removeDrawerListener(DrawerListener listener) {
        drawerListeners.remove(listener);
    }

    public boolean isMeasureComplete() {
        return measureComplete;
    }

    public void setOnMeasureCompleteListener(OnMeasureCompleteListener listener) {
        this.onMeasureCompleteListener = listener;
    }

    public interface OnMeasureCompleteListener {
        void onMeasureComplete();
    }
}
