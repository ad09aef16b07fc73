package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One tile of the full classes list (ActivityTagsAndActors, card type 38): a
 * ConfigIndexModels.TagListBean shown and opened like the home block's tiles.
 */
public class FeedIndexClassesItem2CardImpl extends FeedIndexClassesItemCardImpl {

    public FeedIndexClassesItem2CardImpl(Context context) {
        super(context);
    }

    public FeedIndexClassesItem2CardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexClassesItem2CardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
