package com.galvivo.card;

import android.content.Context;

import com.galvivo.bird.R;

/**
 * Topic grid tile of style 2 (card type 41): the drama tile of FeedIndexDynamicItemViewCard0 in
 * its own layout (cover with the name under it).
 */
public class FeedIndexDynamicItemViewCard2 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_grid_card_2_item;
    }
}
