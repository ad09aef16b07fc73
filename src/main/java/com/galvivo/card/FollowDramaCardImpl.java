/*
 * Shows one followed video from a VideoFollow record as a card with a "last watched" line, a title
 * and an optional remark. bindData keeps the item for onClick, which opens the detail player with
 * the record's progress value. A long press posts EditEvent(0) on the default EventBus. bindViews
 * must run before bindData because it creates the holder.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.db.VideoFollow;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.RoundFrameLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 追剧影片卡片视图
 * 2 以番剧形式展示（集数），其余以播放时间展示
 */
public class FollowDramaCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {
    private VideoFollow videoFollow;
    private CardItemData itemData;
    private ViewHolder viewHolder;

    public FollowDramaCardImpl(Context context) {
        super(context);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_movie_card;
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ViewHolder(itemView);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        this.itemData = data;
        videoFollow = (VideoFollow) data.data;
        BirdImageLoader.loadImage(viewHolder.thumb, videoFollow.getUrl());
        String info;
        // A duration of 2 selects the episode form, so a total of 5 gives "第5集". Every other value
        // formats viewCount as a play time through StringUtils.formatDuration.
        if (videoFollow.getDuration() == 2) {
            info = "您上次看到  " + String.format("第%s集", videoFollow.getTotal());
        } else {
            info = "您上次看到  " + StringUtils.formatDuration((long) videoFollow.getViewCount());
        }
        viewHolder.info.setText(info);
        viewHolder.name.setText(videoFollow.getDescription());
        // The remark view is hidden when the name is null or empty, so only filled-in names take
        // up space.
        viewHolder.remark.setVisibility(TextUtils.isEmpty(videoFollow.getName()) ? GONE : VISIBLE);
        viewHolder.remark.setText(videoFollow.getName());
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that arrive before any item is bound.
        if (itemData == null) return;
        // The player is started with getProgress() of the bound record, which is read from
        // itemData rather than from the videoFollow field.
        ActivityDetailPlayer.start(getContext(), ((VideoFollow) itemData.data).getProgress());
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        // Returning true consumes the long press, so the normal click does not also fire.
        return true;
    }

    static class ViewHolder {
        ImageView thumb;
        TextView remark;
        RoundFrameLayout thumbLayout;
        TextView name;
        TextView info;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            remark = view.findViewById(R.id.tv_remark);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }
}
