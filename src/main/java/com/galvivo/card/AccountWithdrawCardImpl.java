/*
 * Card that renders one withdrawal record: target address fields, creation date, amount with a
 * yuan suffix, and a status label. The label text and colour come from two parallel tables indexed
 * by the status code. A rejection-reason row is shown only for status 3, and a return-status
 * marker is shown whenever retStatus is non-zero. The bound record is kept only for display.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.net.data.RespWithdraw;
import com.galvivo.utils.utils.StringUtils;

import java.net.URLDecoder;
import java.util.Date;

public class AccountWithdrawCardImpl extends AbsCardItemView {

    private ViewHolder holder;
    private RespWithdraw withdraw;

    public AccountWithdrawCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void bindViews(View view) {

        // Unlike the address cards, this holder searches the inflated view passed in.
        holder = new ViewHolder(view);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_withdraw_card_impl;
    }

    @Override
    public void bindData(CardItemData cardItemData) {

        withdraw = (RespWithdraw) cardItemData.getData();

        holder.accountView.setText(withdraw.getAddrNumber());
        holder.bankView.setText(withdraw.getAddrMark());
        // addTime goes to the Date(long) constructor, so it is read as milliseconds since the
        // epoch.
        holder.dateView.setText(StringUtils.formatDate(new Date(withdraw.getAddTime())));
        holder.titleView.setText(withdraw.getAddrType());
        holder.nameView.setText(withdraw.getAddrName());

        // Any non-zero retStatus shows the marker; only 0 hides it.
        holder.retStatusView.setVisibility(withdraw.getRetStatus() == 0 ? GONE : VISIBLE);

        // A null or empty reason becomes the placeholder "无" before decoding. The one-argument
        // URLDecoder.decode uses the platform default charset and turns '+' into a space.
        holder.rejectView.setText(URLDecoder.decode(TextUtils.isEmpty(withdraw.getReason()) ? "无" : withdraw.getReason()));
        holder.statusView.setText(statusText(withdraw.getStatus()));
        holder.statusView.setTextColor(colorForStatus(withdraw.getStatus()));

        holder.cashView.setText(withdraw.getCash() + "元");
        // Status 3 is the code the text table labels "提现被拒绝", rejected.
        holder.rejectLayout.setVisibility(withdraw.getStatus() == 3 ? VISIBLE : GONE);

    }

    /**
     * The colours run parallel to statusText: 0 amber, 1 blue, 2 green, 3 red, 4 orange. Any code
     * outside 0..4, such as -1 or 5, falls back to the same blue as code 1.
     */
    private int colorForStatus(int status) {

        int[] colors = new int[]{
                0xFFE89900,
                0xFF00AAEE,
                0xFF00CD00,
                0xFFE9463C,
                0xFFFF7500
        };

        if (status >= 0 && status < colors.length) {
            return colors[status];
        }

        return 0xFF00AAEE;

    }

    /**
     * The labels are 0 applying, 1 processing, 2 succeeded, 3 rejected and 4 failed. Any other
     * code shows "未知", unknown.
     */
    private String statusText(int status) {

        String[] stateTexts = new String[]{
                "申请中",
                "正在处理中",
                "提现成功",
                "提现被拒绝",
                "提现失败",
        };
        if (status >= 0 && status < stateTexts.length) {
            return stateTexts[status];
        }

        return "未知";

    }

    static class ViewHolder {

        TextView cashView;
        TextView retStatusView;
        TextView titleView;
        TextView bankView;
        TextView nameView;
        TextView accountView;
        TextView statusView;
        TextView dateView;
        TextView rejectView;
        LinearLayout rejectLayout;

        public ViewHolder(View view) {

            cashView = view.findViewById(R.id.tv_cash);
            retStatusView = view.findViewById(R.id.tv_retstatus);
            titleView = view.findViewById(R.id.tv_title);
            bankView = view.findViewById(R.id.tv_bank);
            nameView = view.findViewById(R.id.tv_name);
            accountView = view.findViewById(R.id.tv_account);
            statusView = view.findViewById(R.id.tv_status);
            dateView = view.findViewById(R.id.tv_date);
            rejectView = view.findViewById(R.id.tv_reject);
            rejectLayout = view.findViewById(R.id.layout_reject);

        }

    }

}
