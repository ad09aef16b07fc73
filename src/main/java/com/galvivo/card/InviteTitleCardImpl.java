/*
 * Header card of the invite list that shows the total reward in a RollingNumberTextView. bindData
 * expects item.data to hold the amount as a Float. The name view is looked up but never set here.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.views.widgets.RollingNumberTextView;

public class InviteTitleCardImpl extends AbsCardItemView {

    private ViewHolder viewHolder;

    public InviteTitleCardImpl(Context context) {
        super(context);
    }

    public InviteTitleCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteTitleCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ViewHolder(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_title_card_impl;
    }

    @Override
    public void bindData(CardItemData item) {
        if (item == null) return;
        // Only a null item is checked, so item.data must be a non-null Float; the cast unboxes it,
        // and a null or another type throws.
        float reward = (float) item.data;
        viewHolder.reward.setNumber(reward, true);
    }

    static class ViewHolder {
        TextView name;
        RollingNumberTextView reward;

        ViewHolder(View view) {
            name = view.findViewById(R.id.tv_name);
            reward = view.findViewById(R.id.tv_reward);
        }
    }
}
