package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

/**
 * Topic grid tile of style 1 (card type 40): the drama tile of FeedIndexDynamicItemViewCard0 in
 * its own layout (landscape cover).
 */
public class FeedIndexDynamicItemViewCard1 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard1(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_card_1_item;
    }
}
