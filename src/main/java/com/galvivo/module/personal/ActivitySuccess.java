/*
 * Result screen for two cases, chosen by the "type" extra. A value of 1 shows the
 * withdrawal-submitted messages with only the back button. Any other value, including the -1
 * default, shows payment-success messages plus the submit button. Back posts a SuccessCloseEvent
 * on the default EventBus before closing; submit only closes.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;

public class ActivitySuccess extends SwipeActivity
		implements View.OnClickListener {


	static class ViewHolder {
		TextView message1;
		TextView message2;
		TextView message3;
		Button backButton;
		Button submitButton;

		ViewHolder(Activity activity) {
			message1 = activity.findViewById(R.id.tv_msg_1);
			message2 = activity.findViewById(R.id.tv_msg_2);
			message3 = activity.findViewById(R.id.tv_msg_3);
			backButton = activity.findViewById(R.id.btn_back);
			submitButton = activity.findViewById(R.id.btn_submit);
		}
	}

	private ViewHolder viewHolder;
	/**
	 * Stays -1 until initView reads the extra; only 1 picks the withdrawal text.
	 */
	private int type = -1;

	@Override
	protected void initView() {
		viewHolder = new ViewHolder(this);
		viewHolder.backButton.setOnClickListener(this);
		viewHolder.submitButton.setOnClickListener(this);
		type = getIntent().getIntExtra("type", -1);
		// Hiding submit leaves back as the only button that closes the screen, so this path always
		// posts the close event.
		if(type == 1){
			viewHolder.message1.setText("提现申请已提交");
			viewHolder.message2.setText("最快24小时内，提现金额可到账");
			viewHolder.message3.setText("非工作时间审核较慢，请耐心等待");
			viewHolder.submitButton.setVisibility(View.GONE);
		}else{
			viewHolder.message1.setText("支付成功");
			viewHolder.message2.setText(GlobalApp.getString(R.string.vip_pay_success));
			viewHolder.message3.setText("遇到问题请联系客服");
			viewHolder.submitButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_join_success;
	}

	@Override
	public void onClick(View view) {

		if(view.getId() == R.id.btn_back) {
			EventBus.getDefault().post(new SuccessCloseEvent());
			finish();
		}
		if(view.getId() == R.id.btn_submit)
			finish();
	}

	/**
	 * Only the type travels in the intent; everything shown is chosen from it in initView.
	 */
	public static void startSuccess(Context context, int type){
		Intent intent = new Intent(context, ActivitySuccess.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
