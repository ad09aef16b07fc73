/*
 * Pager tab title that shows the PagerTag name and recolors its text between 0xFF999999 and
 * 0xFFE9463C as the tab is selected or scrolled.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class FeedbackTitleView extends PagerTitleView {

	static class ViewHolder {
		TextView titleText;

		ViewHolder(View target) {
			titleText = target.findViewById(R.id.tv_title);
		}
	}

	private FeedbackTitleView.ViewHolder mViewHolder;
	private boolean mLastItemFlag = false;

	public FeedbackTitleView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		mViewHolder = new FeedbackTitleView.ViewHolder(this);
	}

	@Override
	protected void onSetPagerTag(PagerTag pagerTag) {
		mViewHolder.titleText.setText(pagerTag.name);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.feedback_title_view;
	}

	@Override
	public float getMeasureWidthPercent() {
		// Reports half the width to PagerTitleView's measuring.
		return 0.5f;
	}

	public void setLastItemFlag(boolean last) {
		this.mLastItemFlag = last;
	}

	@Override
	public void onPageSelected(Boolean isLeft, PagerTag pagerTag) {
		// isLeft maps to 1.0 and anything else to 0.0, which onTabClicked turns into color factors
		// of 0 and 1.
		if (isLeft) {
			onTabClicked(1.0f);
		} else {
			onTabClicked(0.0f);
		}
	}

	public void onTabClicked(float scrollPercent) {
		super.onScrolling(scrollPercent);
		// Passes the percent to the base scroll handling, then mixes with factor 1 -
		// scrollPercent; for example, 0.25 gives 0.75.
		mViewHolder.titleText.setTextColor(
				mixColors(0xFF999999,0xFFE9463C,1.0f-scrollPercent));
	}

}
