/*
 * One episode button inside an EpisodePagerLayout, holding the group of videos for one episode
 * (one entry per source). It shows the first video's title and, for groups of more than one video,
 * a multi-source label. Clicks go to the owning layout: tapping an unselected item reports a video
 * to play, and tapping the selected item opens that episode's source row. updateState keeps the
 * text colors and the indicator icon in step with the selection and with the layout's
 * source-expanded flag.
 */
package com.galvivo.views.episode_pager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.GlobalApp;

import java.util.List;

public class EpisodeItemViewHolder implements View.OnClickListener, View.OnLongClickListener{

    public View itemView;
    public TextView nameView, vipView, sourceView;
    private ImageView indexView;
    public List<DramaVideosBean> videos;
    private EpisodePagerLayout pagerLayout;
    /**
     * True while this item holds the current video; EpisodePagerLayout reads it to find where
     * "next episode" and "next source" searches start.
     */
    public boolean selected = false;

    public EpisodeItemViewHolder(EpisodePagerLayout pagerLayout){

        this.pagerLayout = pagerLayout;
        itemView = LayoutInflater.from(pagerLayout.getContext()).inflate(R.layout.episode_layout_item, null);
        nameView = itemView.findViewById(R.id.tv_name);
        vipView = itemView.findViewById(R.id.tv_vip);
        sourceView = itemView.findViewById(R.id.tv_source);
        indexView = itemView.findViewById(R.id.view_index);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        updateState(false);
    }


    /**
     * The list is stored even when null or empty, in which case no text is changed. Titles longer
     * than four characters get text size 14, so a five-character title shrinks while a
     * four-character one keeps the layout size.
     */
    public void bindVideos(List<DramaVideosBean> videos){
        this.videos = videos;
        if(videos == null || videos.isEmpty()) {
            return;
        }
        nameView.setText(this.videos.get(0).getTitle() + "");
        if(videos.size() > 1) {
            sourceView.setText("多源");
        }
        if(this.videos.get(0).getTitle().length()>4) {
            nameView.setTextSize(14);
        }
    }
    /**
     * Time of the last accepted click or long press, used to drop taps that come within 200 ms of
     * it.
     */
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        // Example: a tap 150 ms after the previous one returns here; because onLongClick also
        // stamps the time, a click arriving right after a long press is dropped too.
        if(System.currentTimeMillis()-lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        AnimUtils.pressBounce(nameView);
        // On the already selected item, a tap opens the sources (if the layout allows them);
        // otherwise it plays whichever video CommonVideoParser.selectPlayableVideo picks from the
        // group.
        if(selected) {
            if(pagerLayout.isSourceEnabled()) {
                pagerLayout.populateSources(videos);
            }
        } else {
            pagerLayout.notifyVideoClicked(CommonVideoParser.selectPlayableVideo(videos));
        }
        // This runs after notifyVideoClicked, whose listener may clear every item's selection, so
        // this item ends up marked as the selected one.
        if(pagerLayout.selectionEnabled) {
            updateState(true);
        }
    }

    /**
     * Selected items are red and others black. While the layout's source row is open, a selected
     * item shows the triangle pointer; while it is closed, it shows the pull-down icon. Unselected
     * items hide the indicator in both cases.
     */
    public void updateState(boolean selected) {
        this.selected = selected;
        nameView.setSelected(this.selected);
        nameView.setTextColor(GlobalApp.getColor(this.selected? R.color.colorRed :R.color.color_black));
        sourceView.setTextColor(GlobalApp.getColor(this.selected? R.color.colorRed :R.color.color_black));
        if(pagerLayout.isSourceEnabled() && pagerLayout.isSourceExpanded()) {
            indexView.setVisibility(this.selected? View.VISIBLE:View.GONE);
            indexView.setImageResource(R.drawable.xml_episode_trangle);
        } else {
            if(this.selected) {
                indexView.setImageResource(R.mipmap.icon_pull_down);
                indexView.setVisibility(View.VISIBLE);
            } else {
                indexView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Opens the sources even when this item is not yet selected. For an unselected item it reports
     * the first video of the group rather than the parser's choice. Returns true so the press is
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        lastClickTime = System.currentTimeMillis();
        if(pagerLayout.isSourceEnabled()) {
            pagerLayout.populateSources(videos);
        }
        if(!selected) {
            pagerLayout.notifyVideoClicked(videos.get(0));
        }
        if(pagerLayout.selectionEnabled) {
            updateState(true);
        }
        return true;
    }
}
