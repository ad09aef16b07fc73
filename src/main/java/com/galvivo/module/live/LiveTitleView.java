/*
 * Pager tab title that shows the tag's name, switches to bold when its page is selected, and grows
 * while the pager scrolls toward it.
 */
package com.galvivo.module.live;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class LiveTitleView extends PagerTitleView {
    public LiveTitleView(Context context) {
        super (context);
    }

    @Override
    protected void initView() {
        // The other callbacks use mViewHolder directly, so they depend on initView having run
        // first.
        mViewHolder = new ViewHolder (this);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.titleText.setText (tag.name);
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag tag) {
        mViewHolder.titleText.setTypeface (isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_title_view;
    }

    @Override
    public void onScrolling(float progress) {
        super.onScrolling (progress);
        // Scale runs linearly from 1.0 at progress 0 to 1.6 at progress 1; at 0.5 the title is
        // drawn at 1.3 times its size.
        mViewHolder.titleText.setScaleX (1.0f + 0.6f * progress);
        mViewHolder.titleText.setScaleY (1.0f + 0.6f * progress);
        mViewHolder.titleText.setTextColor (mixColors (0xFF000000, 0xFF000000, 1.0f - progress));
        // The tag is read only after a null check, so scrolling before a tag is set logs nothing.
        if (getPagerTag ()  != null) {
            DLog.log ("LiveTitleView " + getPagerTag ().name + " progress=" + progress);
        }
    }

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View rootView) {
            titleText = rootView.findViewById (R.id.tv_title);
        }
    }

    private boolean mLastItemFlag = false;
    private ViewHolder mViewHolder;
}
