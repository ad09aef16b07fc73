package com.galvivo.views.carousel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.views.ScrollCtrlViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of cards built by an InfiniteCarouseAdapter. With loop it wraps around from the last
 * page to the first; with auto play it moves on by itself every interval ms. A row of dots shows
 * the current page unless the indicator is turned off.
 */
public class InfiniteCarouseView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_INTERVAL = 5000;
    private static final int LOOP_PAGES = 10000;

    private final ScrollCtrlViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CardItemData> items = new ArrayList<>();
    private InfiniteCarouseAdapter carouseAdapter;
    private boolean loop;
    private boolean autoPlay;
    private boolean indicatorEnabled = true;
    private boolean largeStyle;
    private int interval = DEFAULT_INTERVAL;
    private float pageScale = 1f;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = pagerAdapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < count ? next : 0, next < count);
            }
            scheduleAutoPlay();
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            if (items.isEmpty()) {
                return 0;
            }
            return loop && items.size() > 1 ? items.size() * LOOP_PAGES : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final CardItemData item = items.get(position % items.size());
            ICardItemView cardView = carouseAdapter.createItemView(item);
            cardView.bindData(item);
            View view = cardView.getView();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    carouseAdapter.onItemClick(item.position, item.data);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public InfiniteCarouseView(Context context) {
        this(context, null);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ScrollCtrlViewPager(context);
        viewPager.setClipToPadding(false);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
    }

    private int dp(int value) {
        return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
    }

    public ScrollCtrlViewPager getViewPager() {
        return viewPager;
    }

    public void setCarouseAdapter(InfiniteCarouseAdapter carouseAdapter) {
        this.carouseAdapter = carouseAdapter;
    }

    /**
     * intervalMs is the auto play pause; 0 or less keeps the default.
     */
    public void setData(List<Object> data, int intervalMs) {
        this.interval = intervalMs > 0 ? intervalMs : DEFAULT_INTERVAL;
        items.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CardItemData item = new CardItemData(data.get(i));
                item.setPosition(i);
                items.add(item);
            }
        }
        viewPager.setAdapter(pagerAdapter);
        int start = pagerAdapter.getCount() > items.size() ? items.size() * (LOOP_PAGES / 2) : 0;
        viewPager.setCurrentItem(start, false);
        buildIndicator();
        if (!items.isEmpty()) {
            onPageSelected(start);
        }
        scheduleAutoPlay();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        scheduleAutoPlay();
    }

    public void setIndicatorEnabled(boolean enabled) {
        this.indicatorEnabled = enabled;
        indicator.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setTouchScrollable(boolean scrollable) {
        viewPager.setNoScroll(!scrollable);
    }

    /**
     * The large style shows each page at full width; the normal one leaves a margin on both sides.
     */
    public void setLargeStyle(boolean largeStyle) {
        this.largeStyle = largeStyle;
        int padding = largeStyle ? 0 : dp(12);
        setPagePadding(padding);
    }

    public void setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
    }

    public void setPagePadding(int padding) {
        viewPager.setPadding(padding, 0, padding, 0);
    }

    /**
     * Pages beside the current one are drawn scaled down to this factor.
     */
    public void setPageScale(float scale) {
        this.pageScale = scale;
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int width = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                float offset = width > 0 ? (page.getLeft() - viewPager.getScrollX() - viewPager.getPaddingLeft()) / (float) width : position;
                float factor = Math.max(pageScale, 1 - Math.abs(offset) * (1 - pageScale));
                page.setScaleX(factor);
                page.setScaleY(factor);
            }
        });
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (items.size() <= 1) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
        indicator.setVisibility(indicatorEnabled ? VISIBLE : GONE);
    }

    private void scheduleAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && items.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoPlayTask, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (items.isEmpty()) {
            return;
        }
        int index = position % items.size();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
        if (carouseAdapter != null) {
            carouseAdapter.onPageSelected(this, items.get(index));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            handler.removeCallbacks(autoPlayTask);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            scheduleAutoPlay();
        }
    }
}
