/*
 * Shows one video download task with a cover, name, state text and a progress bar. bindViews
 * caches the views, sends thumbnail, delete-label and card clicks to one onClick, and looks up the
 * IThunderProvider. bindData keeps the item and task for the later handlers. A thumbnail tap
 * always opens the task, even while the item is enabled. Other clicks toggle selection while
 * enabled, and otherwise delete, play, stop or start the task. A long click posts an EditEvent on
 * the EventBus.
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
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.views.DialogThunderSelector;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class ThunderVideoCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {

    private ViewHolder holder;
    private CardItemData cardData;
    private ThunderTaskModel task;
    private IThunderProvider provider;

    public ThunderVideoCardImpl(Context context) {
        super(context);
    }

    public ThunderVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_video_card_impl;
    }

    @Override
    protected void bindViews(View root) {
        // Looked up once per bindViews; the stop and start paths in onClick call it directly.
        provider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
        holder = new ViewHolder(root);
        holder.thumbLayout.setNewTagTextEnable(false);
        holder.switchCheck.setOnSwitcherListener(this);
        holder.thumbLayout.setOnClickListener(this);
        holder.deleteText.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;
        task = (ThunderTaskModel) data.getData();
        holder.switchCheck.setSwitchStatus(data.isSelected());
        // The checkbox appears only while the item is enabled, which is the same flag that makes
        // body clicks toggle selection.
        holder.switchCheck.setVisibility(data.isEnabled() ? View.VISIBLE : View.GONE);
        holder.thumbLayout.setDownloadTextEnable(true);
        holder.thumbLayout.setDownloadText(CommonVideoParser.getTypeLabel(task.getUrl()));
        BirdImageLoader.loadImageLogged(holder.thumbView, task.getCover());
        holder.nameText.setText(task.getName());
        holder.infoText.setText(BirdFormatUtils.describeThunderState(task));
        // Cleared so that a reused card shows no earlier time text.
        holder.timeText.setText("");
        // Zero total size falls back to full progress for status 2 and empty otherwise. Otherwise,
        // the float cast turns 25 of 100 bytes into 0.25 instead of the integer result 0.
        if (task.getTotalSize() == 0) {
            holder.progress.setPercent(task.getStatus() == 2 ? 1F : 0F);
        } else {
            holder.progress.setPercent((float) task.getDownloadedSize() / task.getTotalSize());
        }
    }

    @Override
    public void onStateChanged(boolean checked) {
        if (cardData != null) cardData.setSelected(checked);
    }

    @Override
    public void onClick(View v) {
        // Checked before the cardData guard and the enabled check, so the thumbnail opens the task
        // even while selecting.
        if (v.getId() == R.id.layout_thumb) {
            openTask();
        } else {
            if (cardData == null) return;
            if (cardData.isEnabled()) {
                cardData.setSelected(!cardData.isSelected());
                holder.switchCheck.setSwitchStatus(cardData.isSelected());
            } else {
                if (v.getId() == R.id.tv_delete) {
                    // Passes code 0 and the task to dispatchEvent.
                    dispatchEvent(0, task);
                } else {
                    if (task == null) return;
                    // Status 2 opens the task. Status 1 stops it and any other status starts it,
                    // each showing an interim message that lasts until the next bind.
                    if (task.getStatus() == 2) openTask();
                    else if (task.getStatus() == 1) {
                        holder.infoText.setText("正在停止中…");
                        provider.stopTask(task.getUrl());
                    } else {
                        holder.infoText.setText("正在开启任务…");
                        provider.startTask(task.getUrl());
                    }
                }
            }
        }
    }

    private void openTask() {
        // Torrent URLs go to the selector dialog, which is told whether status is 2. Anything else
        // plays the local file by path and name in the horizontal player.
        if (BirdFormatUtils.isTorrentUrl(task.getUrl())) DialogThunderSelector.showSelector(
                getContext(),
                task.getStatus() == 2,
                task.getUrl(),
                task.getLocalPath()
        );
        else ActivityHorizontalPlayer.start(getContext(),
                task.getLocalPath(), task.getName());
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    static class ViewHolder {
        SwitchImageView switchCheck;
        ImageView thumbView;
        TextView timeText;
        RoundCoverLayout thumbLayout;
        TextView nameText;
        ProgressView progress;
        TextView infoText;
        TextView deleteText;

        ViewHolder(View root) {
            switchCheck = root.findViewById(R.id.switch_check);
            thumbView = root.findViewById(R.id.iv_thumb);
            timeText = root.findViewById(R.id.tv_time);
            thumbLayout = root.findViewById(R.id.layout_thumb);
            nameText = root.findViewById(R.id.tv_name);
            progress = root.findViewById(R.id.progress_view);
            infoText = root.findViewById(R.id.tv_info);
            deleteText = root.findViewById(R.id.tv_delete);
        }
    }
}
