/*
 * Title tab for one topic. It shows the tag name, draws the selected tab red at full size, and
 * draws the others grey at 87.5% scale; child clipping is turned off across its view groups.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.bird.R;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class DynamicCardTitleView extends PagerTitleView{

    public DynamicCardTitleView(Context context) {
        super(context);

    }
    private ViewHolder mViewHolder;

    @Override
    protected void initView() {
        mViewHolder=new ViewHolder(this);
        ViewUtils.forEachView(this, v -> {
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).setClipChildren(false);
                ((ViewGroup) v).setClipChildren(false);
            }
        });
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleText.setText(pagerTag.name);
    }

    @Override
    public void onPageSelected(Boolean selected,PagerTag pagerTag) {
        if (selected)  {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.colorRed));
            mViewHolder.titleText.setScaleX(1);
            mViewHolder.titleText.setScaleY(1);
        } else {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_ff999999));
            mViewHolder.titleText.setScaleX(0.875f);
            mViewHolder.titleText.setScaleY(0.875f);
        }
    }

    @Override
    protected int getLayoutId() {
        // The inflated layout must contain tv_name, which ViewHolder looks up.
        return R.layout.dynamic_card_title_view;
    }

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.tv_name);
        }
    }

}
