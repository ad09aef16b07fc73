/*
 * Hosts a ViewPager of pages under a horizontal strip of title tabs and keeps the two in step.
 * initViews builds the strip, adapter and listeners, then calls setupTabs. setPagerFragments makes
 * one title view per page in the same order, so titleViews and pagerFragments share indices from
 * then on. Pager scrolls set each title's highlight fraction and page selection marks one title
 * and scrolls the strip to it. Tab clicks and selectTag find pages by PagerTag name.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.R;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.utils.utils.TypeUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment implements ViewPager.OnPageChangeListener, PagerTitleScroller.OnIndexDrawListener, PagerTitleScroller.OnTabClickListener<T> {

    static class ViewHolder {
        HorizontalScrollView tabContainer;
        ViewPager viewPager;

        ViewHolder(View rootView) {
            tabContainer = rootView.findViewById(R.id.title_view);
            viewPager = rootView.findViewById(R.id.view_pager);
        }
    }

    private ViewHolder viewHolder;
    protected int currentIndex;
    protected List<T> titleViews = new ArrayList<T>();
    /**
     * Pixels per dp; it stays 1 until initViews sets it.
     */
    public int dpUnit = 1;
    private PagerFragmentAdapter pagerAdapter;
    protected PagerTitleScroller<T> titleScroller;
    protected List<IPagerFragment> pagerFragments = new ArrayList<>();


    @Override
    public int getLayoutResId() {
        return R.layout.pager_host_fragment;
    }


    protected abstract void setupTabs();

    @Override
    public void initViews() {
        dpUnit = DensityUtil.dp2px(1.0F);
        viewHolder = new ViewHolder(getRootView());
        titleScroller = new PagerTitleScroller<>(getActivity());
        pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager());
        viewHolder.viewPager.setOnPageChangeListener(this);
        titleScroller.setOnTabClickListener(this);
        titleScroller.setOnIndexDrawListener(this);
        // The adapter, strip and listeners must exist before setupTabs, since setPagerFragments
        // uses the strip and adapter without checks.
        viewHolder.viewPager.setAdapter(pagerAdapter);
        viewHolder.tabContainer.addView(titleScroller);
        viewHolder.tabContainer.setClipChildren(false);
        viewHolder.tabContainer.setClipToPadding(false);
        setupTabs();
    }


    /**
     * With repeated names the last match wins. isSmoothScrollEnabled returns true here, so every
     * tap animates; with it off, a jump past a neighbour is instant: from page 0, tapping page 3
     * gives 3 > 1, so no animation.
     */
    @Override
    public void onTabClick(T titleView) {
        int size = pagerFragments.size();
        for (int i = 0; i < size; i++) {
            if (titleView.getPagerTag().name.equals(pagerFragments.get(i).getPagerTag().name)) {
                boolean usePerformScroll = Math.abs(i - viewHolder.viewPager.getCurrentItem()) > 1;
                if (!isSmoothScrollEnabled()) {
                    viewHolder.viewPager.setCurrentItem(i, !usePerformScroll);
                } else {
                    viewHolder.viewPager.setCurrentItem(i, true);
                }
            }
        }
    }


    protected boolean isSmoothScrollEnabled() {
        return true;
    }

    private int scrollState;

    @Override
    public void onPageScrollStateChanged(int state) {
        DLog.debug("onPageScrolled state=" + state);
        this.scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int nextPosition = position + 1;
        // The title at position gets 1 minus the offset and the next title gets the offset:
        // position 2 at offset 0.25 gives 0.75 and 0.25.
        titleViews.get(position).onScrolling(1 - positionOffset);
        if (nextPosition < titleViews.size()) {
            titleViews.get(nextPosition).onScrolling(positionOffset);
        }
        dispatchScrollIdle(positionOffset);
    }

    private void dispatchScrollIdle(float positionOffset) {
        // An offset of exactly 0 means the pager is at rest; titles are then reset to 1 for
        // currentIndex and 0 for the rest, clearing leftover fractions.
        if (positionOffset == 0) {
            titleViews.get(currentIndex).onScrolling(1f);
            for (int i = 0; i < titleViews.size(); i++) {
                if (currentIndex == i) {
                    continue;
                }
                titleViews.get(i).onScrolling(0f);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        PagerTitleView currentTitleView = titleViews.get(position);
        // The loop counts pagerFragments but indexes titleViews, so both lists must be the same
        // length; every title first hears false with the selected page's tag.
        int size = pagerFragments.size();
        for (int i = 0; i < size; i++) {
            titleViews.get(i).setSelected(false);
            titleViews.get(i).onPageSelected(false, pagerFragments.get(position).getPagerTag());
        }
        currentTitleView.setSelected(true);
        currentTitleView.onPageSelected(true, pagerFragments.get(position).getPagerTag());
        for (int i = 0; i < pagerFragments.size(); i++) {
            if (currentTitleView.getPagerTag().name.equals(pagerFragments.get(i).getPagerTag().name)) {
                // Scrolling to the title's x plus a negative offset leaves the title that far in
                // from the strip's left edge.
                viewHolder.tabContainer.smoothScrollTo((int) currentTitleView.getX() + getScrollOffset(), 0);
            }
        }
    }

    public int getScrollOffset() {
        // At 3 pixels per dp this is -150 pixels, so the selected title lands 50 dp in from the
        // left edge.
        return (-50) * dpUnit;
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels) {

    }

    public IPagerFragment getCurrentPagerFragment() {
        // An out-of-range index is reset to 0; an empty list throws here.
        if (currentIndex < pagerFragments.size()) {
            return pagerFragments.get(currentIndex);
        } else {
            currentIndex = 0;
            return pagerFragments.get(0);
        }
    }

    public void selectTag(PagerTag pagerTag) {
        if (pagerTag == null) {
            return;
        }
        for (int i = 0; i < pagerFragments.size(); i++) {
            if (pagerTag.name.equals(pagerFragments.get(i).getPagerTag().name)) {
                // Jumps without animation; a name with no match changes nothing.
                viewHolder.viewPager.setCurrentItem(i, false);
            }
        }
    }

    public void setPagerFragments(List<IPagerFragment> pagerFragments) {
        this.pagerFragments = pagerFragments;
        // A null or empty list is stored, but titles, strip and adapter keep their old content.
        if (this.pagerFragments == null || this.pagerFragments.isEmpty()) {
            return;
        }
        titleViews.clear();
        for(IPagerFragment fragment : this.pagerFragments){
            titleViews.add(createTitleView(fragment.getPagerTag(),fragment));
        }
        titleScroller.setTitleViews(titleViews);
        pagerAdapter.setFragments(this.pagerFragments);
        pagerAdapter.notifyDataSetChanged();
        // Selects currentIndex again to mark the new titles, so it must fit inside the new list.
        onPageSelected(currentIndex);
    }

    @SuppressWarnings("unchecked")
    protected T createTitleView(PagerTag pagerTag, Object pager){
        // Works only when the runtime class directly extends this one with a concrete type
        // argument, as in extends PagerHostFragment<SomeTitleView>; otherwise a cast fails, and a
        // subclass can override this method.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
        PagerTitleView titleView = (PagerTitleView) TypeUtils.newInstance(clazz,getContext());
        titleView.setPagerTag(pagerTag);
        titleView.setPager(pager);
        return (T) titleView;
    }
}
