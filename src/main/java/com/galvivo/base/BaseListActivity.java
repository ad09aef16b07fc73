package com.galvivo.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.views.StatefulLayout;

/**
 * Activity showing a card list (BaseListHelper) in its layout's recycler_view, like
 * BaseListFragment: readExtras, then setupViews, then the first page.
 */
public abstract class BaseListActivity extends BaseActivity implements IBaseListInterface {

    public RecyclerView recyclerView;
    public StatefulLayout stateLayout;
    public BaseListHelper listHelper;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        stateLayout = findViewById(R.id.layout_state);
        readExtras();
        listHelper = new BaseListHelper(this, recyclerView, stateLayout);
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
