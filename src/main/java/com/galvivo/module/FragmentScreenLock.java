/*
 * Feed page that differs from its parent only by having no header view.
 */
package com.galvivo.module;

import android.view.View;

import com.galvivo.module.feed.FragmentFeed;

public class FragmentScreenLock extends FragmentFeed {
    @Override
    public View getHeaderView() {
        return null;
    }

}
