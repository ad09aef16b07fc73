/*
 * Hosts a two-page feedback screen. setupTabs builds a page for submitting feedback and a page
 * listing earlier feedback, then hands both to the pager base class. EventBus registration starts
 * in setupTabs and ends in onDestroy. A FeedbackSuccessEvent moves the pager to the list page and
 * reloads it. The tab indicator is drawn through PagerIndexHelper: onIndexDraw feeds it the title
 * geometry, and it calls back onConvert to paint a short rounded line.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.bird.R;
import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentFeedbackHost extends PagerHostFragment<FeedbackTitleView> implements View.OnClickListener, PagerIndexHelper.OnCovertCallback {

    private ViewHolder viewHolder4;

    private PagerIndexHelper indexHelper;
    private Paint paint;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_feedback_host;
    }

    @Override
    protected void setupTabs() {
        viewHolder4 = new ViewHolder(getView());
        viewHolder4.layoutBack.setOnClickListener(this);

        indexHelper = new PagerIndexHelper();
        // The list is cleared before the two pages are added, so a repeated setup leaves no
        // duplicated pages. Each PagerTag index matches the page's position, which
        // onFeedbackSuccessEvent relies on when it jumps to position 1.
        if (pagerFragments == null)
            pagerFragments = new ArrayList<>();
        pagerFragments.clear();

        pagerFragments.add(new FragmentFeedbackEdit());
        pagerFragments.add(new FragmentFeedbackReply());
        pagerFragments.get(0).setPagerTag(new PagerTag("反馈问题", 0));
        pagerFragments.get(1).setPagerTag(new PagerTag("我的反馈", 1));
        setPagerFragments(pagerFragments);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
    }

    /**
     * With no thread mode this runs on the posting thread, so the event must be posted from the
     * main thread because it drives the ViewPager. The instanceof check guards the cast if the
     * page at index 1 is not the reply list.
     */
    @Subscribe
    public void onFeedbackSuccessEvent(FeedbackSuccessEvent event) {
        viewHolder4.viewPager.setCurrentItem(1, true);
        if (pagerFragments.get(1) instanceof FragmentFeedbackReply) {
            ((FragmentFeedbackReply) pagerFragments.get(1)).reloadWithLoading();
        }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int count, float factor, int selectedIndex) {
        if (indexHelper != null) {
            indexHelper.setTitleScroller(scroller, canvas, count, factor);
            indexHelper.dispatchConvert(this);
        }
    }

    @Override
    public void onConvert(Canvas canvas, int startX, int topY, int endX, int bottomY) {
        // The Paint is built on the first indicator draw and then reused. density holds the pixel
        // size of 1 dp: at 3 px per dp the stroke is 6 px wide, the line spans 36 px and it is
        // lifted 9 px.
        if (paint == null) {
            density = DensityUtil.dp2px(1f);
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorRed));
            paint.setStrokeWidth(density * 2);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Short indicator line centred horizontally on the tab, raised by 3 units
        final int middleX = startX + (endX - startX) / 2;
        canvas.drawLine(middleX - density * 6, topY - density * 3, middleX + density * 6, bottomY - density * 3, paint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Context context, String source) {
        // This entry point has no movie attached, so it passes -1 and an empty name.
        launch(context, -1, "", source);
    }

    public static void launch(Context context, int movieId, String movieName, String source) {
        final Bundle bundle = new Bundle();
        bundle.putInt("movieId", movieId);
        bundle.putString("movieName", movieName);
        bundle.putString("source", source);
        CommonFragmentActivity.start(context, FragmentFeedbackHost.class, bundle);
    }

    static class ViewHolder {
        LinearLayout layoutBack;
        TextView title;
        RelativeLayout topLayout;
        HorizontalScrollView titleView;
        ViewPager viewPager;

        ViewHolder(View view) {
            layoutBack = view.findViewById(R.id.layout_back);
            title = view.findViewById(R.id.tv_title);
            topLayout = view.findViewById(R.id.layout_top);
            titleView = view.findViewById(R.id.title_view);
            viewPager = view.findViewById(R.id.view_pager);
        }
    }
}
