/*
 * Shows one playback-history video as a card with a cover, a title and a last-watched position
 * line, and the card doubles as a selectable row. bindViews registers the switch listener and the
 * card's click and long-press handlers. bindData keeps the CardItemData that the later callbacks
 * read. The item's enabled flag chooses between selection mode and opening the detail player.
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
import com.galvivo.db.VideoRecord;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.ActivityDetailPlayer;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class RecordVideoCardImpl extends AbsCardItemView
        implements View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {

    private ViewHolder holder;
    /**
     * Holds the last bound item; it stays null until bindData, and onClick and onStateChanged skip
     * their work while it is null.
     */
    private CardItemData item;

    public RecordVideoCardImpl(Context context) {
        super(context);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_video_card_impl;
    }

    @Override
    protected void bindViews(View itemView) {
        holder = new ViewHolder(itemView);
        holder.switchCheck.setOnSwitcherListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData item) {
        this.item = item;
        holder.switchCheck.setSwitchStatus(item.isSelected());
        // The switch is visible only when the item is enabled, which is also the condition onClick
        // uses to toggle selection instead of opening the player.
        holder.switchCheck.setVisibility(item.isEnabled() ? VISIBLE : GONE);
        VideoRecord video = (VideoRecord) item.data;
        BirdImageLoader.loadImage(holder.thumb, video.getVideoCover());
        // There is no season or episode part here, so the line is always the prefix plus the
        // formatted current time.
        holder.info.setText("上次看到 " + StringUtils.formatDuration(video.getCurrTime()));
        holder.name.setText(video.getVideoName());
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        if (item.isEnabled()) {
            item.setSelected(!item.isSelected());
            holder.switchCheck.setSwitchStatus(item.isSelected());
        } else {
            // Reads the drama id straight from item.data, so it relies on the same VideoRecord
            // cast as bindData.
            ActivityDetailPlayer.start(getContext(), ((VideoRecord) item.data).getVideoDramaId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // EditEvent(0) goes to the default bus for subscribers elsewhere to handle, and returning
        // true keeps the click from firing too.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    @Override
    public void onStateChanged(boolean isSelected) {
        if (item != null) {
            // Keeps the item's selected flag in line when the user flips the switch directly.
            item.setSelected(isSelected);
        }
    }

    static class ViewHolder {
        SwitchImageView      switchCheck;
        ImageView            thumb;
        TextView             timeView;
        RoundCoverLayout     coverLayout;
        TextView             name;
        TextView             info;

        ViewHolder(View view) {
            switchCheck = view.findViewById(R.id.switch_check);
            thumb = view.findViewById(R.id.iv_thumb);
            timeView = view.findViewById(R.id.tv_time);
            coverLayout = view.findViewById(R.id.layout_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }
}
