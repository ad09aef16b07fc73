/*
 * Header of the task page that promotes inviting users. On inflation it loads ConfigPointsReward,
 * shows the register reward as "+N金币", and makes the last phrase of the info text a link to the
 * invite detail screen. A tap on the status view opens the share screen.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.bird.R;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.ConfigPointsReward;

public class TaskHeaderView extends BaseLayout implements View.OnClickListener {

    private ViewHolder viewHolder;
    private ConfigPointsReward pointsReward;

    public TaskHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void onViewInflated(View view) {
        viewHolder = new ViewHolder(this);

        viewHolder.statusView.setOnClickListener(this);
        pointsReward = ConfigPointsReward.loadConfig();

        // For a register reward of 100 the text reads "+100金币".
        viewHolder.rewardView.setText("+" + pointsReward.getRegisterReward() + "金币");

        String infoString = "邀请新用户安装即可获取奖励，查看邀请记录";
        SpannableString spannableString = new SpannableString(infoString);
        // The phrase ends infoString: the string is 20 characters long, so start is 14 and end is
        // 20, and the span covers its last 6 characters.
        int start = infoString.indexOf("查看邀请记录");
        int end = start + "查看邀请记录".length();
        // SPAN_EXCLUSIVE_INCLUSIVE would stretch the span over text appended at its end; the
        // string here is fixed.
        spannableString.setSpan(new ClickSpanner(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.infoView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickSpanner.onClick.
        viewHolder.infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_header_view;
    }

    @Override
    public void onClick(View v) {
        // Only tv_status acts; other ids reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.tv_status: {
                ActivityShare.startShare(getContext());
                break;
            }
            default:
                break;
        }
    }

    static class ViewHolder {
        TextView titleView;
        FrameLayout titleLayout;
        ImageView iconView;
        TextView infoView;
        TextView rewardView;
        TextView statusView;
        TextView nameView;

        ViewHolder(View v) {
            titleView = v.findViewById(R.id.tv_title);
            titleLayout = v.findViewById(R.id.layout_title);
            iconView = v.findViewById(R.id.iv_icon);
            infoView = v.findViewById(R.id.tv_info);
            rewardView = v.findViewById(R.id.tv_reward);
            statusView = v.findViewById(R.id.tv_status);
            nameView = v.findViewById(R.id.tv_name);
        }
    }

    /**
     * Non-static, so getContext in onClick is the enclosing header view's context.
     */
    public class ClickSpanner extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the link text without underline, in a fixed colour instead of the theme's link
            // colour.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff00AAEE"));
        }

        @Override
        public void onClick(@NonNull View widget) {
            ActivityInviteDetail.startInviteDetail(getContext());
        }
    }
}
