package com.galvivo.base;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * Activity showing a card list (BaseListHelper) in its layout's recycler_view, like
 * BaseListFragment: readExtras, then setupViews, then the first page.
 */
public abstract class BaseListActivity extends BaseActivity implements IBaseListInterface {

    public BaseListHelper.ListHolder listHolder;
    public BaseListHelper listHelper;

    @Override
    protected void initView() {
        listHolder = new BaseListHelper.ListHolder(getWindow().getDecorView());
        readExtras();
        listHelper = new BaseListHelper(this, listHolder);
        setupViews();
        if (isAutoLoadEnabled()) {
            listHelper.loadPage(1, true);
        }
    }

    /**
     * Reads the intent's extras, before the list is set up.
     */
    protected void readExtras() {
    }

    public void setupViews() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onEvent(int event, Object msg, AbsCardItemView view) {
        onCardClick(event, msg, view);
    }

    public void onCardClick(int type, Object data, AbsCardItemView view) {
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper.release();
        }
        super.onDestroy();
    }
}
