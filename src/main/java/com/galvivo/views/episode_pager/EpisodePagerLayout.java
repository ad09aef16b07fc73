/*
 * One page of the episode pager, made of a horizontally scrolling row of EpisodeItemViewHolder
 * buttons (one per episode group from the page tag's map) and a second row of SourceItemViewHolder
 * buttons for one episode's sources. selectedPath is the state shared by both rows: it decides
 * which episode item and which source look selected, and where the next-group and next-source
 * searches start. Opening or closing the source row resizes the host's view pager in animateHeight
 * and reports the change to the OnEpisodeItemListener. If setHostLayout has not been called,
 * animateHeight does nothing. onViewInflated must run before items are populated, because it
 * creates itemHolders.
 */
package com.galvivo.views.episode_pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.GlobalApp;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EpisodePagerLayout extends PagerLayout {

    private LinearLayout contentLayout, sourcesLayout;
    private HorizontalScrollView topScroll;
    /**
     * Each inner list holds the videos of one episode, in the map's key order.
     */
    private List<List<DramaVideosBean>> sourceGroups;
    /**
     * In the same order as sourceGroups and as the views in contentLayout; the indices from
     * getCurrentSelectedItemIndex point into this list.
     */
    private List<EpisodeItemViewHolder> itemHolders;
    public boolean selectionEnabled = false;
    public OnEpisodeItemListener itemListener;
    /**
     * Path of the current video; items and sources are matched against it with equals.
     */
    private String selectedPath;
    private EpisodeHostLayout hostLayout;
    /**
     * The running resize animation, cancelled before a new one starts so that two animations never
     * drive the view pager height at once.
     */
    private ValueAnimator heightAnimator;

    public EpisodePagerLayout(Context context) {
        super(context);
    }

    public EpisodePagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodePagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the content, top-scroll and sources views and creates itemHolders, which populateItems
     * and the selection methods use.
     */
    @Override
    protected void onViewInflated(View view) {
        contentLayout = findViewById(R.id.layout_content);
        topScroll = findViewById(R.id.layout_top);
        sourcesLayout = findViewById(R.id.layout_sources);
        itemHolders = new ArrayList<>();
    }

    /**
     * Rebuilds the row from scratch: the old views and holders are dropped, then one holder per
     * group is created, bound and added in order.
     */
    private void populateItems(List<List<DramaVideosBean>> sourceGroups) {
        this.sourceGroups = sourceGroups;
        contentLayout.removeAllViews();
        itemHolders.clear();
        EpisodeItemViewHolder itemHolder;
        for (int i = 0; i < this.sourceGroups.size(); i++) {
            itemHolder = new EpisodeItemViewHolder(this);
            itemHolder.bindVideos(this.sourceGroups.get(i));
            itemHolders.add(itemHolder);
            contentLayout.addView(itemHolder.itemView);
        }
    }

    /**
     * Groups follow the map's key iteration order; for the TreeMap built by MovieEpisodeCardImpl
     * that is sorted key order.
     */
    public void setDataSets(Map<String, List<DramaVideosBean>> dramaMap){
        List<List<DramaVideosBean>> sourceGroups = new ArrayList<>();
        for(String s: dramaMap.keySet()) {
            sourceGroups.add(dramaMap.get(s));
        }
        populateItems(sourceGroups);
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        setDataSets((Map<String, List<DramaVideosBean>>)pagerTag.obj);
    }
    /**
     * Clears only the look of each item; selectedPath is kept.
     */
    public void clearSelection() {
        for (int i = 0; i < itemHolders.size(); i++) {
            itemHolders.get(i).updateState(false);
        }
    }

    /**
     * An item is selected when any of its videos has exactly this path, and every other item is
     * cleared.
     */
    public void setSelectedVideo(String path) {
        selectedPath = path;
        boolean selected;
        for (int i = 0; i < itemHolders.size(); i++) {
            selected = false;
            for(int j=0; j<itemHolders.get(i).videos.size(); j++) {
                if(itemHolders.get(i).videos.get(j).getPath().equals(path)) {
                    selected = true;
                    break;
                }
            }
            itemHolders.get(i).updateState(selected);
        }
    }

    /**
     * Returns the index of the first item with a video whose path equals selectedPath, or -1 when
     * none matches (including when selectedPath is null).
     */
    public int getCurrentSelectedItemIndex() {
        for (int i = 0; i < itemHolders.size(); i++) {
            for(int j=0; j<itemHolders.get(i).videos.size(); j++) {
                if(itemHolders.get(i).videos.get(j).getPath().equals(selectedPath)) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * Taps the item after the first selected one, which plays that episode through the normal
     * click path, then scrolls it to the row start. Returns false when nothing is selected or the
     * selected item is last, e.g. item 9 of 10. The tap is subject to onClick's 200 ms debounce.
     */
    public boolean selectNextGroup() {
        for (int i = 0; i < itemHolders.size(); i++) {
            if(itemHolders.get(i).isSelected()) {
                if(i+1 < itemHolders.size()) {
                    itemHolders.get(i+1).onClick(itemHolders.get(i+1).itemView);
                    topScroll.smoothScrollTo((int) itemHolders.get(i+1).itemView.getX(), 0);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Inside the selected item, marks the current source unplayable and switches to the first
     * other source still flagged playable, in list order. Example: sources A (current), B
     * (unplayable), C (playable) leads to A being flagged unplayable and C being selected. Returns
     * false when no such source exists.
     */
    public boolean selectNextPlayable() {
        for (int i = 0; i < itemHolders.size(); i++) {
            if(itemHolders.get(i).isSelected()) {
                for(int j=0; j<itemHolders.get(i).videos.size(); j++) {
                     if(TextUtils.equals(selectedPath, itemHolders.get(i).videos.get(j).getPath())) {
                         itemHolders.get(i).videos.get(j).setPlayable(false);
                    } else if (itemHolders.get(i).videos.get(j).isPlayable()){
                        selectedPath = itemHolders.get(i).videos.get(j).getPath();
                         selectVideo(itemHolders.get(i).videos.get(j));
                         return true;
                     }
                }
            }
        }
        return false;
    }

    /**
     * Opens the source row and fills it with one button per video. Each video's selected flag is
     * reset first, so only the one matching selectedPath shows as selected. Each button is the
     * source-row height minus 18 × density tall and has a left margin of 16 × density.
     */
    public void populateSources(List<DramaVideosBean> videoSources) {
        animateHeight(videoSources.size(), true);
        sourcesLayout.removeAllViews();
        SourceItemViewHolder itemHolder;
        for (int i = 0; i < videoSources.size(); i++) {
            itemHolder = new SourceItemViewHolder(this);
            videoSources.get(i).setSelected(TextUtils.equals(selectedPath, videoSources.get(i).getPath()));
            itemHolder.bind(videoSources.get(i), i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) GlobalApp.getDimension(R.dimen.episode_item_height_source)-density*18);
            lp.leftMargin = density * 16;
            lp.gravity = Gravity.CENTER_VERTICAL;
            sourcesLayout.addView(itemHolder.getItemView(), lp);

        }
    }

    public void setSelectionEnable(boolean enable){
        this.selectionEnabled = enable;
    }

    @Override
    public int getLayoutId(){
        return R.layout.episode_layout;
    }

    public void setOnEpisodeItemListener(OnEpisodeItemListener listener){
        this.itemListener = listener;
    }


    /**
     * Stores the path, refreshes every item's look from it, then reports the video; reporting also
     * collapses the source row.
     */
    public void selectVideo(DramaVideosBean dramaVideosBean) {
        selectedPath = dramaVideosBean.getPath();
        dramaVideosBean.setSelected(true);
        setSelectedVideo(selectedPath);
        notifyVideoClicked(dramaVideosBean);
    }

    /**
     * Collapses the source row first, then hands the video to the listener if one is set.
     */
    public void notifyVideoClicked(DramaVideosBean dramaVideosBean) {
        animateHeight(0, false);
        if (itemListener != null) {
            itemListener.onVideoSelected(dramaVideosBean);
        }
    }

    public  void setHostLayout(EpisodeHostLayout hostLayout){
        this.hostLayout = hostLayout;
    }

    /**
     * True while the source row is open. It is set at the start of animateHeight, before the
     * height animation finishes.
     */
    private boolean sourceExpanded = false;

    public boolean isSourceExpanded() {
        return sourceExpanded;
    }

    private boolean sourceEnabled = false;
    public boolean isSourceEnabled() {
        return sourceEnabled;
    }

    public void setSourceEnable(boolean sourceEnable) {
        this.sourceEnabled = sourceEnable;
    }

    /**
     * The target height is the episode row height, plus the source row height when expanding. The
     * animation starts from the view pager's current measured height, so an interrupted animation
     * carries on from where it stopped. After collapsing, the selected item's state is reapplied
     * so its indicator switches from the triangle back to the pull-down icon. Without a host,
     * nothing changes and sourceExpanded keeps its old value.
     */
    private void animateHeight(int sourceCout, boolean expand) {
        if(hostLayout == null) {
            return;
        }
        sourceExpanded = expand;
        int totalHeight = (int) GlobalApp.getDimension(R.dimen.episode_item_height);
        if(expand) {
            totalHeight = (int) (totalHeight + GlobalApp.getDimension(R.dimen.episode_item_height_source));
        }
        View viewPager = hostLayout.getViewPager();
        if(heightAnimator != null) {
            heightAnimator.cancel();
        }
        heightAnimator = AnimUtils.animateHeight(viewPager, viewPager.getMeasuredHeight(), totalHeight, null);
        if(itemListener != null) {
            itemListener.onExpandChanged(expand);
        }
        if(!expand) {
            int selectedIndex = getCurrentSelectedItemIndex();
            if(selectedIndex > -1) {
                itemHolders.get(selectedIndex).updateState(itemHolders.get(selectedIndex).selected);
            }
        }
    }

    public void collapseSources() {
        animateHeight(0, false);
    }

    /**
     * Index 0 already sits at the row start, so only later items scroll. Posting waits for layout
     * so that getX returns the item's real position.
     */
    public void scrollToSelected() {
        int selectedIndex = getCurrentSelectedItemIndex();
        if(selectedIndex>0) {
            topScroll.post(() -> scrollToItem(selectedIndex));
        }
    }
    private void scrollToItem(int position) {
        topScroll.smoothScrollTo((int) itemHolders.get(position).itemView.getX(), 0);
    }

    /**
     * Callbacks for a chosen video and for the source row opening or closing.
     */
    public interface OnEpisodeItemListener {
        void onVideoSelected(DramaVideosBean dramaVideosBean);
        void onExpandChanged(boolean expanded);
    }
}
