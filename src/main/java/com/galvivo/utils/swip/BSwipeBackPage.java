package com.galvivo.utils.swip;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity's page that the user can drag to the right to close it. The window's content is
 * moved into a layout that follows the finger; the activity below shows through the transparent
 * window.
 */
public class BSwipeBackPage {
    Activity activity;
    private SwipeLayout layout;
    private boolean enabled = true;
    private ISwipe interceptor;
    private int scrimColor = 0x99000000;
    private float edgePercent = 0.5f;
    private final List<BSwipeListener> listeners = new ArrayList<>();
    private BRelateSlider relateSlider;

    /**
     * Lets the activity veto a swipe or take over the touch.
     */
    public interface ISwipe {
        /** false blocks the swipe that this event belongs to */
        boolean canSwipe(MotionEvent event);

        /** true makes the page take the event stream from its children */
        boolean interceptTouch(MotionEvent event);
    }

    public BSwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the window transparent and puts the swipe layout in place when there is content.
     */
    public void startSwipeBack() {
        if (activity == null) {
            return;
        }
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        install();
    }

    /**
     * Ends the setup started by startSwipeBack, once the activity has set its content: the swipe
     * layout wraps that content from here on.
     */
    public void stopSwipeBack() {
        install();
    }

    private void install() {
        if (activity == null || layout != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable background = a.getDrawable(0);
            a.recycle();
            content.setBackground(background == null ? new ColorDrawable(Color.WHITE) : background);
        }
        layout = new SwipeLayout(activity);
        decor.removeView(content);
        layout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The view that moves with the swipe: the swipe layout once in place, else the window's
     * content.
     */
    public View getContentView() {
        if (layout != null) {
            return layout;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : decor;
    }

    public BSwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enabled = enable;
        return this;
    }

    public BSwipeBackPage setSwipeInterceptor(ISwipe interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * The colour laid over the page below, fading as this page moves out; 0 for none.
     */
    public BSwipeBackPage setScrimColor(int color) {
        this.scrimColor = color;
        return this;
    }

    /**
     * How far from the left edge a swipe may start, as a fraction of the page's width.
     */
    public BSwipeBackPage setSwipeSensitivity(float percent) {
        this.edgePercent = Math.max(0f, Math.min(1f, percent));
        return this;
    }

    public BSwipeBackPage addListener(BSwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public BSwipeBackPage removeListener(BSwipeListener listener) {
        listeners.remove(listener);
        return this;
    }

    /**
     * With relate on, the page below moves along with this one.
     */
    public BSwipeBackPage setSwipeRelateEnable(boolean enable) {
        if (relateSlider == null) {
            relateSlider = new BRelateSlider(this);
        }
        relateSlider.setListening(enable);
        return this;
    }

    public BSwipeBackPage setSwipeRelateOffset(int offset) {
        if (relateSlider == null) {
            relateSlider = new BRelateSlider(this);
        }
        relateSlider.setSlideDistance(offset);
        return this;
    }

    private class SwipeLayout extends FrameLayout {
        private final ViewDragHelper dragHelper;
        private float scrollPercent;
        private boolean closed;

        SwipeLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new DragCallback());
            setWillNotDraw(false);
        }

        private View content() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enabled || closed || content() == null) {
                return false;
            }
            if (interceptor != null) {
                if (!interceptor.canSwipe(ev)) {
                    return false;
                }
                if (interceptor.interceptTouch(ev)) {
                    return true;
                }
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > getWidth() * edgePercent) {
                return false;
            }
            try {
                return dragHelper.shouldInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!enabled || closed) {
                return super.onTouchEvent(event);
            }
            try {
                dragHelper.processTouchEvent(event);
            } catch (Exception ignored) {
            }
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            if (scrimColor != 0 && scrollPercent > 0 && child == content()) {
                int baseAlpha = (scrimColor & 0xff000000) >>> 24;
                int alpha = (int) (baseAlpha * (1 - scrollPercent));
                canvas.save();
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
                canvas.drawColor(alpha << 24 | (scrimColor & 0xffffff));
                canvas.restore();
            }
            return super.drawChild(canvas, child, drawingTime);
        }

        private class DragCallback extends ViewDragHelper.Callback {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == content();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    for (BSwipeListener listener : new ArrayList<>(listeners)) {
                        listener.onSwipeStarted();
                    }
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                scrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
                invalidate();
                for (BSwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onSwipeScrolled(scrollPercent, left);
                }
                if (scrollPercent >= 1f && !closed) {
                    closed = true;
                    for (BSwipeListener listener : new ArrayList<>(listeners)) {
                        listener.onSwipeClosed();
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean close = xvel > 1000 || (xvel >= 0 && scrollPercent > 0.3f);
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }
        }
    }
}
