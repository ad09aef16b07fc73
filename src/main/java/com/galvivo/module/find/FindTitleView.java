/*
 * Tab title for the pager strip: initView caches the title TextView, onSetPagerTag writes the
 * tag's name into it, and onScrolling recolors it while the pager moves.
 */
package com.galvivo.module.find;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class FindTitleView extends PagerTitleView {
    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public FindTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The holder is built here, and onSetPagerTag and onScrolling both read it, so they need
        // initView to have run first.
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleView.setText(pagerTag.name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_tab_view;
    }

    public void setLastItemFlag(boolean lastItem) {
        mLastItemFlag = lastItem;

        if (mLastItemFlag) {

        }
    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);
        // The blend weight is 1 - percent between opaque black and opaque white, so it falls as
        // percent rises; percent 0.25 passes 0.75.
        mViewHolder.titleView.setTextColor(mixColors(0xFF000000, 0xFFFFFFFF, 1.f - percent));
    }

    @Override
    public float getMeasureWidthPercent() {
        return 0.25f;
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag pagerTag) {
    }

    static class ViewHolder {
        TextView titleView;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
