package com.galvivo.views.fragment;

import android.os.Bundle;

import com.galvivo.base.BaseListFragment;

public abstract class PagerListFragment extends BaseListFragment implements IPagerFragment {

    protected PagerTag pagerTag;

    public void reload() {
        loadData();
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        // Also stored in the arguments so the tag survives recreation. Call it before the
        // fragment's state is saved, since setArguments fails after that, and PagerTag must be
        // Serializable.
        this.pagerTag = pagerTag;
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageTag", pagerTag);
        setArguments(bundle);
    }

    @Override
    public PagerTag getPagerTag() {
        // After recreation the field is null, so the tag is read back from the arguments. It stays
        // null if setPagerTag never ran.
        if (this.pagerTag != null) {
            return this.pagerTag;
        }
        if (getArguments() != null) {
            this.pagerTag = (PagerTag) getArguments().getSerializable("pageTag");
        }
        return this.pagerTag;
    }

    /**
     * The page's own setup runs in the list's setup, after the list and its header exist and
     * before the first page loads.
     */
    @Override
    public void setupViews() {
        loadData();
    }

    public abstract void loadData();
}
