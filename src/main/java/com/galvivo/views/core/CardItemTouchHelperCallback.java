/*
 * Drives swipe-to-dismiss for a stacked card list. A card can be swiped left or right only when
 * the RecyclerView uses CardLayoutManager. A finished swipe removes the item from the shared list,
 * refreshes the adapter and reports to an optional OnSwipeListener. While a swipe is drawn, the
 * top card tilts up to 15 degrees, and the cards beneath grow and rise toward the next slot in
 * step with swipe progress, starting from the resting values CardLayoutManager sets. playLeftHint
 * and playRightHint fake a short drag by dispatching synthetic touch events to the parent of the
 * first card.
 */
package com.galvivo.views.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    /**
     * The adapter reads this same list, and onSwiped removes from it by layout position, so
     * adapter positions must match list indexes.
     */
    private List<T> items;
    private final RecyclerView.Adapter adapter;

    private OnSwipeListener<T> swipeListener;
    /**
     * touchX and touchY are the coordinates of the synthetic pointer in animateHint. touchX is
     * reset to 0 before each hint, and 0 means no DOWN event has been sent yet.
     */
    private float touchY = 0;
    private float touchX = 0;
    private ValueAnimator animator;

    /**
     * True from a hint's first frame until its final frame; animateHint uses it to reject a second
     * hint while one is running.
     */
    private boolean animating = false;

    public CardItemTouchHelperCallback(@NonNull RecyclerView.Adapter adapter, @NonNull List<T> items) {
        this.adapter = requireNonNull(adapter);
        this.items = requireNonNull(items);
    }

    /**
     * The method declares its own T, which shadows the class parameter, so it accepts any type; it
     * throws for null and otherwise returns the argument unchanged.
     */
    private <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public void setSwipeListener(OnSwipeListener<T> swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grants no drag directions. Swipe directions are LEFT|RIGHT under CardLayoutManager and 0
        // under any other layout manager, which turns swiping off.
        return makeMovementFlags(0, recyclerView.getLayoutManager() instanceof CardLayoutManager ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reordering is not supported, so drag moves are never applied.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Drops the touch listener CardLayoutManager put on the top card, so the dismissed view no
        // longer calls startSwipe.
        viewHolder.itemView.setOnTouchListener(null);
        final int layoutPosition = viewHolder.getLayoutPosition();
        // In CardLayoutManager's layout, position 0 is the top card, so this normally removes the
        // list's first element; the removed element is handed to the listener.
        T removedElement = items.remove(layoutPosition);
        // A full data-set change makes onLayoutChildren rebuild the stack, so the next item
        // becomes the top view and receives the touch listener.
        adapter.notifyDataSetChanged();
        // The direction code is 1 for LEFT and 4 for any other direction, which is RIGHT under the
        // granted flags.
        if (swipeListener != null)
            swipeListener.onSwiped(viewHolder, removedElement, direction == ItemTouchHelper.LEFT ? 1 : 4);
        // onEmpty fires after onSwiped, once the adapter reports no items left.
        if (adapter.getItemCount() == 0)
            if (swipeListener != null)
                swipeListener.onEmpty();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The superclass applies the dX/dY translation to the swiped view; the code below adds
        // only rotation and the stack effects.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // ratio is swipe progress measured against the threshold distance. For example, width
            // 1000 px and threshold 0.5 give 500 px, so dX = 250 gives ratio 0.5 and a 7.5 degree
            // tilt; past the threshold, ratio is clamped to 1 or -1.
            float ratio = dX / getSwipeDistance(recyclerView, viewHolder);
            if (ratio > 1) {
                ratio = 1;
            } else if (ratio < -1) {
                ratio = -1;
            }
            itemView.setRotation(ratio * 15);

            int childCount = recyclerView.getChildCount();
            // With more than three children, child 0 is the fourth card, which CardLayoutManager
            // parks directly behind the third. Starting at 1 leaves that card still.
            if (childCount > 3) {

                for (int i = 1; i < childCount - 1; i++) {
                    View slideView = recyclerView.getChildAt(i);

                    // index is the card's depth below the top card. Children run from bottom to
                    // top, and the last child (the top card, depth 0) is excluded by the loop
                    // bound.
                    float index = childCount - i - 1;
                    float scale = 1 - index * 0.1f;
                    // Example: depth 1 rests at scale 0.9 and reaches 1.0 when |ratio| is 1; depth
                    // 2 goes from 0.8 to 0.9.
                    slideView.setScaleX(scale + 0.1f * Math.abs(ratio));
                    slideView.setScaleY(scale + 0.1f * Math.abs(ratio));
                    // At rest this is -depth × height / 14, matching CardLayoutManager; at |ratio|
                    // 1 each card reaches the offset of the slot above it. The height used is the
                    // swiped card's height.
                    float translationY = -(index - Math.abs(ratio)) * itemView.getMeasuredHeight() / 14;
                    slideView.setTranslationY(translationY);

                }


            } else {
                // With three or fewer children there is no hidden card, so every card under the
                // top one moves.
                for (int i = 0; i < childCount - 1; i++) {
                    View slideView = recyclerView.getChildAt(i);

                    float index = childCount - i - 1;
                    float scale = 1 - index * 0.1f;
                    slideView.setScaleX(scale + 0.1f * Math.abs(ratio));
                    slideView.setScaleY(scale + 0.1f * Math.abs(ratio));
                    float translationY = -(index - Math.abs(ratio)) * itemView.getMeasuredHeight() / 14;
                    slideView.setTranslationY(translationY);

                }
            }

            // Reported on every drawn swipe frame: direction 4 when ratio is negative (left), 8
            // when positive, and 1 when ratio is exactly 0.
            if (swipeListener != null)
                if (ratio != 0) {
                    swipeListener.onSwiping(viewHolder, ratio, ratio < 0 ? 4 : 8);
                } else {
                    swipeListener.onSwiping(viewHolder, ratio, 1);
                }
        }


    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Only the tilt set in onChildDraw is reset here.
        viewHolder.itemView.setRotation(0);
    }

    private float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe threshold is a fraction of the view's width, so this is the distance in pixels
        // at which ratio reaches 1.
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }


    /**
     * Hint moves the pointer toward larger x.
     */
    public void playRightHint(RecyclerView recyclerView) {
        animateHint(recyclerView, false);
    }

    /**
     * Hint moves the pointer toward smaller x.
     */
    public void playLeftHint(RecyclerView recyclerView) {
        animateHint(recyclerView, true);
    }

    /**
     * Runs a 200 ms animator whose frames build DOWN, MOVE and UP events and dispatch them to the
     * first card's parent, so the hint travels the same touch path as a finger.
     */
    private void animateHint(final RecyclerView recyclerView, final boolean reverse) {
        // Does nothing while a hint is running, or when no view holder exists for adapter position
        // 0.
        if (animating) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null) {
            return;
        }
        final ValueAnimator animator = new ValueAnimator();
        this.animator = ValueAnimator.ofFloat(0, 1).setDuration(200L);
        // Hit rect of the card's parent, in the coordinates of that parent's own parent. The
        // pointer starts at its centre and steps by a tenth of its width.
        final Rect rect = new Rect();
        ((View) holder.itemView.getParent()).getHitRect(rect);
        // Resetting touchX lets the first frame, at value 0, emit the DOWN.
        touchX = 0;
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                int action;
                // Frames map as follows: value 0 with no DOWN yet sends ACTION_DOWN (0) at the
                // centre; value 1 sends ACTION_UP (1) and ends; anything else sends ACTION_MOVE
                // (2). For example, a 600 px rect moves the pointer 60 px per frame.
                if (animatedValue == 0 && touchX == 0) {
                    action = 0;
                    touchX = rect.centerX();
                    touchY = rect.centerY();
                    animating = true;
                } else if (animatedValue == 1) {
                    action = 1;
                    // Cancelling stops further updates once the UP has been sent.
                    CardItemTouchHelperCallback.this.animator.cancel();
                    animating = false;
                } else {
                    action = 2;
                    touchX += (reverse ? -1 : 1) * (rect.width() / 10.0f);
                    animating = true;
                }
                // Down time and event time are both the current uptime, with no meta state.
                MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, touchX, touchY, 0);

                ((ViewGroup) (holder.itemView.getParent())).dispatchTouchEvent(motionEvent);
            }
        });
        this.animator.start();
    }
}
