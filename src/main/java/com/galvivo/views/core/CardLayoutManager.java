/*
 * Lays out at most four items as a centred stack with position 0 on top. Each card below is shrunk
 * by 10% per depth and lifted by a fourteenth of its height per depth. Only the top card gets
 * touchListener, which starts a swipe in the ItemTouchHelper passed to the constructor on
 * ACTION_DOWN. CardItemTouchHelperCallback animates the lower cards starting from these resting
 * values.
 */
package com.galvivo.views.core;

import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

public class CardLayoutManager extends RecyclerView.LayoutManager {
    /**
     * The position 0 view from the latest layout pass; it is not reassigned when there are no
     * items.
     */
    public View topView;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper itemTouchHelper) {
        this.recyclerView = requireNonNull(recyclerView);
        this.itemTouchHelper = requireNonNull(itemTouchHelper);
    }

    private <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Every pass scraps all views and rebuilds them. There is no scrolling, so only positions
        // 0 to 3 are ever shown.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount > 3) {
            // Deepest card is added first, so later views draw above it and the child order runs
            // from bottom card to top card; CardItemTouchHelperCallback relies on this order when
            // it indexes children.
            for (int i = 3; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                // Half the leftover space on each side centres the card horizontally and
                // vertically.
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                        widthSpace / 2 + getDecoratedMeasuredWidth(view),
                        heightSpace / 2 + getDecoratedMeasuredHeight(view));
                // The fourth card takes depth 2's scale (0.8) and offset, so it sits exactly
                // behind the third card until the top card moves.
                if (i == 3) {
                    float scale = 1 - (i - 1) * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // This is int arithmetic converted to float afterwards: with height 700, -(2 ×
                    // 700) / 14 = -100.
                    float translationY = -(i - 1) * view.getMeasuredHeight() / 14;
                    view.setTranslationY(translationY);
                } else if (i > 0) {
                    // Depth 1 gets scale 0.9 and is lifted by height / 14; depth 2 gets 0.8 and
                    // twice that.
                    float scale = 1 - i * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    float translationY = -i * view.getMeasuredHeight() / 14;
                    view.setTranslationY(translationY);
                } else {
                    view.setOnTouchListener(touchListener);
                    topView = view;
                }

            }
        } else {
            // With four or fewer items, each card sits at its own depth and none is hidden.
            for (int i = itemCount - 1; i >= 0; i--) {

                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                        widthSpace / 2 + getDecoratedMeasuredWidth(view),
                        heightSpace / 2 + getDecoratedMeasuredHeight(view));
                if (i > 0) {
                    float scale = 1 - i * 0.1f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    float translationY = -i * view.getMeasuredHeight() / 14;
                    view.setTranslationY(translationY);
                } else {
                    view.setOnTouchListener(touchListener);
                    topView = view;
                }

            }
        }


    }


    /**
     * Returning false lets the view's normal touch handling continue; a swipe is started only on
     * ACTION_DOWN.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(v);
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startSwipe(childViewHolder);
            }
            return false;
        }
    };


}
