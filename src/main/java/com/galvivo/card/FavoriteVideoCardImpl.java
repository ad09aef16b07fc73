/*
 * Favorites row for a drama, showing cover, name, an actor line and the duration of its first
 * video, with the keyword highlighted in both texts. When the item is enabled (edit mode), a tap
 * flips its selection; otherwise it opens the detail player for the stored drama id. A long press
 * posts EditEvent(0) on the EventBus, and the switch writes its state back into the CardItemData.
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
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class FavoriteVideoCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {

    public FavoriteVideoCardImpl(Context context) {
        super(context);
    }

    public FavoriteVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_video_card_impl;
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        // The switch is kept in its own field, outside the ViewHolder.
        switchCheck = view.findViewById(R.id.switch_check);
        switchCheck.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // With no bean the row is left as it was, and itemData keeps its earlier value.
        if(data.data == null) {
            return;
        }
        itemData = data;
        switchCheck.setSwitchStatus(data.isSelected());
        switchCheck.setVisibility(data.isEnabled()? VISIBLE : GONE);
        DramaBean dramaBean = (DramaBean) data.data;
        if(dramaBean.getCoverImage() != null) {
            BirdImageLoader.loadImage(holder.thumb, dramaBean.getCoverImage().getUrl() );
        }

        dramaId = dramaBean.getId();
        // The actor text gets a fixed prefix, e.g. an actor value of "abc" shows "主演 abc".
        holder.infoText.setText("主演 " + dramaBean.getActor());
        holder.nameText.setText(dramaBean.getName());
        holder.coverLayout.setDramaBean(dramaBean);

        BirdFormatUtils.highlightKeyword(holder.nameText, dramaBean.getKeyword());
        // The name and actor lines are highlighted with the same keyword.
        BirdFormatUtils.highlightKeyword(holder.infoText, dramaBean.getKeyword());

        // A null or empty video list hides the duration label.
        if(dramaBean.getVideos() == null || dramaBean.getVideos().isEmpty()) {
            holder.timeText.setVisibility(GONE);
        } else {
            holder.timeText.setVisibility(VISIBLE);
            // Only the first video's time is shown, formatted by StringUtils.formatDuration.
            holder.timeText.setText(StringUtils.formatDuration(dramaBean.getVideos().get(0).getTime()));

            // A zero or negative time hides the label again after it was filled, so only positive
            // durations stay visible.
            if(dramaBean.getVideos().get(0).getTime() <= 0) {
                holder.timeText.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onStateChanged(boolean isOn) {
        if(itemData != null) {
            itemData.setSelected(isOn);
        }
    }

    @Override
    public void onClick(View v) {
        if(itemData == null) {
            return;
        }
        // In edit mode a tap flips the selection and sets the switch to the new value.
        if(itemData.isEnabled()) {
            itemData.setSelected(!itemData.isSelected());
            switchCheck.setSwitchStatus(itemData.isSelected());
        } else {
            // Opens the detail player with the id stored in bindData.
            ActivityDetailPlayer.start(getContext(), dramaId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Requests edit mode and returns true, which consumes the touch so no click follows.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    static class ViewHolder {
        ImageView thumb;
        TextView timeText;
        RoundCoverLayout coverLayout;
        TextView nameText;
        TextView infoText;

        ViewHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            timeText = view.findViewById(R.id.tv_time);
            coverLayout = view.findViewById(R.id.layout_thumb);
            nameText = view.findViewById(R.id.tv_name);
            infoText = view.findViewById(R.id.tv_info);
        }
    }

    /**
     * Zero until the first bind that has a bean.
     */
    protected int dramaId;
    private ViewHolder holder;
    private SwitchImageView switchCheck;
    private CardItemData itemData;


}
