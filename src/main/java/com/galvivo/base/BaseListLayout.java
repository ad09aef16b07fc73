package com.galvivo.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * A layout showing a card list (BaseListHelper) in its recycler_view, like BaseListFragment.
 * The subclass's setupViews and the first load run just after construction.
 */
public abstract class BaseListLayout extends BaseLayout implements IBaseListInterface {

    public BaseListHelper.ListHolder listHolder;
    public BaseListHelper listHelper;

    public BaseListLayout(Context context) {
        super(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View inflatedView) {
        listHolder = new BaseListHelper.ListHolder(this);
        // Subclass fields are set only after this constructor step, so the hooks run just after.
        new Handler(Looper.getMainLooper()).post(() -> {
            listHelper = new BaseListHelper(this, listHolder);
            setupViews();
            if (isAutoLoadEnabled()) {
                listHelper.loadPage(1, true);
            }
        });
    }

    public void setupViews() {
    }

    /**
     * Loads the list again from page 1.
     */
    public void onRefresh() {
        if (listHelper != null) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onEvent(int event, Object msg, AbsCardItemView view) {
        onCardClick(event, msg, view);
    }

    public void onCardClick(int type, Object data, AbsCardItemView view) {
    }
}
