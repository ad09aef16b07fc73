/*
 * Renders one playback-history entry as a card with a cover, a title and a last-position line, and
 * also works as a selectable row in edit mode. bindViews wires the switch and the card's own click
 * and long-press listeners once. bindData then stores the CardItemData and its VideoRecord, which
 * onClick and onStateChanged read later. The item's enabled flag decides the mode: when it is
 * enabled the switch shows and clicks toggle the item's selected flag, and otherwise clicks open
 * the detail player. Selection lives in the CardItemData, so it survives rebinding.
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

/**
 * 播放记录影片卡片。
 */
public class RecordMovieCardImpl extends AbsCardItemView
        implements View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {

    private ViewHolder holder;
    /**
     * Set by bindData, and the click and switch callbacks do nothing while it is still null.
     */
    private CardItemData item;
    private VideoRecord record;

    public RecordMovieCardImpl(Context context) {
        super(context);
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_movie_card;
    }

    @Override
    protected void bindViews(View itemView) {
        holder = new ViewHolder(itemView);
        holder.switchCheck = itemView.findViewById(R.id.switch_check);
        holder.switchCheck.setOnSwitcherListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData item) {
        this.item = item;
        // The switch is set from the stored selection on every bind, so a reused card shows this
        // item's state and not the previous one's.
        holder.switchCheck.setSwitchStatus(item.isSelected());
        holder.switchCheck.setVisibility(item.isEnabled() ? VISIBLE : GONE);
        // item.data must be a VideoRecord, and any other type throws ClassCastException here.
        this.record = (VideoRecord) item.data;
        BirdImageLoader.loadImage(holder.thumb, record.getVideoCover());
        // Video type 2 adds the season and episode before the position: for example, session 1 and
        // part 3 give 上次看到  第1季  第3集  followed by the formatted current time. Every other type
        // shows only the prefix and the formatted time.
        String timeText =
                record.getVideoType() == 2
                ? "上次看到  " + String.format("第%s季  第%s集  %s",
                                              record.getVideoSession(),
                                              record.getVideoPart(),
                                              StringUtils.formatDuration(record.getCurrTime()))
                : "上次看到  " + StringUtils.formatDuration(record.getCurrTime());
        holder.info.setText(timeText);
        holder.name.setText(record.getVideoName());
    }

    @Override
    public void onStateChanged(boolean isSelected) {
        if (item != null) {
            item.setSelected(isSelected);
        }
    }

    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        if (item.isEnabled()) {
            // The flag in the item changes first and is then mirrored on the switch, so the data
            // and the switch stay in step.
            item.setSelected(!item.isSelected());
            holder.switchCheck.setSwitchStatus(item.isSelected());
        } else {
            ActivityDetailPlayer.start(getContext(), ((VideoRecord) item.data).getVideoDramaId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the click handler does not also run for the
        // same touch.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    static class ViewHolder {
        SwitchImageView      switchCheck;
        ImageView            thumb;
        RoundCoverLayout     coverLayout;
        TextView             name;
        TextView             info;

        ViewHolder(View view) {
            switchCheck = view.findViewById(R.id.switch_check);
            thumb = view.findViewById(R.id.iv_thumb);
            coverLayout = view.findViewById(R.id.layout_thumb);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
        }
    }
}
