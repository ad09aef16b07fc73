package com.galvivo.views.filter;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A tab of FilterMenuBarViewN; its sub-menu is the N panel.
 */
public class MenuBarViewHolderN extends MenuBarViewHolder {

    MenuBarViewHolderN(FilterMenuBarView menuBar, String tag, String title) {
        super(menuBar, tag, title);
    }

    @Override
    protected FilterMenuExpandView createExpandView(ViewGroup rootView, Context context) {
        return new FilterMenuExpandViewN(context);
    }
}
