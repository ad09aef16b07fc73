/*
 * Shows one download task whose extra JSON describes a drama, with a cover, name, state text, an
 * episode label and a progress bar. bindViews caches the views, routes thumbnail, delete-label and
 * whole-card clicks to one onClick, and looks up the IThunderProvider once. bindData stores the
 * CardItemData and its ThunderTaskModel, which onClick and openPlayer read later. While the item
 * is enabled, any click only toggles selection; otherwise clicks delete, play, or start and stop
 * the task through the provider. A long click posts an EditEvent on the EventBus.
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
import com.galvivo.module.player.ActivityHorizontalPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.thunder.ThunderTaskModel;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.DialogThunderSelector;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class ThunderMovieCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener, SwitchImageView.OnSwitcherListener {

    private ViewHolder holder;
    /**
     * Shared with the switch and click handlers, so that selection toggles are written back into
     * the bound item data.
     */
    private CardItemData cardData;
    private ThunderTaskModel task;
    /**
     * Parsed again from the task's extra JSON on every bind; it can be null, for example when
     * extra is null.
     */
    private DramaBean drama;
    private IThunderProvider provider;

    public ThunderMovieCardImpl(Context context) {
        super(context);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThunderMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl;
    }

    @Override
    protected void bindViews(View root) {
        holder = new ViewHolder(root);
        holder.switchCheck.setOnSwitcherListener(this);
        holder.thumbLayout.setOnClickListener(this);
        holder.thumbLayout.setNewTagTextEnable(false);
        holder.deleteText.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        // The provider may be null, so the click paths check it before calling startTask or
        // stopTask.
        provider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;
        task = (ThunderTaskModel) data.getData();
        holder.switchCheck.setSwitchStatus(data.isSelected());
        // The checkbox appears only while the item is enabled, which is the same flag onClick uses
        // to turn clicks into selection toggles.
        holder.switchCheck.setVisibility(data.isEnabled() ? View.VISIBLE : View.GONE);
        holder.thumbLayout.setDownloadTextEnable(true);
        holder.thumbLayout.setDownloadText(CommonVideoParser.getTypeLabel(task.getUrl()));
        drama = GsonHelper.getInstance().fromJson(task.getExtra(), DramaBean.class);
        // By default the state text goes in the second line and the first line is cleared. When
        // the drama holds a video matching the task's path, the state moves to the first line. The
        // second line then becomes a season/episode label for type 2, or blank for other types.
        // With a drama but no match, both lines end up blank.
        holder.infoText2.setText(BirdFormatUtils.describeThunderState(task));
        holder.infoText.setText("");
        if (drama != null) {
            if (BirdFormatUtils.findVideoByPath(drama, task.getVideoPath()) != null) {
                DramaVideosBean videosBean = BirdFormatUtils.findVideoByPath(drama, task.getVideoPath());
                holder.infoText.setText(BirdFormatUtils.describeThunderState(task));
                // For type 2, the matched video's season and episode numbers fill the two slots of
                // the fixed pattern, for example 1 and 3.
                if (drama.getType() == 2)
                    holder.infoText2.setText(String.format("第%s季  第%s集", videosBean.getSeason(), videosBean.getEpisode()));
                else
                    holder.infoText2.setText("");
            } else {
                holder.infoText2.setText("");
            }
        }
        BirdImageLoader.loadImageLogged(holder.thumbView, task.getCover());
        holder.nameText.setText(task.getName());
        // A total size of zero would make the division meaningless, so progress is full only for
        // status 2 and empty otherwise.
        if (task.getTotalSize() == 0) {
            holder.progress.setPercent(task.getStatus() == 2 ? 1F : 0F);
        } else {
            // Casting to float first keeps the fraction, so 25 of 100 bytes gives 0.25 rather than
            // the integer result 0.
            holder.progress.setPercent((float) task.getDownloadedSize() / task.getTotalSize());
        }
    }

    @Override
    public void onStateChanged(boolean checked) {
        // Keeps the item data's selection in step when the user flips the switch directly.
        if (cardData != null) cardData.setSelected(checked);
    }

    @Override
    public void onClick(View v) {
        if (cardData == null) return;
        // While enabled, every click, including taps on delete and on the thumbnail, just toggles
        // selection and redraws the switch.
        if (cardData.isEnabled()) {
            cardData.setSelected(!cardData.isSelected());
            holder.switchCheck.setSwitchStatus(cardData.isSelected());
        } else {
            if (v.getId() == R.id.tv_delete) {
                // Passes code 0 and the task to dispatchEvent.
                dispatchEvent(0, task);
            } else if (v.getId() == R.id.layout_thumb) {
                // A thumbnail tap first starts the download unless status is 2, then opens the
                // player in either case.
                if (provider != null && task.getStatus() != 2) provider.startTask(task.getUrl());
                openPlayer();
            } else {
                if (task == null) return;
                // A body tap with status 2 plays the video. Status 1 stops the task and any other
                // status starts it, each showing an interim message in infoText until the next
                // bind replaces it.
                if (task.getStatus() == 2) openPlayer();
                else if (task.getStatus() == 1) {
                    holder.infoText.setText("正在停止中…");
                    if (provider != null) provider.stopTask(task.getUrl());
                } else {
                    holder.infoText.setText("正在开启任务…");
                    if (provider != null) provider.startTask(task.getUrl());
                }
            }
        }
    }

    private void openPlayer() {
        // Torrent URLs open a selector dialog whose choice calls playDetail. Without a network,
        // the local file plays in the horizontal player. Otherwise the detail player opens with
        // the drama id, video path and local path.
        if (BirdFormatUtils.isTorrentUrl(task.getUrl())) DialogThunderSelector.showWithListener(
                getContext(),
                task.getStatus() == 2,
                task.getUrl(),
                task.getLocalPath(),
                (thunderPath, videoName) -> ThunderMovieCardImpl.this.playDetail(thunderPath, videoName)
        );
        else if (!NetworkUtils.isNetworkAvailable(getContext()))
            ActivityHorizontalPlayer.start(getContext(), task.getLocalPath(), task.getName());
        else
            ActivityDetailPlayer.start(getContext(), drama.getId(), task.getVideoPath(), task.getLocalPath());
    }

    private void playDetail(String thunderPath, String videoName) {
        // Only thunderPath from the selector is used, taking the place of the task's local path;
        // videoName is not passed on.
        ActivityDetailPlayer.start(getContext(), drama.getId(), task.getVideoPath(), thunderPath);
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
        RoundCoverLayout thumbLayout;
        TextView nameText;
        TextView deleteText;
        ProgressView progress;
        TextView infoText;
        TextView infoText2;

        ViewHolder(View root) {
            switchCheck = root.findViewById(R.id.switch_check);
            thumbView = root.findViewById(R.id.iv_thumb);
            thumbLayout = root.findViewById(R.id.layout_thumb);
            nameText = root.findViewById(R.id.tv_name);
            deleteText = root.findViewById(R.id.tv_delete);
            progress = root.findViewById(R.id.progress_view);
            infoText = root.findViewById(R.id.tv_info);
            infoText2 = root.findViewById(R.id.tv_info_2);
        }
    }
}
