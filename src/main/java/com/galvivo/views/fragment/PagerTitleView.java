package com.galvivo.views.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One tab of a pager title strip. The layout of getLayoutId is inflated into this view and
 * initView runs from the constructor, so subclass fields set there must have no initialisers.
 */
public abstract class PagerTitleView extends FrameLayout {

    /** Pixels per dp. */
    protected int DP;
    private PagerTag pagerTag;
    private Object pager;

    public PagerTitleView(Context context) {
        super(context);
        DP = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
    }

    protected abstract void initView();

    protected abstract void onSetPagerTag(PagerTag pagerTag);

    protected abstract int getLayoutId();

    public void onPageSelected(Boolean selected, PagerTag pagerTag) {
    }

    /**
     * percent runs from 0 (away) to 1 (fully on this tab).
     */
    public void onScrolling(float percent) {
    }

    /**
     * A value above 0 makes the title strip give this tab that share of the strip's width.
     */
    public float getMeasureWidthPercent() {
        return 0;
    }

    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
        onSetPagerTag(pagerTag);
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    public void setPager(Object pager) {
        this.pager = pager;
    }

    public Object getPager() {
        return pager;
    }

    /**
     * Blends two ARGB colours: ratio 1 gives color1, 0 gives color2.
     */
    public int mixColors(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
        int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
        int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
        int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
