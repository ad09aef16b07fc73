package com.galvivo.views.view_pager;

import android.view.View;

import com.galvivo.views.fragment.PagerTag;

/**
 * A page hosted by PagerHostLayout, the View counterpart of IPagerFragment. Its tag's name
 * identifies both the page and its tab.
 */
public interface IPagerLayout {

    void setPagerTag(PagerTag pagerTag);

    PagerTag getPagerTag();

    View getLayout();

    void setUserVisibleHint(boolean isVisibleToUser);
}
