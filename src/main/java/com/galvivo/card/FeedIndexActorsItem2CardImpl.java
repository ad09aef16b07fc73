package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One tile of the full actors list (ActivityTagsAndActors, card type 37): a
 * ConfigIndexModels.TagListBean shown and opened like the home block's tiles.
 */
public class FeedIndexActorsItem2CardImpl extends FeedIndexActorsItemCardImpl {

    public FeedIndexActorsItem2CardImpl(Context context) {
        super(context);
    }

    public FeedIndexActorsItem2CardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexActorsItem2CardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
