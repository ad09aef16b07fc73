/*
 * Hosts the four-page discovery pager. setupTabs builds the list fragments in order, tags each
 * with a label and an integer, and hands them to the base host. onViewCreated pads the root for
 * the status bar and tab bar and keeps all pages alive. Drawing the indicator runs in two steps:
 * onIndexDraw gives the scroller state to PagerIndexHelper, which calls back onConvert with a
 * rectangle, and onConvert draws the indicator bitmap centred above it.
 */
package com.galvivo.module.find;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.bird.R;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

/**
 * 发现
 */
public class FragmentFindHost extends PagerHostFragment<FindTitleView> implements PagerIndexHelper.OnCovertCallback {

    /**
     * Decoded in onViewCreated; onConvert draws nothing while this is null.
     */
    private Bitmap indicatorBitmap;
    /**
     * Built on the first onConvert call and reused for later draws.
     */
    private Paint paint;
    /**
     * Null until setupTabs runs; until then onIndexDraw ignores draw requests.
     */
    private PagerIndexHelper indexHelper;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        indicatorBitmap = BitmapUtils.decodeResource(R.drawable.xml_find_tab_indicator);
        if (getActivity() instanceof ActivityTab) {
            // Padding is applied only inside ActivityTab: the status bar height on top and the tab
            // bar height at the bottom.
            view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
        }

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // With four pages, a limit of 4 keeps every page in memory, so switching tabs does not
        // rebuild a list.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    protected void setupTabs() {
        pagerFragments = new ArrayList<>();
        pagerFragments.add(new FragmentFindNewstPagerList());
        pagerFragments.add(new FragmentFindRecommendPagerList());
        pagerFragments.add(new FragmentFindHotPagerList());
        pagerFragments.add(new FragmentFindRandomPagerList());

        pagerFragments.get(0).setPagerTag(new PagerTag("新片", 0));
        // The integer in each tag does not follow page order: the second page gets 2 and the third
        // gets 1.
        pagerFragments.get(1).setPagerTag(new PagerTag("热点", 2));
        pagerFragments.get(2).setPagerTag(new PagerTag("排行", 1));
        pagerFragments.get(3).setPagerTag(new PagerTag("发现", 3));

        indexHelper = new PagerIndexHelper();
        setPagerFragments(pagerFragments);

        // The call is posted to the view, so showFirstPage runs after the current message.
        // getView() must already be non-null here.
        getView().post(() -> showFirstPage());
    }

    /**
     * Only the first page gets a forced visible hint. That hint starts its first load; the other
     * pages load when the pager makes them visible.
     */
    private void showFirstPage() {
        ((PagerListFragment) pagerFragments.get(0)).setUserVisibleHint(true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_find_host;
    }

    @Override
    public void onIndexDraw(PagerTitleScroller pagerTitleScroller, Canvas canvas, int index, float offset, int mode) {
        if (indexHelper != null) {
            indexHelper.setTitleScroller(pagerTitleScroller, canvas, index, offset);
            indexHelper.dispatchConvert(this);
        }
    }

    @Override
    public void onConvert(Canvas canvas, int l, int t, int r, int b) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorRed));
            paint.setStrokeWidth(24 * dpUnit);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        // This is the midpoint of the span, e.g. l=100, r=300 gives 200. The bitmap sits
        // 33*dpUnit left of it and 34*dpUnit above t.
        int mCenterX = (r - l) / 2 + l;
        // If the decode failed, the strip is drawn with no indicator.
        if (indicatorBitmap != null)
            canvas.drawBitmap(indicatorBitmap, mCenterX - 33 * dpUnit, t - 34 * dpUnit, paint);
    }
}
