/*
 * Shows a movie's description page by inflating movie_detail_pager as a PagerLayout, with no
 * behaviour of its own.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.bird.R;
import com.galvivo.views.view_pager.PagerLayout;

/**
 * 影片简介
 *
 */
public class MovieDetailPager extends PagerLayout {

    public MovieDetailPager(Context context) {
        super(context);
    }

    public MovieDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_detail_pager;
    }

    /**
     * No views are looked up or bound after inflation, so the page shows the layout exactly as
     * inflated.
     */
    @Override
    protected void onViewInflated(View view) {

    }
}
