/*
 * Option row with its own layout that also sets the title view's selected state, so state-based
 * colors or drawables on it can follow selection.
 */
package com.galvivo.views.filter;

import android.content.Context;

import com.galvivo.bird.R;

public class MenuSubViewHolderN extends MenuSubViewHolder {
    MenuSubViewHolderN(Context context, String key, String value) {
        super(context, key, value);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        titleView.setSelected(isSelected);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_menu_expand_view_item_n;
    }
}
