package com.galvivo.views.view_pager;

import android.content.Context;
import android.view.View;

import com.galvivo.base.BaseListLayout;
import com.galvivo.views.fragment.PagerTag;

/**
 * A list page of a PagerHostLayout, like PagerListFragment for fragments.
 */
public abstract class PagerListLayout extends BaseListLayout implements IPagerLayout {

    protected PagerTag pagerTag;

    public PagerListLayout(Context context) {
        super(context);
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
