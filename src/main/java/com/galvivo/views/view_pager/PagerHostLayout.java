package com.galvivo.views.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.galvivo.base.BaseLayout;
import com.galvivo.views.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * A title strip (R.id.title_view) over a ViewPager (R.id.view_pager) whose pages are views, the
 * View counterpart of PagerHostFragment. The layout is inflated from the constructor, then initView
 * runs; subclasses hand their pages over with setPagerLayouts.
 */
public abstract class PagerHostLayout<T extends PagerTitleView> extends BaseLayout implements ViewPager.OnPageChangeListener,
        com.galvivo.views.fragment.PagerTitleScroller.OnIndexDrawListener,
        com.galvivo.views.fragment.PagerTitleScroller.OnTabClickListener<PagerTitleView> {

    public List<IPagerLayout> pagerLayouts;
    protected List<PagerTitleView> titleViews;
    protected PagerTitleScroller<PagerTitleView> titleScroller;
    protected int currentIndex;
    public int dpUnit = 1;

    private HorizontalScrollView tabContainer;
    private ViewPager viewPager;
    private LayoutAdapter pagerAdapter;

    public PagerHostLayout(Context context) {
        super(context);
    }

    public PagerHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public abstract int getLayoutId();

    /**
     * Runs from the constructor, after the strip and the pager are set up.
     */
    protected void initView() {
    }

    @Override
    protected void onViewInflated(View inflatedView) {
        dpUnit = density;
        titleViews = new ArrayList<>();
        tabContainer = findViewById(R.id.title_view);
        viewPager = findViewById(R.id.view_pager);
        titleScroller = new PagerTitleScroller<>(getContext());
        titleScroller.setOnTabClickListener(this);
        titleScroller.setOnIndexDrawListener(this);
        tabContainer.addView(titleScroller);
        tabContainer.setClipChildren(false);
        tabContainer.setClipToPadding(false);
        pagerAdapter = new LayoutAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        initView();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setPagerLayouts(List<IPagerLayout> pagerLayouts) {
        this.pagerLayouts = pagerLayouts;
        titleViews.clear();
        if (pagerLayouts == null || pagerLayouts.isEmpty()) {
            titleScroller.setTitleViews(titleViews);
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        for (IPagerLayout layout : pagerLayouts) {
            titleViews.add(buildTitleView(layout.getPagerTag(), layout));
        }
        titleScroller.setTitleViews(titleViews);
        pagerAdapter.notifyDataSetChanged();
        if (currentIndex >= pagerLayouts.size()) {
            currentIndex = 0;
        }
        viewPager.setCurrentItem(currentIndex, false);
        onPageSelected(currentIndex);
    }

    /**
     * Builds the tab of one page from the type argument T, which the direct subclass must name.
     */
    @SuppressWarnings("unchecked")
    protected PagerTitleView buildTitleView(PagerTag pagerTag, Object pager) {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
        PagerTitleView titleView;
        try {
            titleView = clazz.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        titleView.setPagerTag(pagerTag);
        titleView.setPager(pager);
        return titleView;
    }

    public void setCurrentTag(PagerTag pagerTag) {
        if (pagerTag == null || pagerLayouts == null) {
            return;
        }
        for (int i = 0; i < pagerLayouts.size(); i++) {
            if (pagerTag.name.equals(pagerLayouts.get(i).getPagerTag().name)) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onTabClick(PagerTitleView titleView) {
        for (int i = 0; i < pagerLayouts.size(); i++) {
            if (titleView.getPagerTag().name.equals(pagerLayouts.get(i).getPagerTag().name)) {
                viewPager.setCurrentItem(i, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (position < titleViews.size()) {
            titleViews.get(position).onScrolling(1 - positionOffset);
        }
        if (position + 1 < titleViews.size()) {
            titleViews.get(position + 1).onScrolling(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pagerLayouts == null || position >= pagerLayouts.size()) {
            return;
        }
        currentIndex = position;
        PagerTag selectedTag = pagerLayouts.get(position).getPagerTag();
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == position);
            titleViews.get(i).onPageSelected(i == position, selectedTag);
            pagerLayouts.get(i).setUserVisibleHint(i == position);
        }
        PagerTitleView current = titleViews.get(position);
        tabContainer.smoothScrollTo((int) current.getX() - 50 * dpUnit, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onIndexDraw(com.galvivo.views.fragment.PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels) {
        onDrawTitle((PagerTitleScroller) scroller, canvas, position, positionOffset, positionOffsetPixels);
    }

    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels) {
    }

    private class LayoutAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerLayouts == null ? 0 : pagerLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = pagerLayouts.get(position).getLayout();
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
