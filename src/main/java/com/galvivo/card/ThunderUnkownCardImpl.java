/*
 * Shows one download task that has no cover image. It picks a thumbnail label and icon from the
 * task URL and draws the name, state and progress. bindViews caches the views, wires the delete
 * label and whole card to onClick, and fetches the IThunderProvider. bindData stores the item and
 * task that the handlers read later. The thumbnail is clickable only for URLs accepted by
 * BirdFormatUtils.isTorrentFile, through itemClickListener. Body clicks toggle selection while
 * enabled, and otherwise play, stop or start the task. At status 2, a local path ending in torrent
 * instead opens a dialog listing playable files that can start a BT task.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.event.BtDownloadEvent;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.ActivityHorizontalPlayer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.plugin.thunder.TorrentInfo;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.views.DialogThunderSelector;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class ThunderUnkownCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {

    private ViewHolder holder;
    private CardItemData cardData;
    private ThunderTaskModel task;
    private IThunderProvider provider;

    public ThunderUnkownCardImpl(Context context) {
        super(context);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderUnkownCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_unkown_card_impl;
    }

    @Override
    protected void bindViews(View root) {
        provider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
        holder = new ViewHolder(root);
        holder.thumbLayout.setNewTagTextEnable(false);
        holder.switchCheck.setOnSwitcherListener(this);
        holder.deleteText.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;
        task = (ThunderTaskModel) data.getData();
        holder.switchCheck.setSwitchStatus(data.isSelected());
        holder.switchCheck.setVisibility(data.isEnabled() ? View.VISIBLE : View.GONE);
        holder.nameText.setText(task.getName());
        holder.infoText.setText(BirdFormatUtils.describeThunderState(task));
        // Cards are reused, so the thumbnail listener and download label are cleared on every
        // bind. They are restored below only for torrent-file URLs, so a card previously bound to
        // one never keeps its tap handler.
        holder.thumbLayout.setOnClickListener(null);
        holder.thumbLayout.setClickable(false);
        // The default label is the URL's type label plus a fixed suffix; both later branches
        // overwrite it.
        holder.thumbText.setText(CommonVideoParser.getTypeLabel(task.getUrl()) + "下载");
        holder.thumbLayout.setDownloadTextEnable(false);
        if (task.getTotalSize() == 0) {
            holder.progress.setPercent(task.getStatus() == 2 ? 1F : 0F);
        } else {
            holder.progress.setPercent((float) task.getDownloadedSize() / task.getTotalSize());
        }
        // For URLs that isTorrentFile accepts, the label text depends on whether status is 2. The
        // thumbnail also gets the play icon and the tap handler.
        if (BirdFormatUtils.isTorrentFile(task.getUrl())) {
            holder.thumbLayout.setDownloadTextEnable(true);
            holder.thumbLayout.setDownloadText(task.getStatus() == 2 ? "下载完成" : "边下边播");
            holder.playIcon.setImageResource(R.mipmap.icon_player_play);
            holder.thumbLayout.setOnClickListener(itemClickListener);
        } else if (task.getUrl().endsWith("torrent") || task.getUrl().startsWith("magnet")) {
            holder.thumbText.setText("种子文件");
            holder.playIcon.setImageResource(R.mipmap.icon_thunder_file);
        } else {
            holder.thumbText.setText("视频文件");
            holder.playIcon.setImageResource(R.mipmap.icon_thunder_file);
        }
    }

    /**
     * Kept as a field so that bindData can attach or detach it on each bind. While enabled it
     * toggles selection like onClick; otherwise it bounces the view and calls openTask, skipping
     * the delete, stop and start paths.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cardData == null) return;
            if (cardData.isEnabled()) {
                cardData.setSelected(!cardData.isSelected());
                holder.switchCheck.setSwitchStatus(cardData.isSelected());
            } else {
                AnimUtils.pressBounce(v);
                openTask();
            }
        }
    };

    @Override
    public void onStateChanged(boolean checked) {
        if (cardData != null) cardData.setSelected(checked);
    }

    @Override
    public void onClick(View v) {
        if (cardData == null) return;
        if (cardData.isEnabled()) {
            cardData.setSelected(!cardData.isSelected());
            holder.switchCheck.setSwitchStatus(cardData.isSelected());
        } else {
            if (v.getId() == R.id.tv_delete) {
                dispatchEvent(0, task);
            } else {
                if (task == null) return;
                if (task.getStatus() == 2) {
                    // At status 2, a local path ending in torrent opens the BT dialog, and
                    // anything else goes through openTask.
                    if (task.getLocalPath().endsWith("torrent")) {
                        showTorrentDialog(task.getLocalPath());
                    } else openTask();
                } else if (task.getStatus() == 1) {
                    holder.infoText.setText("正在停止中…");
                    provider.stopTask(task.getUrl());
                } else {
                    holder.infoText.setText("正在开启任务…");
                    provider.startTask(task.getUrl());
                }
            }
        }
    }

    private void openTask() {
        // At status 2, a torrent local path shows the BT dialog, a torrent URL shows the selector,
        // and anything else plays the local file in the horizontal player. Any other status shows
        // the selector.
        if (task.getStatus() == 2) {
            if (task.getLocalPath().endsWith("torrent")) showTorrentDialog(task.getLocalPath());
            else if (BirdFormatUtils.isTorrentUrl(task.getUrl())) showSelector();
            else ActivityHorizontalPlayer.start(getContext(), task.getLocalPath(), task.getName());
        } else showSelector();
    }

    private void showSelector() {
        // The boolean tells the selector whether the task's status is 2.
        DialogThunderSelector.showSelector(
                getContext(),
                task.getStatus() == 2,
                task.getUrl(),
                task.getLocalPath()
        );
    }

    private void showTorrentDialog(String torrentPath) {
        SampleDialog dialog = new SampleDialog(getContext());
        dialog.setTitleText("BT下载提示");
        dialog.viewHolder.contentView.setGravity(Gravity.LEFT);
        // Lists only the files the provider reports as playable, one per line. The loop condition
        // checks both torrentInfo and fileInfos on every pass, so a null for either leaves the
        // content empty.
        TorrentInfo torrentInfo = provider.getTorrentInfo(torrentPath);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; torrentInfo != null && torrentInfo.fileInfos != null && i < torrentInfo.fileInfos.length; i++) {
            if (provider.isPlayableFile(torrentInfo.fileInfos[i].fileName)) {
                builder.append(torrentInfo.fileInfos[i].fileName);
                builder.append("\n");
            }
        }
        dialog.setContentText(builder.toString());
        // The listener captures the dialog so the confirm handler can dismiss it.
        dialog.setListener(confirm -> ThunderUnkownCardImpl.this.onTorrentConfirmed(torrentPath, dialog, confirm));
        dialog.show();
    }

    private void onTorrentConfirmed(String torrentPath, SampleDialog dialog, boolean confirm) {
        if (confirm) {
            // Confirming starts a torrent task with the indexes the provider reports as selected
            // for this path, shows a toast, and posts a BtDownloadEvent. Cancelling only dismisses
            // the dialog.
            provider.startTorrentTask(torrentPath, provider.getSelectedIndexes(torrentPath));
            CommonToast.showToast("开始下载！");
            EventBus.getDefault().post(new BtDownloadEvent());
        }
        dialog.dismiss();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows the posted EditEvent.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    static class ViewHolder {
        SwitchImageView switchCheck;
        ImageView playIcon;
        TextView thumbText;
        RoundCoverLayout thumbLayout;
        TextView nameText;
        ProgressView progress;
        TextView infoText;
        TextView deleteText;

        ViewHolder(View root) {
            switchCheck = root.findViewById(R.id.switch_check);
            playIcon = root.findViewById(R.id.iv_play);
            thumbText = root.findViewById(R.id.tv_thumb);
            thumbLayout = root.findViewById(R.id.layout_thumb);
            nameText = root.findViewById(R.id.tv_name);
            progress = root.findViewById(R.id.progress_view);
            infoText = root.findViewById(R.id.tv_info);
            deleteText = root.findViewById(R.id.tv_delete);
        }
    }
}
