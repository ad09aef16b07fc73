/*
 * Shows a grid of tag tiles built from the config entry config.index.tags, and hides the card when
 * that entry is missing. bindViews reads the config once, applies the grid settings (rate 1.2, raw
 * count 4, horizontal padding) and calls refresh. refresh rebuilds the grid with up to four
 * FeedIndexClassesItemCardImpl tiles. The more link opens ActivityTagsAndActors with argument 1.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.widgets.CustomGridView;

public class FeedIndexClassesCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
    private ViewHolder holder;
    /**
     * Loaded once in bindViews and reused by every refresh call.
     */
    private ConfigIndexModels indexModels;
    public FeedIndexClassesCardImpl(Context context) {
        super(context);
    }

    public FeedIndexClassesCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexClassesCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View v) {
        holder = new ViewHolder(v);
        holder.moreView.setOnClickListener(this);
        indexModels = (ConfigIndexModels) GlobalConfig.getInstance().getConfig("config.index.tags", ConfigIndexModels.class, (Object) null);
        if (indexModels == null) {
            // A missing config hides the card, and refresh then returns early.
            setVisibility(GONE);
        } else setVisibility(VISIBLE);
        // The grid settings are applied before refresh adds any tiles.
        holder.gridLayout.setGridRate(1.2f);
        holder.gridLayout.setRawCount(4);
        // The left and right padding are each 8 times density; the top and bottom are zero.
        holder.gridLayout.setPadding(8*density,0,8*density,0);
        refresh();
    }

    @Override
    public void refresh() {
        if(indexModels==null)return;
        // Clearing first makes refresh repeatable without duplicating tiles.
        holder.gridLayout.removeAllViews();
        for (int i = 0; i < indexModels.getList().size(); i++) {
            // The break fires at i = 4, so ten configured tags give four tiles; no more tile is
            // appended here.
            if(i>3)break;
            FeedIndexClassesItemCardImpl viewHolder = new FeedIndexClassesItemCardImpl(getContext());
            holder.gridLayout.addView(viewHolder);
            viewHolder.bindData(new CardItemData(indexModels.getList().get(i)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_classes_card;
    }

    @Override
    public void bindData(CardItemData customCardData) {

    }

    static class ViewHolder {
        TextView titleView;
        TextView moreView;
        CustomGridView gridLayout;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            gridLayout = view.findViewById(R.id.grid_layout);
            moreView = view.findViewById(R.id.tv_more);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            // Argument 1 here differs from the 0 used by the actors card.
            ActivityTagsAndActors.start(getContext(),1);
        }
    }
}
