package com.galvivo.views.fragment;

import com.galvivo.base.BaseFragment;

public abstract class PagerFragment extends BaseFragment implements IPagerFragment {
    protected PagerTag pagerTag;

    @Override
    public abstract int getLayoutResId();

    @Override
    public void initViews() {
        // setPagerTag must run before the view is built. The tag is held only in a field, so it is
        // not kept across recreation.
        if (pagerTag == null) {
            throw new RuntimeException("PagerFragment must call setPagerTag method first!");
        }
    }


    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getPagerTag() {
        return this.pagerTag;
    }
}
