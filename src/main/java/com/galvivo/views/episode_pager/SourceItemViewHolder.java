/*
 * One source button in an episode page's source row. It shows the video's source name and a short
 * type label derived from its path, and a tap makes that video current through
 * EpisodePagerLayout.selectVideo. Its look follows the video's own selected flag, which
 * populateSources sets from the layout's selectedPath before calling bind.
 */
package com.galvivo.views.episode_pager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.CommonVideoParser;

public class SourceItemViewHolder implements View.OnClickListener {

    private View itemView;
    private ViewHolder viewHolder;
    private EpisodePagerLayout pagerLayout;
    private DramaVideosBean video;

    public SourceItemViewHolder(EpisodePagerLayout pagerLayout){
        itemView = LayoutInflater.from(pagerLayout.getContext()).inflate(R.layout.source_item_view, null);
        itemView.setOnClickListener(this);
        viewHolder = new ViewHolder(itemView);
        this.pagerLayout = pagerLayout;
    }

    /**
     * Type labels are cut to their first five characters, so a seven-character label loses its
     * last two.
     */
    public void bind(DramaVideosBean video, int index) {
        this.video = video;
        viewHolder.sourceNameView.setText(video.getSource());
        String type = CommonVideoParser.getTypeLabel(video.getPath());
        if(type.length() > 5) {
            type = type.substring(0, 5);
        }
        viewHolder.typeView.setText(type);
        updateState(video.isSelected());
    }

    /**
     * Selected buttons get the selected background state and white text; unselected ones use grey
     * text.
     */
    public void updateState(boolean selected) {
        viewHolder.itemLayout.setSelected(selected);
        viewHolder.typeView.setTextColor(getItemView().getContext().getResources().getColor(selected? R.color.color_white :R.color.color_ffA3A6B6));

        viewHolder.sourceNameView.setTextColor(getItemView().getContext().getResources().getColor(selected? R.color.color_white : R.color.color_ff666666));

    }

    public View getItemView(){
        return itemView;
    }

    /**
     * Tapping the already selected source does nothing. Otherwise selectVideo re-marks the episode
     * items and collapses the row through notifyVideoClicked.
     */
    @Override
    public void onClick(View v) {
        if(video.isSelected()){
            return;
        }
        AnimUtils.pressBounce(v);
        pagerLayout.selectVideo(video);
    }

    static class ViewHolder {
        TextView sourceNameView, typeView;
        View itemLayout;

        ViewHolder(View root) {
            sourceNameView = root.findViewById(R.id.tv_source);
            typeView = root.findViewById(R.id.tv_type);
            itemLayout = root.findViewById(R.id.layout_item);
        }
    }
}
