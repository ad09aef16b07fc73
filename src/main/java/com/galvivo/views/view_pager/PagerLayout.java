package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.base.BaseLayout;
import com.galvivo.views.fragment.PagerTag;

/**
 * A page of a PagerHostLayout built from a layout, like PagerFragment for fragments.
 */
public abstract class PagerLayout extends BaseLayout implements IPagerLayout {

    protected PagerTag pagerTag;

    public PagerLayout(Context context) {
        super(context);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }
}
