/*
 * Shows one row of the invite list: who was invited, when, and the coin reward earned. bindData
 * reads a RespInviteList.ListBean and formats its time and bounty through BirdFormatUtils. The
 * card has no click handling.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.BirdFormatUtils;

public class InviteItemCardImpl extends AbsCardItemView {

    private ViewHolder viewHolder;

    public InviteItemCardImpl(Context context) {
        super(context);
    }

    public InviteItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View itemView) {
        viewHolder = new ViewHolder(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_item_card_impl;
    }

    @Override
    public void bindData(CardItemData item) {
        // A null payload skips binding and leaves the previous row's text in place.
        if (item.data == null) return;
        RespInviteList.ListBean bean = (RespInviteList.ListBean) item.data;
        // An empty or null ip falls back to the fixed label "绑定邀请码", so the name slot is never
        // blank.
        viewHolder.name.setText(TextUtils.isEmpty(bean.getIp()) ? "绑定邀请码" : bean.getIp());
        viewHolder.time.setText(BirdFormatUtils.formatTimestamp(bean.getCreateTime()));
        // The bounty is widened to double for formatCount and wrapped as "+…金币". For example, a
        // count formatted as 50 shows "+50金币".
        viewHolder.reward.setText("+" + BirdFormatUtils.formatCount((double) bean.getBounty()) + "金币");
    }

    static class ViewHolder {
        TextView name;
        TextView time;
        TextView reward;

        ViewHolder(View view) {
            name = view.findViewById(R.id.tv_name);
            time = view.findViewById(R.id.tv_time);
            reward = view.findViewById(R.id.tv_reward);
        }
    }
}
