/*
 * Renders one tag tile from a ConfigIndexModels.TagListBean, and a tap runs a tag search in the
 * filter screen. bindData stores the bean, loads its cover if present and sets the name. onClick
 * builds a searchTag parameter from the stored name and starts ActivityFilter in mode 3.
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
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RectRelativeLayout;
import com.galvivo.views.widgets.RoundFrameLayout;

import java.util.HashMap;

public class FeedIndexClassesItemCardImpl extends AbsCardItemView implements View.OnClickListener{
    ImageView thumb;
    RoundFrameLayout thumbLayout;
    RectRelativeLayout wrapper;
    TextView nameView;
    /**
     * Set in bindData and read by onClick, so a tap before binding would throw.
     */
    private ConfigIndexModels.TagListBean tagBean;

    public FeedIndexClassesItemCardImpl(Context context) {
        super(context);
    }

    public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexClassesItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View v) {
        thumb=v.findViewById(R.id.iv_thumb);
        thumbLayout=v.findViewById(R.id.layout_thumb);
        wrapper=v.findViewById(R.id.layout_wrapper);
        nameView=v.findViewById(R.id.tv_name);
        this.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_classes_card_item;
    }

    @Override
    public void bindData(CardItemData customCardData) {
        // The card data must be a TagListBean, or the cast throws.
        tagBean= (ConfigIndexModels.TagListBean) customCardData.getData();
        // Without a cover the thumbnail is left untouched; unlike the actor tile, there is no
        // fallback icon.
        if(tagBean.getCover()!=null){
            BirdImageLoader.loadImage(thumb, tagBean.getCover());
        }
        nameView.setText(tagBean.getName());
    }

    @Override
    public void onClick(View v) {
        HashMap<String,String> params = new HashMap<>();
        // The tag's display name is sent as the searchTag parameter, with filter mode 3.
        params.put("searchTag", tagBean.getName());
        ActivityFilter.start(getContext(), 3, params);
    }
}
