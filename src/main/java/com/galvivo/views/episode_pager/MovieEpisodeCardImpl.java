/*
 * A list card that shows a drama's episodes as pages of an EpisodeHostLayout. bindData groups the
 * videos with BirdFormatUtils.groupEpisodes into a sorted map of page key to (episode key to
 * videos), builds one EpisodePagerLayout per page and hands the list to the host. The card listens
 * to every page: when a page reports a chosen video it clears selection on all pages and forwards
 * the video to its own listener, and it hides the divider line while a source row is open. The
 * other public methods mark a playing path, advance to the next episode or source, and scroll to
 * the selected episode, always walking the pages in order.
 */
package com.galvivo.views.episode_pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.IPagerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MovieEpisodeCardImpl extends AbsCardItemView implements EpisodePagerLayout.OnEpisodeItemListener{

    private ViewHolder viewHolder;
    /**
     * Page key to that page's episode groups; for series the page keys are numeric and drive the
     * range labels.
     */
    private TreeMap<String, TreeMap<String, List<DramaVideosBean>>> sourceMap;
    private ArrayList<IPagerLayout> pagerLayouts;
    private EpisodePagerLayout.OnEpisodeItemListener itemListener;

    public MovieEpisodeCardImpl(Context context) {
        super(context);
    }

    public MovieEpisodeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieEpisodeCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        viewHolder = new ViewHolder(root);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_episode_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        DramaBean dramaBean = (DramaBean) data.data;
        sourceMap = BirdFormatUtils.groupEpisodes(dramaBean.getVideos());
        if(sourceMap == null){
            return;
        }
        // Only type 2 is treated as a series; only series get numbered range pages.
        boolean isSeries = dramaBean.getType() == 2;
        pagerLayouts = new ArrayList<>();
        // Seeds the start of the first label with the episode number of the first video in the
        // first group of the first page; "1" is used only when the first key is empty.
        String previous = sourceMap!=null&&!TextUtils.isEmpty(sourceMap.firstKey())?
                ((sourceMap.get(sourceMap.firstKey())).firstEntry().getValue().get(0).getEpisode() + ""):"1";
        EpisodePagerLayout pagerLayout;
        int index = 0;
        for (String key : sourceMap.keySet()) {
            pagerLayout = new EpisodePagerLayout(getContext());
            pagerLayout.setSourceEnable(true);
            pagerLayout.setSelectionEnable(true);
            pagerLayout.setHostLayout(viewHolder.hostLayout);
            pagerLayouts.add(pagerLayout);
            pagerLayout.setOnEpisodeItemListener(this);
            // A non-series drama or a key that is not a positive integer produces a single page
            // labelled "选择分集", and the loop stops there.
            if(isSeries && paresNum(key)>0) {
                // Example: keys "11" and "21" with a first episode of 1. The first page gets end 1
                // and start 10 (or that page's last episode number, if lower), giving "01-10". The
                // next page gives "11-20".
                int start = Integer.parseInt(key) - 1;
                int end = Integer.parseInt(previous);
                if(sourceMap.get(key) != null
                        && (sourceMap.get(key)).lastEntry() != null
                        && (sourceMap.get(key)).lastEntry().getValue() != null
                        && start > ((sourceMap.get(key)).lastEntry().getValue().get(0).getEpisode())) {
                    start =  ((sourceMap.get(key)).lastEntry().getValue().get(0).getEpisode());
                }
                String pageLabel = String.format("%02d-%02d", end, start);
                // A page holding a single episode, e.g. end 5 and start 5, is labelled just "05".
                if (end == start) {
                    pageLabel = String.format("%02d", end);
                }
                pagerLayout.setPagerTag(new PagerTag(pageLabel, index++, sourceMap.get(key)));
                previous = key;
            } else {
                pagerLayout.setPagerTag(new PagerTag("选择分集", index, sourceMap.get(key)));
                break;
            }
        }
        viewHolder.hostLayout.setPagerLayouts(pagerLayouts);
    }

    /**
     * Switches the host to the first page that contains the selected path, then, once the host has
     * laid out, scrolls that page's row to the selected item. Returns early when there are no
     * pages or no page has a selection.
     */
    public void scrollToSelectedEpisode() {
        if (CollectionUtil.isEmpty(pagerLayouts)) {
            return;
        }
        int selectedIndex = findSelectedLayoutIndex();
        if(selectedIndex < 0) {
            return;
        }
        viewHolder.hostLayout.setCurrentTag(pagerLayouts.get(selectedIndex).getPagerTag());
        viewHolder.hostLayout.post(()-> scrollLayoutToSelected(selectedIndex));
    }

    /**
     * Reads the page from the host's list, which is expected to be in the same order as
     * pagerLayouts.
     */
    private void scrollLayoutToSelected(int index) {
        IPagerLayout layout = (IPagerLayout) viewHolder.hostLayout.pagerLayouts.get(index);
        if(layout instanceof EpisodePagerLayout) {
            ((EpisodePagerLayout)layout).scrollToSelected();
        }
    }
    /**
     * Returns the first page whose items contain its selectedPath, or -1.
     */
    public  int findSelectedLayoutIndex() {
        for(int i=0; i<pagerLayouts.size(); i++) {
            if(((EpisodePagerLayout)pagerLayouts.get(i)).getCurrentSelectedItemIndex() >= 0) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns -1 for text that is not an integer, so bindData's positive-number test also rejects
     * "0" and negative keys.
     */
    private int paresNum(String text) {
        int ret = -1;
        try{
            ret = Integer.parseInt(text);
        } catch (Exception e) {

        }
        return  ret;
    }

    /**
     * Gives every page the same path, so only the matching items across all pages look selected.
     */
    public void selectVideoPath(String path){
        for(int i=0;i<viewHolder.hostLayout.pagerLayouts.size();i++){
           ((EpisodePagerLayout)viewHolder.hostLayout.pagerLayouts.get(i)).setSelectedVideo(path);
        }
    }

    /**
     * Only a page with a selected item can advance, so this returns false when the selected
     * episode is the last one on its page.
     */
    public boolean selectNextEpisode() {
        for(int i=0; i<viewHolder.hostLayout.pagerLayouts.size();i++){
            if(((EpisodePagerLayout)viewHolder.hostLayout.pagerLayouts.get(i)).selectNextGroup()) {
                return true;
            }
        }
        return false;
    }
    public boolean selectNextPlayableSource() {
        for(int i=0; i<viewHolder.hostLayout.pagerLayouts.size();i++){
            if(((EpisodePagerLayout)viewHolder.hostLayout.pagerLayouts.get(i)).selectNextPlayable()) {
                return true;
            }
        }
        return false;
    }

    public void refreshEpisodePagers() {
        viewHolder.hostLayout.refreshPagers();
    }

    public  void setOnEpisodeItemListener(EpisodePagerLayout.OnEpisodeItemListener listener){
        this.itemListener = listener;
    }

    /**
     * A null video stops here without clearing anything. Otherwise every page's selection is
     * cleared before forwarding; the tapped item then re-marks itself when selection is enabled.
     */
    @Override
    public void onVideoSelected(DramaVideosBean dramaVideosBean) {
        if(dramaVideosBean == null){
            return;
        }
        //其余的全部去掉选中
        for (int i = 0; i < viewHolder.hostLayout.pagerLayouts.size(); i++) {
            ((EpisodePagerLayout)viewHolder.hostLayout.pagerLayouts.get(i)).clearSelection();
        }

        if(itemListener != null) {
            itemListener.onVideoSelected(dramaVideosBean);
        }

    }

    /**
     * INVISIBLE hides the divider while the source row is open but keeps its space in the layout.
     */
    @Override
    public void onExpandChanged(boolean expand) {
        viewHolder.lineView.setVisibility(expand? View.INVISIBLE: View.VISIBLE);
    }



    static class ViewHolder {
        EpisodeHostLayout hostLayout;
        View lineView;
        ViewHolder(View root) {
            hostLayout = root.findViewById(R.id.episode_host_layout);
            lineView = root.findViewById(R.id.view_line);

        }
    }
}
