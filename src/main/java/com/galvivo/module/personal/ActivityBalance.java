/*
 * Withdrawal page: shows the account balance, a grid of fixed withdrawal amounts and the chosen
 * payout account, and submits a withdrawal. start opens it only for a logged-in user with a
 * positive exchange rate in ConfigAccountSetting. Each onResume reloads the account, refreshes
 * tile states and reloads the addresses; the balance field holds the scaled-down balance, which
 * decides which tiles can be selected and is scaled back up when the request is sent. The payout
 * account comes back from FragmentAccountAddress through onActivityResult with request code 1000,
 * and a SuccessCloseEvent on EventBus closes the page.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigAccountSetting;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespUserAccount;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.BirdCommentActivityWithTitle;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.RollingNumberTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBalance extends SwipeActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initView() {

        mViewHolder = new ViewHolder (this);

        mViewHolder.layoutBack.setOnClickListener (this);

        mViewHolder.btnSubmit.setOnClickListener (this);
        mViewHolder.btnInvite.setOnClickListener (this);

        // Each tile carries its amount as an Integer tag, which getSelectedAmount,
        // updateAmountStates and setAmountSelected read back; the tiles are in the order 10, 30,
        // 50, 100, 200.
        mViewHolder.layoutGrid.addView (createAmountView (10));
        mViewHolder.layoutGrid.addView (createAmountView (30));
        mViewHolder.layoutGrid.addView (createAmountView (50));
        mViewHolder.layoutGrid.addView (createAmountView (100));
        mViewHolder.layoutGrid.addView (createAmountView (200));


        // This one inflated view is reused whenever no account is shown, so every path removes the
        // container's children before adding it again, as a view may have only one parent.
        addressButton  = LayoutInflater.from (this).inflate (R.layout.address_btn_layout,null);
        addressButton.setOnClickListener (v -> openAddressPage (v));

        // Paired with unregister in onDestroy; onSuccessCloseEvent only fires while registered.
        EventBus.getDefault ().register (this);
    }

    private void openAddressPage(View v){
        BirdCommentActivityWithTitle.startFragment (this, FragmentAccountAddress.class, null, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume ();
        // The account load is asynchronous, so updateAmountStates here uses the balance from the
        // previous load, or 0 on first start, which dims every tile until the account arrives.
        loadAccount ();
        updateAmountStates ();
        loadAddress ();
    }

    @Override
    public void onClick(View v) {

        if (v.getId () == R.id.layout_back) {
            finish ();
        }

        if (v.getId () == R.id.btn_submit) {
            SampleDialog dialog = new SampleDialog (this);
            dialog
                    .setTitleText ("提现提示")
                    .setContentText ("确定提现到账户？")
                    .setListener (confirm -> {

                        onConfirmWithdraw (dialog, confirm);
                    })
                    .show ();
        }
        if (v.getId () == R.id.btn_invite) {
            BirdCommentActivityWithTitle.startFragment (
                    this,
                    FragmentWithdrawRecord.class,
                    null);
        }
    }

    private void onConfirmWithdraw(SampleDialog dialog, boolean confirm) {

        // The dialog is dismissed on both answers; only a confirm sends the request.
        if (confirm) {
            submitWithdraw ();
        }

        dialog.dismiss ();
    }

    private void loadAccount() {
        mViewHolder.layoutState.showLoading ();
        BirdApiService.getInstance ()
                .getUserAccount ()
                .compose (RxTransformer.applySchedulers ())
                .subscribe (new OnHttpStateListener<RespUserAccount> () {
                    @Override
                    public void onSuccess(RespUserAccount respUserAccount) throws Throwable {
                        mViewHolder.layoutState.showContent ();
                        if (respUserAccount == null) {
                            throw new BaseException ("获取账号信息出错！");
                        }
                        // tvBalance shows the raw balance while tvBalance2 and the balance field
                        // use the value scaled down by BirdFormatUtils, which all tile checks
                        // compare against.
                        mViewHolder.tvBalance.setNumber((float)(respUserAccount.getBalance ()),true);
                        balance = BirdFormatUtils.scaleDownByRate ((float)respUserAccount.getBalance ());
                        mViewHolder.tvBalance2.setNumber ((float)balance,true);
                        // The first tile (10) is selected, then updateAmountStates deselects and
                        // dims any tile above the balance: with a scaled balance of 30, the 50,
                        // 100 and 200 tiles are dimmed and 10 stays selected, while a balance
                        // below 10 leaves nothing selected.
                        resetAmountSelection ();
                        setAmountSelected ((TextView) mViewHolder.layoutGrid.getChildAt (0), true);
                        updateAmountStates ();
                    }

                    @Override
                    public boolean onFailure(Throwable t) {
                        mViewHolder.layoutState.showContent ();
                        return true;
                    }
                });
    }

    private void submitWithdraw() {
        try {

            // Read fresh from the grid; the value setAmountSelected leaves in selectedAmount is
            // the last tile touched, selected or not, so it is not relied on here.
            selectedAmount = getSelectedAmount ();

            // Validation failures are thrown and caught below, turning each into a toast without
            // showing the loading view.
            if (selectedAmount <= 0) {
                throw new Exception ("您还没选提现金额");
            }

            if (selectedAddress == null) {
                throw new Exception ("您还没选提现账户");
            }

            mViewHolder.layoutState.showLoading ();

            BirdApiService.getInstance ()
                    .withdraw (selectedAddress.getId (), BirdFormatUtils.scaleUpByRate (selectedAmount))
                    .compose (RxTransformer.DEFAULT)
                    .subscribe (new OnHttpStateListener<BaseResult<String>> () {
                        @Override
                        public void onSuccess(BaseResult<String> baseResult) throws Throwable {
                            mViewHolder.layoutState.showContent ();
                            // Only code 200 counts as success; any other code is thrown as a
                            // BaseException carrying the server message.
                            if (baseResult.getCode () == 200) {
                                CommonToast.showToast ("申请提现成功！");
                                ActivitySuccess.startSuccess (ActivityBalance.this, 1);
                            } else {
                                throw new BaseException (baseResult.getMsg ());
                            }
                        }

                        @Override
                        public boolean onFailure(Throwable t) {
                            mViewHolder.layoutState.showContent ();
                            CommonToast.showToast (t.getMessage ());
                            return super.onFailure (t);
                        }
                    });
        } catch (Exception e) {
            CommonToast.showToast (e.getMessage ());
        }

    }

    private View addressButton;

    private RespAccountAddress selectedAddress;

    private int getSelectedAmount() {
        // Returns the tag of the first selected tile, or -1 when none is selected, which
        // submitWithdraw rejects.
        for (int i = 0; i < mViewHolder.layoutGrid.getChildCount (); i++) {

            if (mViewHolder.layoutGrid.getChildAt (i).isSelected ()) {
                return (Integer) mViewHolder.layoutGrid.getChildAt (i).getTag ();
            }
        }
        return -1;
    }

    private void updateAmountStates() {
        for (int i = 0; i < mViewHolder.layoutGrid.getChildCount (); i++) {
            int amount = (Integer) mViewHolder.layoutGrid.getChildAt (i).getTag ();
            // A tile above the balance is both deselected and half transparent; tiles at or under
            // it only have their alpha reset, keeping any selection.
            if (amount > balance) {
                setAmountSelected ((TextView) mViewHolder.layoutGrid.getChildAt (i), false);
                mViewHolder.layoutGrid.getChildAt (i).setAlpha (0.5f);
            } else {
                mViewHolder.layoutGrid.getChildAt (i).setAlpha (1f);
            }
        }
    }

    private void resetAmountSelection() {
        for (int i = 0; i < mViewHolder.layoutGrid.getChildCount (); i++) {
            setAmountSelected ((TextView) mViewHolder.layoutGrid.getChildAt (i), false);
        }
    }

    private void setAmountSelected(TextView view, boolean selected) {
        // Written on every call, selecting or deselecting, so after resetAmountSelection it holds
        // the last tile's amount, 200.
        selectedAmount = (Integer) (view).getTag ();
        view.setSelected (selected);
        view.setGravity (Gravity.CENTER);
        // Selected tiles use color_ffFCAA01, others color_ff666666; gravity is reset to centre on
        // each call.
        view.setTextColor (getResources ()
                .getColor (selected ? R.color.color_ffFCAA01 : R.color.color_ff666666));
    }


    private TextView createAmountView(int money) {
        TextView textView = (TextView) LayoutInflater.from (this)
                .inflate (R.layout.balance_money_item, null);
        // The label is the amount followed by a currency suffix, while the tag keeps the bare
        // number.
        textView.setText (money + "元");
        textView.setTag (money);
        textView.setOnClickListener (v -> onAmountClicked (money, textView, v));
        return textView;
    }

    private float balance = 0;

    private void onAmountClicked(int money, TextView textView, View v) {
        // An amount up to the balance is accepted (the same bound updateAmountStates dims by): with a
        // balance of 30, tapping 30 selects it while 50 shows the "金币不足" toast.
        if (money <= balance) {
            resetAmountSelection ();
            setAmountSelected (textView, true);
        } else {
            CommonToast.showToast ("金币不足");
        }
    }


    static class ViewHolder {
        LinearLayout layoutBack;
        RelativeLayout layoutTop;
        TextView tvPriceTitle;
        RollingNumberTextView tvBalance;
        RollingNumberTextView tvBalance2;
        Button btnInvite;
        CustomGridView layoutGrid;
        LinearLayout layoutAccount;
        Button btnSubmit;
        StatefulLayout layoutState;

        ViewHolder(SwipeActivity activity) {
            layoutBack = (LinearLayout) activity.findViewById (R.id.layout_back);
            layoutTop = (RelativeLayout) activity.findViewById (R.id.layout_top);
            tvPriceTitle = (TextView) activity.findViewById (R.id.tv_price_title);
            tvBalance = (RollingNumberTextView) activity.findViewById (R.id.tv_balance);
            tvBalance2 = (RollingNumberTextView) activity.findViewById (R.id.tv_balance_2);
            btnInvite = (Button) activity.findViewById (R.id.btn_invite);
            layoutGrid = (CustomGridView) activity.findViewById (R.id.layout_grid);
            layoutAccount = (LinearLayout) activity.findViewById (R.id.layout_account);
            btnSubmit = (Button) activity.findViewById (R.id.btn_submit);
            layoutState = activity.findViewById (R.id.layout_state);
        }

    }

    private ViewHolder mViewHolder;

    private int selectedAmount = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        // Matches the register call in initView, so the bus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault ().unregister (this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(SuccessCloseEvent event) {
        this.finish ();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Only a result from the address page (request 1000) with data replaces the selected
        // account; loadAddress runs for every result, and onResume calls it again when the
        // activity returns.
        if(requestCode == 1000 && data != null){
            selectedAddress = (RespAccountAddress) data.getSerializableExtra ("data");
        }

        loadAddress ();
    }

    private void loadAddress() {
        mViewHolder.layoutState.showLoading ();
        BirdApiService.getInstance ().getAccountAddresses ()
                .compose (RxTransformer.DEFAULT)
                .subscribe (new OnHttpListener<BaseResult<List<RespAccountAddress>>> () {
                    @Override
                    public void onSuccess(BaseResult<List<RespAccountAddress>> listBaseResult) throws Throwable {
                        mViewHolder.layoutState.showContent ();
                        // With no addresses on the server or nothing chosen yet, the add-account
                        // button is shown and any selection is cleared.
                        if(CollectionUtil.isEmpty (listBaseResult.getData ()) || selectedAddress == null){
                            mViewHolder.layoutAccount.removeAllViews ();
                            mViewHolder.layoutAccount.addView (addressButton);

                            selectedAddress = null;
                        } else {
                            mViewHolder.layoutAccount.removeAllViews ();
                            // show the selected account only while it is still in the list
                            for(RespAccountAddress address :listBaseResult.getData ()){
                                // Only the id is compared; the card is bound with the
                                // selectedAddress object returned from the address page, not the
                                // list entry.
                                if(address.getId () == selectedAddress.getId ()){
                                    AbsCardItemView item = CardFactoryImpl.getInstance ().createCardByType (ActivityBalance.this,51);
                                    item.bindData (new CardItemData (selectedAddress));
                                    mViewHolder.layoutAccount.addView (item);
                                    item.setOnClickListener (v -> openAddressPage (v));
                                    break;
                                }
                            }
                            // No id matched, so the previously chosen account is no longer listed;
                            // the button returns and the selection is dropped, which blocks
                            // submitWithdraw until another is picked.
                            if(mViewHolder.layoutAccount.getChildCount () == 0){
                                mViewHolder.layoutAccount.addView (addressButton);
                                selectedAddress = null;
                            }
                        }
                    }

                    // Same target and request code 1000 as the activity's openAddressPage, so a
                    // card tap also returns through onActivityResult.
                    private void openAddressPage(View v){
                        BirdCommentActivityWithTitle.startFragment (ActivityBalance.this, FragmentAccountAddress.class, null, 1000);
                    }

                    @Override
                    public boolean onFailure(Throwable t) {
                        mViewHolder.layoutState.showContent ();
                        return super.onFailure (t);
                    }
                });

    }

    public static void start(Context context) {

        // A user who is not logged in is sent to login instead of this page.
        if(!UserProvider.getInstance().isLogin ()){
            JumpCenter.jumpToLogin (context);
            return;
        }

        ConfigAccountSetting setting = ConfigAccountSetting.loadConfig ();
        // Without a loaded config, or with a rate of zero or less, the page is not opened and no
        // message is shown.
        if(setting == null || setting.getExchangeRate () <= 0){
            return;
        }

        Intent intent = new Intent (context, ActivityBalance.class);
        context.startActivity (intent);
    }
}
