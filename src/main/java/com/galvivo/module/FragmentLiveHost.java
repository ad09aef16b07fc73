/*
 * Hosts the live section as a pager with a fixed first tab followed by one tab per cached room
 * category. When the category cache is empty, a refresh is started and the tabs are rebuilt when a
 * type 1 tab event arrives. The title strip's indicator is drawn through a PagerIndexHelper, which
 * calls back onConvert with each title's bounds. onConvert draws a bitmap positioned from the
 * title's centre and top.
 */
package com.galvivo.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.bird.R;
import com.galvivo.event.TabEvent;
import com.galvivo.module.live.FragmentLiveHome;
import com.galvivo.module.live.FragmentLivePager;
import com.galvivo.module.live.LiveTitleView;
import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.RoomCategoryHelper;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;
import java.util.List;

public class FragmentLiveHost extends PagerHostFragment<LiveTitleView>
        implements ITabFragment, PagerIndexHelper.OnCovertCallback {

    private PagerIndexHelper indexHelper;

    private Paint paint;

    private Bitmap indicatorBitmap;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Decoded once per view creation and reused by every onConvert draw; if decoding yields
        // null, no indicator is drawn.
        indicatorBitmap = BitmapUtils.decodeResource(R.drawable.xml_index_tab_indicator);
        if (getActivity() instanceof ActivityTab) {
            view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
        }
    }

    @Override
    protected void setupTabs() {
        List<IPagerFragment> fragments = new ArrayList<>();
        IPagerFragment fragment;
        fragment = new FragmentLiveHome();
        fragment.setPagerTag(new PagerTag("推荐", 0));
        fragments.add(fragment);
        // Tab positions follow list order: the first tab is 0 and the categories take 1 to n, each
        // tagged with its id as a string. For example, a second category with id 7 gets position 2
        // and tag "7".
        List<RespRoomCategory> categories = RoomCategoryHelper.getInstance().getCachedCategories();
        if (categories == null) {
            // Loaded once; the tabs are set up again on the TabEvent(1) that follows.
            RoomCategoryHelper.getInstance().refreshCategories();
        }
        int position = 0;
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                position++;
                fragment = new FragmentLivePager();
                fragment.setPagerTag(new PagerTag(categories.get(i).getName(), position, String.valueOf(categories.get(i).getId())));
                fragments.add(fragment);
            }
        }
        setPagerFragments(fragments);
        // Created only after the tabs are set, so onIndexDraw draws nothing before then.
        indexHelper = new PagerIndexHelper();
    }

    @Override
    public void onIndexDraw(PagerTitleScroller pagerTitleScroller, Canvas canvas,
                            int mSubPerHeight, float yBaseLine, int mSubPerOffset) {
        if (indexHelper != null) {
            // Hands the scroller geometry to the helper, which then calls onConvert on this
            // fragment.
            indexHelper.setTitleScroller(pagerTitleScroller, canvas, mSubPerHeight, yBaseLine);
            indexHelper.dispatchConvert(this);
        }
    }

    @Override
    public void onConvert(Canvas canvas, int left,
                          int top, int right,
                          int bottom) {

        // The paint is built on the first draw and reused after that.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorRed));
            paint.setStrokeWidth(dpUnit * 4);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Horizontal centre of the title bounds: left 100 and right 220 give startX 160.
        int startX = left + ((right - left) / 2);

        if (indicatorBitmap != null) {
            // Offsets are scaled by dpUnit: 14 left of centre and 18 above top, so with dpUnit
            // at 3 the bitmap sits 42 px left and 54 px up.
            canvas.drawBitmap(indicatorBitmap, startX - 14 * dpUnit, top - 18 *
                    dpUnit, paint);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_host;
    }

    @Override
    public void onTabEvent(TabEvent tabEvent) {
        // Type 1: categories were loaded.
        if (tabEvent.type == 1 && getRootView() != null) {
            // Rebuilt only once a root view exists; without one the event is ignored.
            setupTabs();
        }
    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public boolean isCacheable() {
        // Always false, whatever the pager state.
        return false;
    }
}
