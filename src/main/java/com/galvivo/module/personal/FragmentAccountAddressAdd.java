/*
 * Form for adding a withdrawal account: three type chips, an account field, a name field, and a
 * bank-name field that only bank accounts show and require. Submit runs validateInput, which reads
 * the inputs and throws BaseException with a message for the first rule broken. Only when that
 * passes does submitAddress post a RequestAddress and close the host activity on success. The
 * chosen type lives in accountType, which every setTypeSelected call overwrites.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseFragment;
import com.galvivo.bird.R;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomGridView;

public class FragmentAccountAddressAdd extends BaseFragment
		implements View.OnClickListener{

	static class ViewHolder {
		CustomGridView accountTypes;
		EditText accountEdit;
		EditText nameEdit;
		EditText bankNameEdit;
		Button submitButton;
		ImageView closeButton;
		TextView bankNameText;

		ViewHolder(View target) {
			accountTypes = target.findViewById(R.id.account_types);
			accountEdit = target.findViewById(R.id.edit_account);
			bankNameEdit = target.findViewById(R.id.edit_bank_name);
			nameEdit = target.findViewById(R.id.edit_name);
			submitButton = target.findViewById(R.id.btn_submit);
			closeButton = target.findViewById(R.id.iv_close);
			bankNameText = target.findViewById(R.id.tv_bank_name);
		}
	}

	private ViewHolder viewHolder;

	//输入
	private String accountType;
	/**
	 * Read again from the inputs on each submit by validateInput.
	 */
	private String accountNumber;
	private String bankName;
	private String accountName;


	@Override
	protected void initViews() {
		viewHolder = new ViewHolder(getRootView());
		viewHolder.submitButton.setOnClickListener(this);
		viewHolder.closeButton.setOnClickListener(this);
		viewHolder.accountTypes.clearItems();
		viewHolder.accountTypes.addView(createTypeView("支付宝"));
		viewHolder.accountTypes.addView(createTypeView("微信"));
		viewHolder.accountTypes.addView(createTypeView("银行"));
		clearTypeSelection();
		// Starts with the first chip selected. The clear loop must run first, because it leaves
		// accountType at the last chip's tag.
		setTypeSelected((TextView)viewHolder.accountTypes.getChildAt(0), true);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_submit) {
			try{
				validateInput();
				submitAddress();
			}catch (BaseException e){
				CommonToast.showToast(e.getMessage());
			}
		}
		if(view.getId() == R.id.iv_close)
			getActivity().finish();
	}

	private void validateInput() throws BaseException{
		accountNumber = viewHolder.accountEdit.getText().toString().trim();
		bankName = viewHolder.bankNameEdit.getText().toString().trim();
		accountName = viewHolder.nameEdit.getText().toString().trim();
		if(TextUtils.isEmpty(accountType))
			throw new BaseException("您还没选账户类型");
		if(TextUtils.isEmpty(accountNumber))
			throw new BaseException("账户地址不能为空");
		// Limits count characters after trimming: at most 100 for the account and 20 for the name.
		if(accountNumber.length() > 100)
			throw new BaseException("账户地址过长");
		if(TextUtils.isEmpty(accountName))
			throw new BaseException("真实姓名不能为空");
		if(accountName.length() > 20)
			throw new BaseException("真实姓名过长");
		// Substring test: the first two type labels are contained in the pattern, so only the
		// third, the bank type, requires a bank name.
		if(!"支付宝|微信".contains(accountType))
			if(TextUtils.isEmpty(bankName))
				throw new BaseException("银行信息未填");
	}

	private void submitAddress(){
		RequestAddress address = new RequestAddress();

		// The bank name is sent as the mark even for non-bank types, where the hidden field may
		// still hold text typed earlier.
		address.setMark(bankName);
		address.setNumber(accountNumber);
		address.setType(accountType);
		address.setName(accountName);
		BirdApiService.get().addAccountAddress(address)
				.compose(RxTransformer.DEFAULT)
				.subscribe(new OnHttpListener<BaseResult<String>>() {
					@Override
					public void onSuccess(BaseResult<String> resultHttpResult) throws Throwable {
						if(resultHttpResult.getCode() != 200)
							throw new Exception(resultHttpResult.getMsg());

						// The host activity closes before the toast. FragmentAccountAddress opens
						// this form with request code 1000 and reloads its list when that code
						// returns.
						getActivity().finish();
						CommonToast.showToast("添加成功");
					}

					@Override
					public boolean onInterceptError(Throwable tDataLoadError) {
						CommonToast.showToast(tDataLoadError.getMessage());
						return true;
					}
				});
	}

	private TextView createTypeView(String type){
		// Inflated without a parent. The label doubles as the tag, and that tag is the type string
		// sent to the server.
		TextView tv = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.balance_account_type_item, null);
		tv.setText(type);
		tv.setTag(type);
		tv.setOnClickListener(v -> onTypeClicked(tv, v));
		return tv;
	}

	private void onTypeClicked(TextView tv, View view){
		// Clearing first matters, because each setTypeSelected call overwrites accountType and the
		// bank-field visibility, so the final call for the clicked chip decides both. For example,
		// clicking the second chip: the loop leaves accountType at the third label, then the
		// select call sets it to the second and hides the bank fields.
		clearTypeSelection();
		setTypeSelected(tv, true);
	}

	private void clearTypeSelection(){
		for(int i = 0; i < viewHolder.accountTypes.getChildCount(); i++)
			setTypeSelected((TextView)viewHolder.accountTypes.getChildAt(i), false);
	}

	private void setTypeSelected(TextView tv, boolean selected){
		// Set even when deselecting, so the last call wins.
		accountType = (String)tv.getTag();
		tv.setSelected(selected);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(selected ?
				R.color.color_ffFCAA01 : R.color.color_ff666666));
		// Same substring test as validateInput: the first two labels hide the bank label and edit,
		// and the third shows them.
		boolean bank = !"支付宝|微信".contains(accountType);
		viewHolder.bankNameText.setVisibility(bank ? View.VISIBLE : View.GONE);
		viewHolder.bankNameEdit.setVisibility(bank ? View.VISIBLE : View.GONE);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_account_address_add;
	}
}
