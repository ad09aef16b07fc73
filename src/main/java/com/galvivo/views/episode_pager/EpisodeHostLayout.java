/*
 * A pager host for episode pages that builds an EpisodeTitleView for each page tag and collapses
 * the open source rows whenever the page changes. The base PagerHostLayout holds the pagerLayouts
 * list and asks buildTitleView for titles. buildTitleView delegates to createTitleView, so a
 * subclass can return a different EpisodeTitleView without touching the base hook. On each page
 * selection, refreshPagers walks the pages and collapses every EpisodePagerLayout among them.
 */
package com.galvivo.views.episode_pager;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.galvivo.views.view_pager.PagerHostLayout;

public class EpisodeHostLayout extends PagerHostLayout {
    public EpisodeHostLayout(Context context) {
        super(context);
    }

    public EpisodeHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing beyond what the base class sets up.
     */
    @Override
    protected void initView() {

    }

    protected EpisodeTitleView createTitleView(PagerTag pagerTag, Object obj) {
        EpisodeTitleView pagerView = new EpisodeTitleView(getContext());
        pagerView.setPagerTag(pagerTag);
        return pagerView;
    }

    @Override
    protected PagerTitleView buildTitleView(PagerTag pagerTag, Object obj) {
        return this.createTitleView(pagerTag, obj);
    }

    @Override
    public int getLayoutId() {
        return R.layout.episode_host_layout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * After the base handles the selection, every page is collapsed so the newly shown page does
     * not start with a source row left open from another page.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        refreshPagers();
    }

    /**
     * Returns without effect if pagerLayouts has not been set yet, and skips any entry that is not
     * an EpisodePagerLayout.
     */
    public void refreshPagers() {
        if(pagerLayouts == null) {
            return;
        }
        for(int i=0; i<pagerLayouts.size(); i++) {
            if(pagerLayouts.get(i) instanceof EpisodePagerLayout) {
                ((EpisodePagerLayout)pagerLayouts.get(i)).collapseSources();
            }
        }
    }

}
