/*
 * Displays one drama from the search results with its cover, a description, its name and its
 * actors, highlighting the search keyword in the name and the actor line. bindData copies the
 * drama id into dramaId. The click handler on the card and on its cover passes that id to the
 * detail player. The layout resource is passed through LayoutStyleUtils before use.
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
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.RoundCoverLayout;

/**
 * 搜索匹配影片卡片，点击卡片进入影片详情页面。
 * 布局样式由 LayoutStyleUtils 选择。
 */
public class SearchMovieCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    protected DramaBean drama;
    /**
     * Stays -1 until a drama is bound, so a click before binding passes -1 to the detail player.
     */
    protected int       dramaId = -1;

    public SearchMovieCardImpl(Context context) {
        super(context);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        // The cover and the card itself both open the same detail page.
        holder.coverLayout.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception from starting the detail page is printed instead of propagating out of the
        // click.
        try {
            ActivityDetailPlayer.start(getContext(), dramaId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutStyleUtils.toHorizontalLayout(R.layout.search_movie_card_impl);
    }

    @Override
    public void bindData(CardItemData item) {
        // A null payload returns early and leaves whatever the card showed before, including the
        // old dramaId.
        if (item.data == null) {
            return;
        }
        drama = (DramaBean) item.data;
        // The cover image is optional; without one, the thumbnail is not reloaded and keeps its
        // previous image.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImage(holder.thumb, drama.getCoverImage().getUrl());
        }
        dramaId = drama.getId();
        holder.info.setText(BirdFormatUtils.describeDrama(drama));
        holder.name.setText(drama.getName());
        holder.actor.setText("主演 " + drama.getActor());
        holder.coverLayout.setDramaBean(drama);
        // Highlighting runs after both texts are set, so it applies to the newly bound name and
        // actor line.
        BirdFormatUtils.highlightKeyword(holder.name, drama.getKeyword());
        BirdFormatUtils.highlightKeyword(holder.actor, drama.getKeyword());
    }

    static class ViewHolder {
        ImageView    thumb;
        RoundCoverLayout coverLayout;
        TextView     name;
        TextView     info;
        TextView     actor;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            coverLayout = view.findViewById(R.id.layout_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
            actor = view.findViewById(R.id.tv_actor);
        }
    }
}
