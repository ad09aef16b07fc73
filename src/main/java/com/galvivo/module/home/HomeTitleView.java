/*
 * Renders one home tab title whose size and color follow scroll progress. The host sets the
 * progress through onScrolling and the colors through setSelectColor, which reapplies the last
 * progress so a color change shows at once.
 */
package com.galvivo.module.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class HomeTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;
    private int mSelectColor = 0xFF000000;
    private int mUnselectColor = 0xFF333333;
    /**
     * Starts at 1, so colors set before any scroll are applied at full progress.
     */
    private float mProgress = 1f;

    public HomeTitleView(Context context) {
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

    @Override
    protected int getLayoutId() {
        return R.layout.channel_tab_item;
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag pagerTag) {

    }

    @Override
    public void onScrolling(float progress) {
        mProgress = progress;
        // Scale grows linearly from 1 at progress 0 to 1.6 at progress 1; a progress of 0.5 gives
        // 1.3.
        mViewHolder.titleView.setScaleX(1f + progress * 0.6f);
        mViewHolder.titleView.setScaleY(1f + progress * 0.6f);
        // The mix ratio passed is 1 - progress, with the unselected color first and the selected
        // color second.
        mViewHolder.titleView.setTextColor(mixColors(mUnselectColor, mSelectColor, 1f - progress));
    }

    public void setLastItemFlag(boolean lastFlag) {
        mLastItemFlag = lastFlag;
        if (mLastItemFlag) {
        }
    }


    public void setSelectColor(int selectColor, int unselectColor) {
        mSelectColor = selectColor;
        mUnselectColor = unselectColor;
        onScrolling(mProgress);
    }

    static class ViewHolder {

        TextView titleView;

        ViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
