package com.galvivo.views.view_pager;

import android.content.Context;

import com.galvivo.views.fragment.PagerTitleView;

/**
 * The title row of a View-based PagerHostLayout; a type of its own so PagerIndexHelper can tell the
 * two hosts apart.
 */
public class PagerTitleScroller<T extends PagerTitleView> extends com.galvivo.views.fragment.PagerTitleScroller<T> {

    public PagerTitleScroller(Context context) {
        super(context);
    }
}
