/*
 * Shows a drama's comma-separated tag string as a row of chips in a FlowLayout. Tapping a chip
 * opens search with that tag as the keyword. Each bind hides the card when the tag text is empty.
 * Otherwise it clears the old chips and inflates one ItemViewHolder per tag. Each holder keeps its
 * own tag for its click handler.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.widgets.FlowLayout;

public class MovieTagsCardImpl extends AbsCardItemView {

    private FlowLayout tagsLayout;

    public MovieTagsCardImpl(Context context) {
        super(context);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DramaBean drama;

    @Override
    protected void bindViews(View view) {
        tagsLayout = view.findViewById(R.id.flow_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_tags_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        drama = (DramaBean) data.getData();
        // TextUtils.isEmpty is true for both null and "", so either one hides the card.
        if (TextUtils.isEmpty(drama.getTag())) {
            setVisibility(GONE);
            return;
        }
        // String.split keeps empty middle entries and drops trailing ones: "a,,b" gives three
        // chips (one blank), while "a,b," gives two.
        String[] tags = drama.getTag().split(",");
        if (tags == null || tags.length == 0) {
            setVisibility(GONE);
            return;
        }
        // The card is made visible again here because an earlier bind of this recycled view may
        // have hidden it.
        setVisibility(VISIBLE);
        // Old chips are removed first so that tags from a previous drama do not pile up.
        tagsLayout.removeAllViews();
        ItemViewHolder holder;
        for (int i = 0; i < tags.length; i++) {
            holder = new ItemViewHolder();
            holder.bind(tags[i]);
            tagsLayout.addView(holder.itemView);
        }
    }

    public class ItemViewHolder implements View.OnClickListener {
        private View itemView;
        private String tag;
        private TextView nameView;

        public ItemViewHolder() {
            // Inflating with a null root ignores the item layout's own layout_ attributes, so
            // FlowLayout.addView supplies the params.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.movie_tags_card_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bind(String tag) {
            this.tag = tag;
            nameView.setText(tag);
        }

        @Override
        public void onClick(View v) {
            // Search uses the outer card's context and the tag stored by the last bind call.
            ActivitySearch.startWithKeyword(getContext(), tag);
        }
    }
}
