/*
 * Slides its content vertically with a Scroller, following drags that start in a bottom band where
 * it intercepts touches. Drags reach onTouchEvent, pass through the GestureDetector into onScroll,
 * and each distance is queued by startSmoothScroll. computeScroll then steps the animation,
 * reports progress to the single OnScrollerListener and posts a ScreenLockEvent through EventBus
 * on reaching full height. On release the layout snaps back to 0 or on to viewHeight, depending on
 * closeThreshold.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockEvent;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockDrawerLayout extends RelativeLayout {

    private Context context;
    private Scroller scroller;
    private float touchDownY = 0;
    private GestureDetector gestureDetector;

    private int viewHeight = 0;
    private int closeThreshold = 0;
    /**
     * Set only when progress reaches 1 and never reset, so the fully opened event is posted at
     * most once per instance.
     */
    private float lastProgress = 0;
    private OnScrollerListener scrollerListener;

    public ScreenLockDrawerLayout(Context context) {
        super(context);
        init();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        context = getContext();
        closeThreshold = DensityUtil.dp2px(100f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListenerImpl());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void computeScroll() {
        // Runs only while the Scroller is animating; the postInvalidate below schedules the next
        // frame until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // With height 1920 and scrollY 960, listeners get 0.5.
            float progress = (float) getScrollY() / getHeight();
            if (scrollerListener != null) {
                scrollerListener.onProgress(progress);
            }
            if (lastProgress != progress && progress == 1) {
                //滚动到最底部
                notifyFullyOpened();
                lastProgress = progress;
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void notifyFullyOpened() {
        EventBus.getDefault().post(new ScreenLockEvent(3));
    }

    public void open() {
        smoothScrollTo(0, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                // The detector returns true here because onDown does, which keeps this view
                // receiving the rest of the gesture.
                return gestureDetector.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // A downward pull from the closed position is not passed on; it falls to the final
                // return true and is consumed without scrolling.
                if (event.getY() - touchDownY < 0 || getScrollY() > 0) {
                    return gestureDetector.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // If closeThreshold is 300 px, scrollY 250 snaps back to 0 and scrollY 350 runs on
                // to viewHeight.
                if (getScrollY() < closeThreshold) {
                    smoothScrollTo(0, 0);
                } else {
                    smoothScrollTo(0, viewHeight);
                }
                super.onTouchEvent(event);
                return true;
            default:
                return gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    /**
     * Only touches below getHeight() minus screen_lock_bottom_height are handled here. The down is
     * recorded and fed to the detector without intercepting, so children still get taps. A move is
     * taken over once it travels more than 10 dp vertically.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //只拦截底部区域的touch事件
        if (ev.getY() > getHeight() - getResources().getDimension(R.dimen.screen_lock_bottom_height)) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownY = ev.getY();
                gestureDetector.onTouchEvent(ev);
                return super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                DLog.debug("ScreenLockDrawerLayout", "onInterceptTouchEvent move");
                return Math.abs(touchDownY - ev.getY()) > DensityUtil.dp2px(10f);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Deltas are measured from the Scroller's final position, so the scroll lands on an absolute y
     * even mid-animation: final Y 300 and target 0 give -300.
     */
    protected void smoothScrollTo(int x, int y) {
        startSmoothScroll(x - scroller.getFinalX(), y - scroller.getFinalY());
    }

    protected void startSmoothScroll(final int deltaX, final int deltaY) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), deltaX, deltaY);
        invalidate();
    }

    public class GestureListenerImpl implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, which raises scrollY and opens the
            // drawer.
            startSmoothScroll(0, (int) distanceY);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    }

    public interface OnScrollerListener {
        void onProgress(float progress);
    }

    public void setOnScollerListener(OnScrollerListener listener) {
        this.scrollerListener = listener;
    }
}
