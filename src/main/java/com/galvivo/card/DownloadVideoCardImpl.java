/*
 * Row for one downloader task shown as a plain video, with cover, name, state text and progress,
 * and no drama JSON lookup. When the item is enabled (edit mode), a tap flips its selection.
 * Otherwise the tap plays, stops or restarts the task according to getStatus(). A long press posts
 * EditEvent(0) on the EventBus, and the switch writes its state back into the CardItemData.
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
import com.galvivo.module.player.ActivityHorizontalPlayer;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadExtInfo;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

public class DownloadVideoCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {


    public DownloadVideoCardImpl(Context context) {
        super(context);
    }

    public DownloadVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_video_card_impl;
    }

    @Override
    protected void bindViews(View view) {
        holder = new ViewHolder(view);
        holder.switchCheck.setOnSwitcherListener(this);
        // The layout's delete button is the thunder card's; this card deletes only in edit mode.
        view.findViewById(R.id.tv_delete).setVisibility(GONE);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        itemData = data;
        // The switch shows the stored selection and is hidden unless the item is enabled.
        holder.switchCheck.setSwitchStatus(data.isSelected());
        holder.switchCheck.setVisibility(data.isEnabled()? VISIBLE : GONE);
        // data.data must be a DownloadFileInfo; the fields below are read from it directly.
        downloadInfo = (DownloadFileInfo) data.data;
        // Thumbnail from getCover() and name from getName(), the same values passed back when the task is
        // restarted on tap.
        BirdImageLoader.loadImageLogged(holder.thumb, downloadInfo.getCover());
        holder.nameText.setText(downloadInfo.getName());
        // The state text from BirdFormatUtils.describeDownloadState fills the single info line.
        holder.infoText.setText(BirdFormatUtils.describeDownloadState(downloadInfo));
        // The time label is cleared on every bind, so this card never shows a duration.
        holder.timeText.setText("");
        // The progress is getDownloadedSizeLong()/getFileSizeLong() as floats, e.g. 45 and 180 give 0.25.
        holder.progressView.setPercent((float) downloadInfo.getDownloadedSizeLong() / (float) downloadInfo.getFileSizeLong());
    }

    @Override
    public void onStateChanged(boolean isOn) {

        if(itemData != null) {
            // Before the first bind itemData is null and the change is dropped.
            itemData.setSelected(isOn);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before binding does nothing.
        if(itemData == null) {
            return;
        }
        if(itemData.isEnabled()) {
            // The selection toggles and the switch is set to match, so the view and the item stay
            // in step.
            itemData.setSelected(!itemData.isSelected());
            holder.switchCheck.setSwitchStatus(itemData.isSelected());
        } else {

            if(downloadInfo == null) {
                return;
            }

            // A value of 5 plays getFilePath(), 4 stops the task for getUrl(), and any other value restarts it
            // with the same ext info this row displays.
            if(downloadInfo.getStatus() == 5) {
                ActivityHorizontalPlayer.start(getContext(), downloadInfo.getFilePath(), downloadInfo.getName());
            } else if(downloadInfo.getStatus() == 4) {
                // The message appears right away, before the downloader reports that the task has
                // stopped.
                holder.infoText.setText("正在停止中…");
                FileDownloader.pause(downloadInfo.getUrl());
            } else {
                holder.infoText.setText("正在开启任务…");
                // The message appears right away, before the task actually restarts.
                FileDownloader.start(downloadInfo.getUrl(), new DownloadExtInfo(downloadInfo.getName(), downloadInfo.getCover(), downloadInfo.getExtra(), downloadInfo.getDramaJson()));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Requests edit mode and returns true to consume the touch, so no click follows.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    static class ViewHolder {
        SwitchImageView switchCheck;
        ImageView thumb;
        TextView timeText;
        RoundCoverLayout coverLayout;
        TextView nameText;
        TextView infoText;
        ProgressView progressView;

        ViewHolder(View view) {
            switchCheck = view.findViewById(R.id.switch_check);
            thumb = view.findViewById(R.id.iv_thumb);
            timeText = view.findViewById(R.id.tv_time);
            coverLayout = view.findViewById(R.id.layout_thumb);
            nameText = view.findViewById(R.id.tv_name);
            infoText = view.findViewById(R.id.tv_info);
            progressView = view.findViewById(R.id.progress_view);
        }
    }


    /**
     * Set in bindViews; the ViewHolder holds every view that bindData writes to, except the delete
     * button hidden there.
     */
    private ViewHolder holder;
    /**
     * The bound item; selection lives here and is flipped by taps and by the switch.
     */
    private CardItemData itemData;
    /**
     * The bound task, read again on each tap.
     */
    private DownloadFileInfo downloadInfo;
}
