/*
 * Binds one downloader task (a DownloadFileInfo) into a row with cover, name, state text, episode
 * label and progress bar. Taps and long presses on the row turn into selection, playback or task
 * control. The drama JSON saved with the task is parsed to find the season and episode for the
 * task's URL, and for type 1 dramas the state text moves to the first info line. A long press
 * posts EditEvent(0) on the EventBus, and selection changes from the switch or from taps are
 * written into the shared CardItemData.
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
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.RoundCoverLayout;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadExtInfo;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

/**
 * Row for one downloaded movie or episode. When the item is enabled (edit mode), a tap only
 * toggles selection. Otherwise the tap acts on getStatus(): 5 plays, 4 stops, anything else restarts the
 * task.
 */
public class DownloadMovieCardImpl extends AbsCardItemView implements View.OnClickListener,
        View.OnLongClickListener, SwitchImageView.OnSwitcherListener {

    /**
     * The bound task; onClick reads it again to choose play, stop or restart.
     */
    private DownloadFileInfo downloadInfo;
    /**
     * The adapter item for this row; selection is stored here, not in the view.
     */
    private CardItemData itemData;

    public DownloadMovieCardImpl(Context context) {
        super(context);
    }

    public DownloadMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.download_movie_card_impl;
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
        // The switch mirrors the item's selection and is visible only when the item is enabled.
        holder.switchCheck.setSwitchStatus(data.isSelected());
        holder.switchCheck.setVisibility(data.isEnabled() ? VISIBLE : GONE);
        downloadInfo = (DownloadFileInfo) data.data;
        // A null result here skips the episode lookup and the type check below.
        DramaBean dramaBean = GsonHelper.getInstance().fromJson(downloadInfo.getDramaJson(), DramaBean.class);

        // These defaults are reset on every bind: state on the second line and the first line
        // cleared, so an episode label from a previous task does not remain.
        holder.infoText2.setText(BirdFormatUtils.describeDownloadState(downloadInfo));
        holder.infoText.setText("");

        if(dramaBean != null) {

            // Finds the video matching getUrl() to show season and episode, e.g. "第2季  第5集".
            DramaVideosBean videosBean = BirdFormatUtils.findVideoByPath(dramaBean, downloadInfo.getUrl());

            if(videosBean != null) {
                holder.infoText.setText(String.format("第%s季  " + "第%s集", videosBean.getSeason(), videosBean.getEpisode()));
            }

            // Type 1 swaps the lines: the state text goes to the first line and the second is
            // cleared, replacing any episode label set just above.
            if(dramaBean.getType() == 1) {
                holder.infoText.setText(BirdFormatUtils.describeDownloadState(downloadInfo));
                holder.infoText2.setText("");
            }

        }

        // The progress is getDownloadedSizeLong()/getFileSizeLong() as floats, e.g. 30 and 120 give 0.25.
        holder.progressView.setPercent((float) downloadInfo.getDownloadedSizeLong() / (float) downloadInfo.getFileSizeLong());

        BirdImageLoader.loadImageLogged(holder.thumb, downloadInfo.getCover());

        holder.nameText.setText(downloadInfo.getName());
    }

    @Override
    public void onStateChanged(boolean isOn) {
        // Before the first bind itemData is null and switch changes are ignored.
        if(itemData != null) {
            itemData.setSelected(isOn);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before any bind do nothing.
        if(itemData == null) {
            return;
        }
        if(itemData.isEnabled()) {
            // In edit mode a tap flips the item's selection and sets the switch to match by hand.
            itemData.setSelected(!itemData.isSelected());
            holder.switchCheck.setSwitchStatus(itemData.isSelected());
        } else {

            if(downloadInfo == null) {
                return;
            }

            // Playback passes getFilePath() and getName(). Stop and restart use getUrl(), and a restart passes getName(),
            // getCover(), getExtra() and getDramaJson() back as ext info.
            if(downloadInfo.getStatus() == 5) {
                ActivityHorizontalPlayer.start(getContext(), downloadInfo.getFilePath(), downloadInfo.getName());
            } else if(downloadInfo.getStatus() == 4) {
                // The status text changes at once, before the downloader reports any new state.
                holder.infoText2.setText("正在停止中…");
                FileDownloader.pause(downloadInfo.getUrl());
            } else {
                holder.infoText2.setText("正在开启任务…");
                FileDownloader.start(downloadInfo.getUrl(), new DownloadExtInfo(downloadInfo.getName(), downloadInfo.getCover(), downloadInfo.getExtra(), downloadInfo.getDramaJson()));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press always asks for edit mode and returns true, which consumes the touch, so
        // Android fires no click after it.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    static class ViewHolder {
        SwitchImageView switchCheck;
        ImageView thumb;
        RoundCoverLayout coverLayout;
        TextView nameText;
        TextView infoText;
        TextView infoText2;
        ProgressView progressView;

        ViewHolder(View view) {
            switchCheck = view.findViewById(R.id.switch_check);
            thumb = view.findViewById(R.id.iv_thumb);
            coverLayout = view.findViewById(R.id.layout_thumb);
            nameText = view.findViewById(R.id.tv_name);
            infoText = view.findViewById(R.id.tv_info);
            infoText2 = view.findViewById(R.id.tv_info_2);
            progressView = view.findViewById(R.id.progress_view);
        }
    }

    /**
     * Created in bindViews; bindData and onClick expect it to be set.
     */
    private ViewHolder holder;
}
