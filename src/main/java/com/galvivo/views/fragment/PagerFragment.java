package com.galvivo.views.fragment;

import android.os.Bundle;

import com.galvivo.base.BaseFragment;

public abstract class PagerFragment extends BaseFragment implements IPagerFragment {
    protected PagerTag pagerTag;

    @Override
    public abstract int getLayoutResId();

    @Override
    public void initViews() {
        // setPagerTag must run before the view is built. The tag is kept in the arguments too, so
        // a page that the system recreates reads it back.
        if (getPagerTag() == null) {
            throw new RuntimeException("PagerFragment must call setPagerTag method first!");
        }
    }


    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageTag", pagerTag);
        setArguments(bundle);
    }

    @Override
    public PagerTag getPagerTag() {
        if (this.pagerTag == null && getArguments() != null) {
            this.pagerTag = (PagerTag) getArguments().getSerializable("pageTag");
        }
        return this.pagerTag;
    }
}
