/*
 * A pager page that shows the movie comment layout returned by getLayoutId; onViewInflated does no
 * extra setup, so the page is only that static layout.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.views.view_pager.PagerLayout;

public class MovieCommentView extends PagerLayout {

    public MovieCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return com.galvivo.bird.R.layout.movie_comment_view;
    }

    @Override
    protected void onViewInflated(View view) {

    }
}
