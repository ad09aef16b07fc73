/*
 * Renders one actor tile from a ConfigIndexModels.TagListBean and sends taps either to the tags
 * and actors page or to an actor search. bindData stores the bean and shows its cover from a URL.
 * Without a cover, it shows a padded, fit-center resource icon taken from the bean's index.
 * onClick reads the stored bean, so bindData must run before the tile can handle a tap.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.util.HashMap;

public class FeedIndexActorsItemCardImpl extends AbsCardItemView implements View.OnClickListener{
    ImageView thumb;
    RoundFrameLayout thumbLayout;
    RectRelativeLayout wrapper;
    TextView nameView;
    /**
     * Null until bindData runs; a tap before binding would throw in onClick.
     */
    private ConfigIndexModels.TagListBean tagBean;

    public FeedIndexActorsItemCardImpl(Context context) {
        super(context);
    }

    public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexActorsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View v) {
        thumb=v.findViewById(R.id.iv_thumb);
        thumbLayout=v.findViewById(R.id.layout_thumb);
        wrapper=v.findViewById(R.id.layout_wrapper);
        nameView=v.findViewById(R.id.tv_name);
        // The whole tile is the click target, not just the thumbnail.
        this.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_actors_card_item;
    }

    @Override
    public void bindData(CardItemData customCardData) {
        // The card data must be a TagListBean, or the cast throws.
        tagBean= (ConfigIndexModels.TagListBean) customCardData.getData();
        if(tagBean.getCover()!=null){
            // Zero padding lets the cover fill the thumbnail and clears the icon padding in case
            // this tile was earlier bound without a cover.
            thumb.setPadding(0,0,0,0);
            BirdImageLoader.loadImage(thumb, tagBean.getCover());
        }else {
            thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The padding is 14 times density on every side, for example 42 pixels at a density of
            // 3, which shrinks the icon inside the frame.
            thumb.setPadding(14*density,14*density,14*density,14*density);
            // In this branch, index holds a drawable resource id, such as the icon_more set by the
            // actors card.
            BirdImageLoader.loadResourceImage(thumb, tagBean.getIndex());
        }
        nameView.setText(tagBean.getName());
    }

    @Override
    public void onClick(View v) {
        // Sort -1 marks the synthetic more tile; every other tile is treated as an actor.
        if(tagBean.getSort()==-1){
            ActivityTagsAndActors.start(getContext(),0);
        }else{
            HashMap<String,String> params = new HashMap<>();
            params.put("searchActor", tagBean.getName());
            // Mode 4 with searchActor set to the tile's name opens the filter as an actor search.
            ActivityFilter.start(getContext(), 4, params);
        }
    }
}
