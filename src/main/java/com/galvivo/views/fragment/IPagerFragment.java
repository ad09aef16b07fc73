/*
 * Lets a page carry the PagerTag that hosts match tabs by.
 */
package com.galvivo.views.fragment;

public interface IPagerFragment {
    void setPagerTag(PagerTag pagerTag);
    PagerTag getPagerTag();
}
