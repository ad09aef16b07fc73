/*
 * Tab title used in the search pager. It shows the PagerTag's name, and while the pager scrolls it
 * grows the title and blends its colour using the scroll amount onScrolling receives.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class SearchTitleView extends PagerTitleView {

    private boolean mLastItemFlag = false;
    private ViewHolder mViewHolder;

    public SearchTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleView.setText(pagerTag.name);
    }

    /**
     * Left empty, so selection alone changes nothing here; the title's look follows onScrolling
     * only.
     */
    @Override
    public void onPageSelected(Boolean selected, PagerTag pagerTag) {

    }

    @Override
    public void onScrolling(float scale) {
        super.onScrolling(scale);
        // Scale rises linearly from 1.0 at scale 0 to 1.3 at scale 1; for example, 0.5 gives 1.15
        // on both axes.
        mViewHolder.titleView.setScaleX(1F + scale * 0.3F);
        mViewHolder.titleView.setScaleY(1F + scale * 0.3F);
        // The blend factor runs opposite to scale, so scale 0 and 1 give the two opposite ends of
        // the blend between the two ARGB colours.
        mViewHolder.titleView.setTextColor(mixColors(0xFF999999, 0xFFE9463C, 1F - scale));
    }

    static class ViewHolder {

        TextView titleView;

        ViewHolder(View v) {
            titleView = v.findViewById(R.id.tv_title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_title_view;
    }
}
