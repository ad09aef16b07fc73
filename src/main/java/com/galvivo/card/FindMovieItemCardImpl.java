/*
 * Renders one drama entry in the find listing as a horizontal card. bindViews caches the child
 * views in viewHolder2, and bindData fills them from a DramaBean and records its id, so bindViews
 * must run before bindData. Any tap on the card, play button or cover opens the detail player with
 * that id. A rank badge shows only when the item's extra equals 1 and its position is below 9.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.RatingBar;

/**
 * 查找 影视列表 视图
 */
public class FindMovieItemCardImpl extends MovieItemCardImpl {
    protected DramaBean dramaBean;
    /**
     * Holds the bound drama's id, not a list rank. It stays -1 until bindData runs, so a tap
     * before binding passes -1 to the player.
     */
    protected int rank = -1;
    private ViewHolder viewHolder2;

    public FindMovieItemCardImpl(Context context) {
        super(context);
    }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder2 = new ViewHolder(itemView);
        // The card, the play button and the cover all share one onClick, so every tap target leads
        // to the same detail page.
        setOnClickListener(this);
        viewHolder2.playButton.setOnClickListener(this);
        viewHolder2.thumbLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ActivityDetailPlayer.start(getContext(), rank);
    }

    @Override
    protected int getLayoutId() {
        // The id goes through LayoutStyleUtils.toHorizontalLayout, so the inflated layout may be a
        // horizontal variant of find_movie_item_card_impl.
        return LayoutStyleUtils.toHorizontalLayout(R.layout.find_movie_item_card_impl);
    }

    @Override
    public void bindData(CardItemData item) {
        // A null payload skips binding and leaves the views showing whatever the previous binding
        // set.
        if (item.data == null) return;
        dramaBean = (DramaBean) item.data;
        // The cover is optional; without one, the thumbnail keeps its prior image.
        if (dramaBean.getCoverImage() != null) {
            BirdImageLoader.loadImage(viewHolder2.thumb, dramaBean.getCoverImage().getUrl());
        }
        rank = dramaBean.getId();
        viewHolder2.info.setText(BirdFormatUtils.describeDrama(dramaBean));
        viewHolder2.name.setText(dramaBean.getName());
        viewHolder2.actor.setText("主演 " + dramaBean.getActor());

        BirdFormatUtils.showRating(viewHolder2.ratingBar, viewHolder2.movieRating, dramaBean.getStars());
        viewHolder2.thumbLayout.setDramaBean(dramaBean);
        // extra 为 1 时显示排行标记
        if (1 == (int) item.getExtra()) {
            // Position is zero-based and shown one-based, so positions 0 to 8 display 1 to 9 and
            // later positions hide the badge. For example, position 2 shows "3" on icon_rank_bg_3.
            if (item.position < 9) {
                viewHolder2.rankMsg.setText(String.valueOf(item.position + 1));
                viewHolder2.rankMsg.setVisibility(VISIBLE);

                // The first three positions each get their own background; positions 3 to 8 share
                // icon_rank_bg.
                if (item.position == 0)
                    viewHolder2.rankMsg.setBackgroundResource(R.mipmap.icon_rank_bg_1);
                else if (item.position == 1)
                    viewHolder2.rankMsg.setBackgroundResource(R.mipmap.icon_rank_bg_2);
                else if (item.position == 2)
                    viewHolder2.rankMsg.setBackgroundResource(R.mipmap.icon_rank_bg_3);
                else
                    viewHolder2.rankMsg.setBackgroundResource(R.mipmap.icon_rank_bg);

            } else {
                // Hidden explicitly so that a card rebound from a ranked item does not keep its
                // old badge.
                viewHolder2.rankMsg.setVisibility(GONE);
            }
        } else {
            // Same reset for lists that show no ranking at all.
            viewHolder2.rankMsg.setVisibility(GONE);
        }

    }


    static class ViewHolder {
        ImageView thumb;
        TextView rankMsg;
        RoundCoverLayout thumbLayout;
        TextView name;
        TextView info;
        TextView actor;
        RatingBar ratingBar;
        TextView movieRating;
        TextView playButton;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            rankMsg = view.findViewById(R.id.tv_rank_msg);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
            actor = view.findViewById(R.id.tv_actor);
            ratingBar = view.findViewById(R.id.rating_movie);
            movieRating = view.findViewById(R.id.tv_movie_rating);
            playButton = view.findViewById(R.id.tv_btn_play);

        }
    }


}
