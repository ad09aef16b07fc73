package com.galvivo.views.carousel;

import android.view.View;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;

/**
 * Builds the pages of an InfiniteCarouseView. Each item arrives as a CardItemData whose position
 * is its index in the data list.
 */
public abstract class InfiniteCarouseAdapter {

    protected abstract ICardItemView createItemView(CardItemData data);

    /**
     * A page was tapped.
     */
    protected void onItemClick(int position, Object data) {
    }

    /**
     * A page became the current one.
     */
    protected void onPageSelected(View view, CardItemData data) {
    }
}
