/*
 * Abstract base for an activity that pages fragments in a ViewPager under a title scroller. It
 * acts as page-change, index-draw and tab-click listener, and keeps title views, pager fragments
 * and a current position that starts at 1.
 */
package com.galvivo.base;

import android.support.v4.view.ViewPager;

import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerHostActivity<T extends PagerTitleView>
        extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        PagerTitleScroller.OnIndexDrawListener, PagerTitleScroller.OnTabClickListener<T> {

    static class ViewHolder {

    }

    protected List<T> titleViews = new ArrayList<T>();

    protected List<IPagerFragment> pagerFragments = new ArrayList<IPagerFragment>();

    public int currentPosition = 1;
}
