/*
 * Cycles a list of text items through a box like a ticker: each step adds a ScrollItemFlowView for
 * the item at index, slides the old and new rows up by the box height, then removes the old row.
 * Steps run on the handler's thread as messages -1 and -2 sent to a WorkHandler; a Timer queues -1
 * once per interval, and setItems queues -2 for a prompt swap. The constructor seeds a placeholder
 * item and schedules a first step after one second; detaching cancels the timer and pending -1
 * steps. Clicking a row hands its model to the callback with event code 0.
 */
package com.galvivo.views.scroll_text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.galvivo.bird.R;
import com.galvivo.utils.CommomListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索框 滚动文字
 */
public class ScrollTextView extends LinearLayout implements View.OnClickListener {
    private List<ScrollItemFlowModel> items;
    private Timer timer;
    private WorkHandler handler;
    public CommomListener.Callback callback;
    /**
     * Milliseconds between timer ticks; startScrolling keeps it above duration.
     */
    private long interval = 2000;
    /**
     * Length in milliseconds of each slide animation.
     */
    private long duration = 500;
    private String tag = "SearchScrollerView";
    /**
     * Position of the next item to show; it wraps to 0 after the last item.
     */
    private int index = 0;
    private boolean running = false;
    private ObjectAnimator enterAnimator;
    private ObjectAnimator exitAnimator;
    private int textColor = 0xff999999;

    public ScrollTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Shared by all constructors, so the handler and item list exist before the first message
     * arrives; fontColor falls back to the same grey when absent.
     */
    private void readAttributes(AttributeSet attrs) {
        textColor = 0xff999999;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollTextView);
            textColor = ta.getColor(R.styleable.ScrollTextView_fontColor, 0xff999999);
            ta.recycle();
        }
        handler = new WorkHandler(this);
        items = new ArrayList<>();
        items.add(new ScrollItemFlowModel("去搜索电影~"));
        // The first step shows the placeholder item one second after construction.
        handler.sendEmptyMessageDelayed(-1,1000);
    }

    /**
     * Only -1 steps are removed, so a pending -2 from setItems still runs; a cancelled Timer
     * cannot be reused, which is why startScrolling makes a new one.
     */
    private void stopScrolling() {
        if (handler != null) {
            handler.removeMessages(-1);
        }
        if (timer != null) {
            timer.cancel();
        }
        running = false;
    }

    /**
     * Returns early once started; since only onDetachedFromWindow calls stopScrolling, later
     * setItems calls keep the first period. A negative delay is treated as 0.
     */
    private void startScrolling(boolean fast, long delay, long interval) {
        if (running)
            return;
        running = true;
        running = true;
        if (delay < 0) {
            delay = 0;
        }
        try {
            // stopScrolling resets running to false, which is why it is set to true again after
            // scheduling.
            stopScrolling();
            this.timer = new Timer();
            this.interval = interval;
            // Example: interval 300 with duration 500 becomes 600, so a time of 0 from setItems
            // still yields a positive period.
            if (this.interval <= duration) {
                this.interval = duration + 100;
            }
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread touches no views; it only queues -1 for the handler,
                    // dropping any -1 still pending so at most one waits, and each step lands 500
                    // or 1500 ms after the tick.
                    handler.removeMessages(-1);
                    handler.sendEmptyMessageDelayed(-1, fast ? 500 : 1500);
                }
            }, delay, ScrollTextView.this.interval);
            running = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasure = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
        int HeightMeasure = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasure, HeightMeasure);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }


    /**
     * Holds the view weakly, so queued messages do not keep a detached view alive; once it is
     * collected, messages are dropped.
     */
    public static class WorkHandler extends Handler {
        public WeakReference<ScrollTextView> viewRef;

        public WorkHandler(ScrollTextView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showNextItem(msg);
            }
        }
    }

    /**
     * Only steps -1 and -2 are handled, and an empty list leaves the current row on screen.
     */
    private void showNextItem(Message msg) {
        if (msg.what == -1 || msg.what == -2) {
            try {
                if (items == null || items.isEmpty()) {
                    return;
                }
                // Cancelling a running animator also fires its onAnimationEnd, so a half-finished
                // slide removes its old row and resets the new one before another row is added.
                if (enterAnimator != null && enterAnimator.isRunning()) {
                    enterAnimator.cancel();
                }
                if (exitAnimator != null && exitAnimator.isRunning()) {
                    exitAnimator.cancel();
                }
                ScrollItemFlowView newFlowView = new ScrollItemFlowView(getContext());
                newFlowView.setOnClickListener(this);
                newFlowView.setTextColor(textColor);
                // The item is read before index moves: with three items and index 2, item 2 is
                // shown and index wraps to 0.
                newFlowView.setData(items.get(index));
                newFlowView.setGravity(Gravity.CENTER);
                addView(newFlowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                index++;
                if (index >= items.size()) {
                    index = 0;
                }

                // On the first step only one row exists, so it simply appears with no animation.
                if (getChildCount() < 2) {
                    return;
                }
                // Child 0 is the oldest row; both rows move from 0 to minus the measured height
                // over duration ms.
                exitAnimator = ObjectAnimator.ofFloat(getChildAt(0), "translationY", new float[]{0, -getMeasuredHeight()});
                enterAnimator = ObjectAnimator.ofFloat(getChildAt(1), "translationY", new float[]{0, -getMeasuredHeight()});
                enterAnimator.setInterpolator(new DecelerateInterpolator());
                exitAnimator.setInterpolator(new DecelerateInterpolator());
                enterAnimator.setDuration(duration);
                exitAnimator.setDuration(duration);
                enterAnimator.setRepeatMode(2);
                exitAnimator.setRepeatMode(2);
                enterAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Resetting the entering row's offset matters because, once the old row is
                        // removed, it becomes child 0 and must sit in place for the next step.
                        View target = (View) enterAnimator.getTarget();
                        target.setTranslationY(0);
                    }
                });
                exitAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Removing the old row keeps at most two children, so the next step again
                        // animates children 0 and 1.
                        removeView((View) exitAnimator.getTarget());
                    }
                });
                enterAnimator.start();
                exitAnimator.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v instanceof ScrollItemFlowView) {
            if (callback != null) {
                callback.onEvent(0, ((ScrollItemFlowView) v).getData());
            }
        }
    }

    public void setCallback(CommomListener.Callback callback) {
        this.callback = callback;
    }

    /**
     * The update is posted so the list and index change on the same thread that runs showNextItem;
     * index is taken only from a non-empty list, and a null list throws inside the try and is only
     * printed.
     */
    public void setItems(final List<ScrollItemFlowModel> mItems, final int index, final int time) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    if (!mItems.isEmpty()) {
                        ScrollTextView.this.index = index;
                    }
                    items.clear();
                    items.addAll(mItems);
                    handler.removeMessages(-2);
                    // The -2 step shows the first new item after 100 ms instead of waiting for the
                    // next tick.
                    handler.sendEmptyMessageDelayed(-2, 100);

                    // time is both the first delay and the period: with 3000, ticks fall at 3000
                    // and 6000 ms, and each queues a -1 step 500 ms later.
                    startScrolling(true, time, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
