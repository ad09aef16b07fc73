/*
 * Hosts the home screen's swipeable tabs: first one fixed discovery feed, then topic pages read
 * from global config, then one movie-list page per category from CategoryHelper. setupTabs builds
 * these fragments with consecutive positions and hands them to the pager base class, and
 * createTitleView supplies a HomeTitleView for each. When a page is selected, its HomePageData
 * color paints the background view, a TabColorChangeEvent reports whether that color is light, and
 * every title is recolored to match. While the tab strip draws, onIndexDraw feeds
 * PagerIndexHelper, which calls back onConvert to place the indicator bitmap.
 */
package com.galvivo.module.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvivo.ActivityTab;
import com.galvivo.TabHelper;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.event.TabColorChangeEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.ITabFragment;
import com.galvivo.module.feed.FragmentFeed;
import com.galvivo.module.feed.FragmentTopics;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespCategory;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.CategoryHelper;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.ColorUtils;
import com.galvivo.views.ChannelTabIndexView;
import com.galvivo.views.ImageColorDrawableView;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentHomeHost extends PagerHostFragment<PagerTitleView> implements View.OnClickListener,
        ITabFragment, PagerIndexHelper.OnCovertCallback {

    /**
     * Indicator stroke width in dp, multiplied by dpUnit to get pixels.
     */
    private static final int COORDINATE_SIZE = 4;

    /**
     * Created in setupTabs and replaced whenever tabs are rebuilt; every method that touches views
     * reads it, so those calls need setupTabs to have run.
     */
    private ViewHolder viewHolder3;
    private Bitmap indicatorBitmap; //底部索引图片
    private PagerIndexHelper indexHelper;//索引辅助类
    /**
     * Built lazily on the first onConvert and reused for every later draw.
     */
    private Paint paint;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_host;
    }

    /**
     * TAB 点击事件处理
     *
     * @param pagerTitleView
     */
    @Override
    public void onTabClick(PagerTitleView pagerTitleView) {
        // The cast assumes every title view came from createTitleView2.
        onTitleSelected((HomeTitleView) pagerTitleView);
    }

    @Override
    protected PagerTitleView createTitleView(PagerTag pagerTag, @Nullable Object extra) {
        return createTitleView2(pagerTag, extra);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inside ActivityTab the content is padded by the status bar height on top and the tab bar
        // height at the bottom. The colored view gets negative margins of the same sizes so it
        // still spans behind both bars; for example, 24 px of top padding gives a topMargin of
        // -24.
        if (getActivity() instanceof ActivityTab) {
            viewHolder3.contentLayout.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getContext()), 0, TabHelper.getTabBarHeight());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder3.colorfulView.getLayoutParams();
            params.topMargin = -viewHolder3.contentLayout.getPaddingTop();
            params.bottomMargin = -viewHolder3.contentLayout.getPaddingBottom();
            viewHolder3.colorfulView.setLayoutParams(params);
        }
    }

    @Override
    protected void setupTabs() {
        // Everything is rebuilt from scratch, so a repeat call from onTabEvent replaces the
        // bitmap, view holder, index helper and fragment list.
        indicatorBitmap = BitmapUtils.decodeResource(R.drawable.xml_index_tab_indicator);
        viewHolder3 = new ViewHolder(getRootView());
        viewHolder3.downloadButton.setOnClickListener(this);
        viewHolder3.historyButton.setOnClickListener(this);
        List<RespCategory> list = CategoryHelper.getInstance().getCategoriesByType(0, false);
        List<IPagerFragment> superLists = new ArrayList<>();
        IPagerFragment fixFragment = new FragmentFeed();
        // The feed page is always first, at position 0, with page type 0.
        fixFragment.setPagerTag(new PagerTag("发现", 0, new HomePageData(0, null)));
        superLists.add(fixFragment);
        // set up topic
        List<ConfigIndexTopics> topicses = GlobalConfig.getInstance().getList("config.index.topics.list", ConfigIndexTopics.class, null);
        int topicLen = 0;
        if (topicses != null && !topicses.isEmpty()) {
            for (int index = 0; index < topicses.size(); index++) {
                IPagerFragment personalFragment = new FragmentTopics();
                HomePageData pageData = new HomePageData(-1, null);
                pageData.data = topicses.get(index);
                // An empty color string falls back to 0xFF040420; a string that Color.parseColor
                // rejects leaves mainColor at its default of -1.
                if (!TextUtils.isEmpty(topicses.get(index).getTopicColor())) {
                    try {
                        pageData.mainColor = Color.parseColor(topicses.get(index).getTopicColor());
                    } catch (Exception e) {

                    }
                } else {
                    pageData.mainColor = 0xFF040420;
                }
                // topicLen is pre-incremented, so positions continue after the feed: topics take
                // 1, 2 and so on, and categories follow. With 2 topics and 3 categories the
                // positions run from 0 to 5.
                personalFragment.setPagerTag(new PagerTag(topicses.get(index).getTopicName(), ++topicLen, pageData));
                superLists.add(personalFragment);
            }
        }
        for (int t = 0; t < list.size(); t++) {
            IPagerFragment bangumiFragment = new FragmentMoviePager();
            // Category pages are type 1 and carry the category id as text, which
            // FragmentMoviePager parses back to an int.
            bangumiFragment.setPagerTag(new PagerTag(list.get(t).getName(), ++topicLen,
                    new HomePageData(1, "" + list.get(t).getId())));
            superLists.add(bangumiFragment);
        }
        indexHelper = new PagerIndexHelper();
        // The index view gets the total page count, with the feed and topics included.
        viewHolder3.tabIndexView.setMaxIndex(superLists.size());
        setPagerFragments(superLists);
    }

    protected HomeTitleView createTitleView2(PagerTag pagerTag, @Nullable Object extra) {
        HomeTitleView titleView = new HomeTitleView(getContext());
        titleView.setPagerTag(pagerTag);
        // Reads pagerFragments, so the last-item flag is right only once the fragment list is set.
        titleView.setLastItemFlag(pagerTag.position == pagerFragments.size() - 1);
        return titleView;
    }

    /**
     * 再次点击当前页的标题时，列表回到顶部
     *
     * @param homeTitleView
     */
    public void onTitleSelected(HomeTitleView homeTitleView) {
        // A match needs both the same title name and the current pager index, so tapping a
        // different tab skips the scroll and only switches pages below. The search stops at the
        // first match.
        for (int i = 0; i < pagerFragments.size(); i++) {
            if (homeTitleView.getPagerTag().name.equals(pagerFragments.get(i).getPagerTag().name)
                    && i == viewHolder3.viewPager.getCurrentItem()) {
                if (pagerFragments.get(i) instanceof BaseListFragment) {
                    ((BaseListFragment) pagerFragments.get(i)).listHolder.recyclerView.scrollToPosition(0);
                }
                // Movie pages also re-expand their search header through scrollToTop.
                if (pagerFragments.get(i) instanceof FragmentMoviePager) {
                    ((FragmentMoviePager) pagerFragments.get(i)).scrollToTop();
                }
                break;
            }
        }
        // Always forwarded so the base class still handles the tab switch.
        super.onTabClick(homeTitleView);
    }

    @Override
    public void onUserEvent(UserEvent event) {
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent ifs, and each id opens its own page.
        if (v.getId() == R.id.iv_history) {
            FragmentRecord.start(getContext());
        }
        if (v.getId() == R.id.iv_download) {
            DownloadPlayerCenter.openDownloadPage(getContext());
        }
    }

    /**
     * draw on Tabbar view
     *
     * @param pagerTitleScroller
     * @param canvas
     * @param itemIndex
     * @param itemTextWidth
     * @param boxHeight
     */
    @Override
    public void onIndexDraw(PagerTitleScroller pagerTitleScroller, Canvas canvas, int itemIndex, float itemTextWidth, int boxHeight) {
        // indexHelper is null until setupTabs runs, so any earlier draw skips the indicator.
        if (indexHelper != null) {
            indexHelper.setTitleScroller(pagerTitleScroller, canvas, itemIndex, itemTextWidth);
            indexHelper.dispatchConvert(this);
        }
    }

    @Override
    protected boolean isSmoothScrollEnabled() {
        return false;
    }

    @Override
    public void onTabEvent(TabEvent event) {
        // Type 1 rebuilds all tabs from the current config and categories; other types are
        // ignored.
        if (event.type == 1) {
            setupTabs();
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        viewHolder3.tabIndexView.setCurrentIndex(position);
        try {
            if (!CollectionUtil.isEmpty(pagerFragments)) {
                // obj is cast to HomePageData; every page built in setupTabs carries one.
                HomePageData homePageData = (HomePageData) pagerFragments.get(position).getPagerTag().obj;
                if (homePageData != null) {
                    viewHolder3.colorfulView.setColorDrawable(homePageData.mainColor);
                    // set style
                    boolean isLight = ColorUtils.isLightColor(homePageData.mainColor);
                    EventBus.getDefault().post(new TabColorChangeEvent(isLight));
                    // set TabItem color
                    ViewGroup viewGroup = (ViewGroup) viewHolder3.titleScrollView.getChildAt(0);
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        if (isLight) {
                            ((HomeTitleView) viewGroup.getChildAt(i)).setSelectColor(Color.WHITE, 0xFFA3A6B6);
                        } else {
                            ((HomeTitleView) viewGroup.getChildAt(i)).setSelectColor(Color.BLACK, 0xFF333333);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * 重新绘制索引条
     *
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    public void onConvert(Canvas canvas, int left, int top, int right, int bottom) {
        // Color, stroke width and round cap are set only once, on creation.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorRed));
            paint.setStrokeWidth(COORDINATE_SIZE * dpUnit);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Moves left to the horizontal center of the item. For example, 100 and 160 give 130. The
        // bitmap is then drawn 14 * dpUnit left of and 13 * dpUnit above that point.
        left += (right - left) / 2;
        // Nothing is drawn when no indicator bitmap was decoded.
        if (indicatorBitmap != null) {
            canvas.drawBitmap(indicatorBitmap, left - 14 * dpUnit, top - 13 * dpUnit, paint);
        }
    }

    /**
     * Views are looked up by id from the fragment root, so these ids need to exist in
     * fragment_home_host.
     */
    static class ViewHolder {
        ImageColorDrawableView colorfulView;
        HorizontalScrollView titleScrollView;
        ChannelTabIndexView tabIndexView;
        RelativeLayout titleLayout;
        ViewPager viewPager;
        ImageView historyButton;
        ImageView downloadButton;
        RelativeLayout contentLayout;

        ViewHolder(View view) {
            colorfulView = view.findViewById(R.id.colorful_view);
            titleScrollView = view.findViewById(R.id.title_view);
            tabIndexView = view.findViewById(R.id.tab_index_view);
            titleLayout = view.findViewById(R.id.layout_title);
            viewPager = view.findViewById(R.id.view_pager);
            historyButton = view.findViewById(R.id.iv_history);
            downloadButton = view.findViewById(R.id.iv_download);
            contentLayout = view.findViewById(R.id.layout_host_content);
        }
    }
}
