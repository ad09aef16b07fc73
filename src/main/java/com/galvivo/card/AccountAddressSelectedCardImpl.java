/*
 * Display-only variant of the address card, used for the selected address. It fills the same four
 * fields with the same mark formatting but has no click handling and dispatches no events.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespAccountAddress;

public class AccountAddressSelectedCardImpl extends AbsCardItemView {

    private ViewHolder holder;
    private RespAccountAddress address;

    public AccountAddressSelectedCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {

        // Children are found on the card itself, not on the view argument.
        holder = new ViewHolder(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_address_selected_card_impl;
    }

    @Override
    public void bindData(CardItemData cardItemData) {

        // The item data must be a RespAccountAddress; any other type throws ClassCastException
        // here.
        address = (RespAccountAddress) cardItemData.getData();

        holder.accountView.setText(address.getNumber());

        // The mark is shown as " | mark" after the number, or cleared so that a reused card drops
        // the old value.
        if (!TextUtils.isEmpty(address.getMark())) {
            holder.bankView.setText(" | " + address.getMark());
        } else {
            holder.bankView.setText("");
        }
        holder.nameView.setText(address.getName());
        holder.titleView.setText(address.getType());

    }

    static class ViewHolder {

        TextView titleView;
        TextView bankView;
        TextView nameView;
        TextView accountView;

        public ViewHolder(View view) {

            titleView = view.findViewById(R.id.tv_title);
            bankView = view.findViewById(R.id.tv_bank);
            nameView = view.findViewById(R.id.tv_name);
            accountView = view.findViewById(R.id.tv_account);

        }

    }

}
