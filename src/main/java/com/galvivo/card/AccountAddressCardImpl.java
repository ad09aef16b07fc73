/*
 * Card that shows one saved account address (number, optional mark, holder name and type) and
 * reports taps to its container through dispatchEvent. A tap on the delete view sends code 1; a
 * tap anywhere else on the card sends code 0. Both codes carry the address cached by the last
 * bindData.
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

public class AccountAddressCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    private RespAccountAddress address;

    public AccountAddressCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {

        // The holder looks up its children on the card itself, not on the view argument.
        holder = new ViewHolder(this);

        // The card and its delete view share one listener, and onClick tells them apart by view
        // id.
        holder.deleteView.setOnClickListener(this);

        setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_address_card_impl;
    }

    @Override
    public void bindData(CardItemData cardItemData) {

        address = (RespAccountAddress) cardItemData.getData();

        holder.accountView.setText(address.getNumber());

        // The mark follows the account number as " | mark". It is cleared when empty so that a
        // reused card does not keep the previous row's mark.
        if (!TextUtils.isEmpty(address.getMark())) {
            holder.bankView.setText(" | " + address.getMark());
        } else {
            holder.bankView.setText("");
        }
        holder.nameView.setText(address.getName());
        holder.titleView.setText(address.getType());

    }

    @Override
    public void onClick(View v) {

        // If a tap arrives before bindData, the address sent is null.
        if (v.getId() == R.id.tv_delete) {
            dispatchEvent(1, address);
        } else {
            dispatchEvent(0, address);
        }

    }

    static class ViewHolder {

        TextView titleView;
        TextView bankView;
        TextView nameView;
        TextView accountView;
        TextView deleteView;

        public ViewHolder(View view) {

            titleView = view.findViewById(R.id.tv_title);
            bankView = view.findViewById(R.id.tv_bank);
            nameView = view.findViewById(R.id.tv_name);
            accountView = view.findViewById(R.id.tv_account);
            deleteView = view.findViewById(R.id.tv_delete);

        }

    }

}
