/*
 * Tab title for one episode page: it shows the page tag's name in red when its page is selected
 * and in grey otherwise. onSetPagerTag and onPageSelected both use mViewHolder, which initView
 * creates.
 */
package com.galvivo.views.episode_pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class EpisodeTitleView extends PagerTitleView {

    private boolean mLastItemFlag = false; //最后一个 flag
    private ViewHolder mViewHolder;

    public EpisodeTitleView(Context context) {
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
     * Adds right padding of 43 × DP only when the flag is true; passing false later does not
     * remove padding already set.
     */
    public void setLastItemFlag(boolean flag) {
        this.mLastItemFlag = flag;
        if (mLastItemFlag) {
            mViewHolder.titleView.setPadding(0, 0, 43 * DP, 0);
        }
    }

    @Override
    public void onPageSelected(Boolean selectOrNot, PagerTag pagerTag) {

        if (selectOrNot) {
            mViewHolder.titleView.setTextColor(getResources().getColor(R.color.colorRed));
        } else {
            mViewHolder.titleView.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.episode_title_view;
    }

    /**
     * Holds the title text view looked up in the inflated title layout.
     */
    static class ViewHolder {

        TextView titleView;

        ViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.tv_title);
        }
    }
}
