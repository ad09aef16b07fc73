/*
 * Hosts one DynamicCardPagerView per topic under a title strip of DynamicCardTitleView tabs.
 * setTopics builds the pages from the topic list. Each title draw passes through PagerIndexHelper,
 * which calls back into onConvert to paint the red indicator line under the current title. refresh
 * is forwarded to every page.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.galvivo.bird.R;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.view_pager.PagerTitleScroller;

import java.util.ArrayList;

public class DynamicCardHostView extends PagerHostLayout<DynamicCardTitleView> implements IRefreshInterface ,PagerIndexHelper.OnCovertCallback{
    public DynamicCardHostView(Context context) {
        super(context);
    }

    public DynamicCardHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicCardHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewHolder viewHolder;

    private ConfigIndexTopics topics;
    private PagerIndexHelper indexHelper;//指示器帮助器

    @Override
    protected void initView() {
        viewHolder = new ViewHolder(this);
        indexHelper = new PagerIndexHelper();
    }

    public void setTopics(ConfigIndexTopics topics) {
        this.topics = topics;
        // With null topics or a null list, the topics are still stored but the existing pages are
        // left as they are.
        if (this.topics == null || this.topics.getTopicList() == null) {
            return;
        }
        // Each call builds a new page list that replaces the previous pages.
        pagerLayouts = new ArrayList<>();
        for (int i = 0; i < this.topics.getTopicList().size(); i++) {
            DynamicCardPagerView pager_host_view = new DynamicCardPagerView(getContext());
            ConfigIndexTopics.TopicListBean tag = this.topics.getTopicList().get(i);
            // The topic name becomes the tab title, and the bean travels as the tag's obj, which
            // DynamicCardPagerView binds to its card.
            pager_host_view.setPagerTag(new PagerTag(tag.getName(), tag));
            pagerLayouts.add(pager_host_view);
        }

        setPagerLayouts(pagerLayouts);

    }




    @Override
    public void onDrawTitle(PagerTitleScroller scroller, Canvas canvas, int position, float percent, int asIndex) {
        super.onDrawTitle(scroller,canvas, position, percent, asIndex);
        // Hands the scroller, position and scroll percent to the helper, which then calls
        // onConvert with the indicator bounds.
        if (indexHelper != null) {
            indexHelper.setTitleScroller(scroller, canvas, position, percent);
            indexHelper.dispatchConvert(this);
        }
    }

    private Paint paint;

    /**
     * 在标题区域下方绘制红色指示线
     * @param canvas 画布
     * @param left   左边界
     * @param top    上边界
     * @param right  右边界
     * @param bottom 下边界
     */
    @Override
    public void onConvert(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint and dpUnit are built on the first draw, so dpUnit holds its value only after
        // the first onConvert.
        if (paint == null) {
            this.dpUnit = DensityUtil.dp2px(1);
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorRed));
            paint.setStrokeWidth(3 * dpUnit);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The line is 16 dp long horizontally, centred on the title, and both ends are raised 3
        // dp; it is horizontal only when top equals bottom.
        int cX = left + (right - left) / 2;
        canvas.drawLine(cX - 8 * dpUnit, top - 3 * dpUnit, cX + 8 * dpUnit, bottom - 3 * dpUnit, paint);
    }

    @Override
    public void refresh() {
        // Before setTopics has built pages, there is nothing to refresh.
        if (pagerLayouts == null) return;
        for (int i = 0; i < pagerLayouts.size(); i++) {
            ((DynamicCardPagerView) pagerLayouts.get(i)).refresh();
        }
    }


    /**
     * Looks up the title scroller and the pager by id in the inflated host layout.
     */
    static class ViewHolder {

        HorizontalScrollView scrollView;
        ViewPager viewPager;

        ViewHolder(View itemView) {
            scrollView = itemView.findViewById(R.id.title_view);
            viewPager = itemView.findViewById(R.id.view_pager);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dynamic_card_host_view;
    }
}
