/*
 * Displays one video from the search results with its cover, its name, its actors and the duration
 * of its first video, highlighting the search keyword in the name and the actor line. bindData
 * stores the drama id that the card's click handler passes to the detail player.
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
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.RoundCoverLayout;

/**
 * 搜索匹配视频卡片。
 * 点击卡片进入详情播放页。
 */
public class SearchVideoCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    /**
     * Defaults to 0 until bindData sets it, and a click passes whatever value is stored.
     */
    protected int dramaId;

    public SearchVideoCardImpl(Context context) {
        super(context);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ActivityDetailPlayer.start(getContext(), dramaId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_video_card_impl;
    }

    @Override
    public void bindData(CardItemData item) {
        // A null payload keeps the previous content and the previous dramaId.
        if (item.data == null) {
            return;
        }
        DramaBean drama = (DramaBean) item.data;
        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImage(holder.thumb, drama.getCoverImage().getUrl());
        }
        dramaId = drama.getId();
        // Here the info view holds the actor line, which is why the keyword highlight below
        // targets info.
        holder.info.setText("主演 " + drama.getActor());
        holder.name.setText(drama.getName());
        holder.coverLayout.setDramaBean(drama);
        BirdFormatUtils.highlightKeyword(holder.name, drama.getKeyword());
        BirdFormatUtils.highlightKeyword(holder.info, drama.getKeyword());

        // The time badge shows the duration of the first video only, and it is hidden when there
        // are no videos.
        if (drama.getVideos() == null || drama.getVideos().isEmpty()) {
            holder.timeView.setVisibility(GONE);
        } else {
            holder.timeView.setVisibility(VISIBLE);
            holder.timeView.setText(StringUtils.formatDuration(((DramaVideosBean) drama.getVideos().get(0)).getTime()));
            // A zero or negative duration hides the badge again after its text was set; for
            // example, a first video with time 0 shows no badge.
            if (((DramaVideosBean) drama.getVideos().get(0)).getTime() <= 0L) {
                holder.timeView.setVisibility(GONE);
            }
        }
    }

    static class ViewHolder {
        ImageView    thumb;
        TextView     timeView;
        RoundCoverLayout coverLayout;
        TextView     name;
        TextView     info;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            timeView = view.findViewById(R.id.tv_time);
            coverLayout = view.findViewById(R.id.layout_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }
}
