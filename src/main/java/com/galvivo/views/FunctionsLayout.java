/*
 * Once the layout is inflated, builds a grid of function entries from TabHelper.getFunctionTabs,
 * with one type 49 card per tab.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.CardFactoryImpl;
import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

public class FunctionsLayout extends BaseLayout {
    private CustomGridView gridView;
    private List<HomeTabs> tabs;

    @Override
    public int getLayoutId() {
        return R.layout.funcation_layout;
    }

    public FunctionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewInflated(View v) {
        gridView = v.findViewById(R.id.grid_view);
        tabs = TabHelper.getFunctionTabs();
        // With no tabs the layout is hidden; clearing the grid first means only the current tabs'
        // cards are shown.
        setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
        gridView.clearItems();
        for (int i = 0; i < tabs.size(); i++) {
            CardItemData data = new CardItemData();
            data.setData(tabs.get(i));
            data.setType(49);
            // Each card is created by CardFactoryImpl for type 49 and bound to a CardItemData that
            // wraps its tab before it is added.
            AbsCardItemView cardItemView = CardFactoryImpl.getInstance().createCardByType(getContext(), 49);
            cardItemView.bindData(data);
            gridView.addView(cardItemView);
        }
    }
}
