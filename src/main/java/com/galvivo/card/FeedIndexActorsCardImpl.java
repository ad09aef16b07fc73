/*
 * Shows a row of actor tiles built from the config entry config.index.actors, and hides the whole
 * card when that entry is missing. bindViews reads the config once, sets a fixed title and calls
 * refresh. refresh rebuilds the row from the stored models with at most eleven actor tiles, then
 * appends one synthetic tile. That last tile has sort -1, which FeedIndexActorsItemCardImpl treats
 * as a link to the full tags and actors page.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.IRefreshInterface;

public class FeedIndexActorsCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
    private ViewHolder holder;
    /**
     * Read once in bindViews; refresh reuses this value and does not read the config again.
     */
    private ConfigIndexModels indexModels;
    public FeedIndexActorsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexActorsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexActorsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View v) {
        holder = new ViewHolder(v);
        holder.moreView.setOnClickListener(this);
        indexModels = (ConfigIndexModels) GlobalConfig.getInstance().getConfig("config.index.actors", ConfigIndexModels.class, (Object) null);
        if (indexModels == null) {
            // With no config the card is GONE, and refresh returns early because indexModels is
            // null.
            setVisibility(GONE);
        } else setVisibility(VISIBLE);
        holder.titleView.setText("热门演员");
        refresh();
    }

    @Override
    public void refresh() {
        if(indexModels==null)return;
        // Clearing first keeps repeated refresh calls from stacking duplicate tiles.
        holder.gridLayout.removeAllViews();
        for (int i = 0; i < indexModels.getList().size(); i++) {
            // The break fires at i = 11, so indices 0 to 10 are shown; fifteen entries give eleven
            // actor tiles plus the more tile, twelve children in all.
            if(i>10)break;
            FeedIndexActorsItemCardImpl viewHolder = new FeedIndexActorsItemCardImpl(getContext());
            holder.gridLayout.addView(viewHolder);
            viewHolder.bindData(new CardItemData(indexModels.getList().get(i)));
        }
        // This trailing tile is always added, even when the list is empty.
        FeedIndexActorsItemCardImpl viewHolder = new FeedIndexActorsItemCardImpl(getContext());
        ConfigIndexModels.TagListBean bean = new ConfigIndexModels.TagListBean();
        // Only index is set, with a mipmap icon id, so the tile can draw an icon when it has no
        // cover.
        bean.setIndex(R.mipmap.icon_more);
        bean.setName("查看更多");
        // Sort -1 is the marker the item tile checks to open ActivityTagsAndActors instead of an
        // actor search.
        bean.setSort(-1);
        viewHolder.bindData(new CardItemData(bean));
        holder.gridLayout.addView(viewHolder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            // Passes 0, the same argument the trailing more tile uses, so both open the same page.
            ActivityTagsAndActors.start(getContext(), 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_actors_card_impl;
    }

    @Override
    public void bindData(CardItemData customCardData) {

    }

    static class ViewHolder {
        TextView titleView;
        TextView moreView;
        LinearLayout gridLayout;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            moreView = view.findViewById(R.id.tv_more);
            gridLayout = view.findViewById(R.id.grid_layout);
        }
    }
}
