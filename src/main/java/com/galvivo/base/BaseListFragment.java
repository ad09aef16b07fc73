package com.galvivo.base;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * Fragment showing a card list (BaseListHelper) in its layout's recycler_view, with layout_state
 * for the loading/empty/error states. Subclasses give the list hooks of IBaseListInterface and
 * set up their own views in setupViews.
 */
public abstract class BaseListFragment extends BaseFragment implements IBaseListInterface {

    public BaseListHelper.ListHolder listHolder;
    public BaseListHelper listHelper;

    @Override
    public void initViews() {
        listHolder = new BaseListHelper.ListHolder(rootView);
        if (listHelper != null) {
            listHelper.release();
        }
        listHelper = new BaseListHelper(this, listHolder);
        setupViews();
        if (isAutoLoadEnabled()) {
            listHelper.loadPage(1, true);
        }
    }

    /**
     * The subclass's own views, after the list is set up and before the first page loads.
     */
    public void setupViews() {
    }

    @Override
    public void onEvent(int event, Object msg, AbsCardItemView view) {
        onCardClick(event, msg, view);
    }

    /**
     * A card's event (its type or action) with its data.
     */
    public void onCardClick(int type, Object data, AbsCardItemView view) {
    }

    /**
     * The fragment became visible to the user.
     */
    public void onVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            onVisible();
        }
    }

    @Override
    public void onRefresh() {
        if (listHelper != null) {
            listHelper.loadPage(1, true);
        }
    }

    /**
     * Loads the list again from page 1.
     */
    public void reload() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        if (listHelper != null) {
            listHelper.release();
        }
        super.onDestroy();
    }
}
