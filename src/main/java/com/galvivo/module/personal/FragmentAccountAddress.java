/*
 * Lists the user's withdrawal accounts. BaseListFragment requests
 * "api/withdraw/address/getMyList", parseCards turns the response into cards, and CardFactoryImpl
 * supplies the card factory. A card click with position 0 returns the chosen address to the
 * calling activity; position 1 asks before deleting through the API and reloading page 1. The add
 * icon and the empty-state button both open FragmentAccountAddressAdd with request code 1000, and
 * onActivityResult reloads the list when that code comes back.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.bird.R;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespAccountWrapper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.BirdCommentDialog;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class FragmentAccountAddress extends BaseListFragment
		implements View.OnClickListener{

	static class ViewHolder {
		SwipeRefreshLayout refreshLayout;
		RecyclerView recyclerView;
		StatefulLayout stateLayout;
		RelativeLayout titleLayout;
		ImageView backButton;
		ImageView addButton;
		TextView titleText;
		ViewHolder(View target) {
			backButton = target.findViewById(R.id.iv_back);
			addButton = target.findViewById(R.id.iv_add);
			titleText = target.findViewById(R.id.tv_title);
			titleLayout = target.findViewById(R.id.layout_title);
			recyclerView = target.findViewById(R.id.recycler_view);
			refreshLayout = target.findViewById(R.id.layout_refresh);
			stateLayout = target.findViewById(R.id.layout_state);
		}
	}

	private ViewHolder viewHolder;


	@Override
	public void setupViews() {
		viewHolder = new ViewHolder(getRootView());
		viewHolder.addButton.setOnClickListener(this);
		viewHolder.backButton.setOnClickListener(this);
		// The empty-state button is not in the holder, so it is looked up directly; it opens the
		// same add form as the add icon.
		getRootView().findViewById(R.id.tv_empty_btn).setOnClickListener(this::openAddDialog);
	}

	private void openAddDialog(View view){
		BirdCommentDialog.startFragment(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_account_address;
	}

	@Override
	public String getRequestUrl() {
		return "api/withdraw/address/getMyList";
	}

	@Override
	public List<CardItemData> parseCards(String t) {
		RespAccountWrapper wrapper = GsonHelper.getInstance().fromJson(t, RespAccountWrapper.class);
		List<CardItemData> dataList = new ArrayList<>();
		// A null list yields an empty card list; otherwise each account becomes one card of type
		// 50, in server order.
		if(wrapper.getList() == null)
			return dataList;
		for(int i = 0; i < wrapper.getList().size(); i++)
			dataList.add(new CardItemData(50, wrapper.getList().get(i)));
		return dataList;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		// Turns off loading of further pages.
		return false;
	}

	@Override
	public void onCardClick(int position, Object data, AbsCardItemView itemView) {
		super.onCardClick(position, data, itemView);
		// Branches on the position value: 0 picks the account, 1 deletes it, and other values do
		// nothing beyond the base call.
		switch (position){
			case 0:{
				Intent i = new Intent();
				// The address goes back under the "data" extra with RESULT_OK, then the host
				// activity closes.
				i.putExtra("data", (RespAccountAddress)data);
				getActivity().setResult(Activity.RESULT_OK, i);
				getActivity().finish();
			}
			break;
			case 1:{
				SampleDialog dialog = new SampleDialog(getActivity());
				dialog.setTitleText("删除提示")
						.setContentText("确定删除该账号？")
						.setListener(b -> confirmDelete(data, dialog, b))
						.show();
			}
			break;
		}
	}

	/**
	 * The dialog is dismissed whether or not the user confirmed; only a confirm sends the delete.
	 */
	private void confirmDelete(Object data, SampleDialog dialog, boolean confirm) {

		if(confirm)
			deleteAddress(((RespAccountAddress)data).getId());
		dialog.dismiss();
	}

	private void deleteAddress(int id){
		BirdApiService.get().deleteAccountAddress(id)
				.compose(RxTransformer.DEFAULT)
				.subscribe(new OnHttpListener<BaseResult<RespAccountAddressDelete>>() {
					@Override
					public void onSuccess(BaseResult<RespAccountAddressDelete> tHttpResult)
							throws Throwable {
						// A non-200 code becomes an exception carrying the server message, so the
						// list is not reloaded and the success toast is not shown.
						if(tHttpResult.getCode() != 200)
							throw new Exception(tHttpResult.getMsg());

						listHelper.loadPage(1, true);
						CommonToast.showToast("删除成功");
					}

					@Override
					public boolean onInterceptError(Throwable tDataLoadError) {
						// Shows the error's message as a toast and returns true for every error.
						CommonToast.showToast(tDataLoadError.getMessage());
						return true;
					}
				});
	}

	@Override
	public ICardItemFactory getCardFactory() {
		return CardFactoryImpl.getInstance();
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.iv_back)
			getActivity().finish();
		if(view.getId() == R.id.iv_add)
			BirdCommentDialog.startFragment(getActivity(), FragmentAccountAddressAdd.class, null, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 for any result code, so closing the add form without saving also
		// refreshes the list.
		if(requestCode == 1000){
			listHelper.loadPage(1, true);
		}
	}
}
