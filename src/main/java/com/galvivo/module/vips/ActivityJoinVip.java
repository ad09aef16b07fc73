/*
 * Shows VIP products as selectable cards and creates a purchase order for the chosen one. initView
 * wires the clicks, starts the product load and registers with EventBus, which onDestroy undoes.
 * Loaded products become cards in contentLayout with the first one selected, and tapping a card
 * moves the single selection to it. Submit opens a confirmation dialog; confirming reads the
 * selected product id from the cards, requests an order, and on a valid reply opens the result
 * screen, while any SuccessCloseEvent closes this screen.
 */
package com.galvivo.module.vips;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.SwipeActivity;
import com.galvivo.bird.R;
import com.galvivo.card.VipsItemCardImpl;
import com.galvivo.event.SuccessCloseEvent;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivitySuccess;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityJoinVip extends SwipeActivity implements View.OnClickListener {

    /**
     * Looks up the four views once by id; the layout must contain all of them, or the matching
     * field is null and the first use fails.
     */
    static class ViewHolder {
        LinearLayout backLayout;
        LinearLayout contentLayout;
        Button submitButton;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            contentLayout = activity.findViewById(R.id.layout_content);
            submitButton = activity.findViewById(R.id.btn_submit);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }

    private ViewHolder holder;


    @Override
    protected void initView() {
        holder = new ViewHolder(this);
        holder.backLayout.setOnClickListener(this);
        holder.submitButton.setOnClickListener(this);
        loadProducts();
        // Pairs with the unregister in onDestroy; without it onSuccessCloseEvent is never
        // delivered.
        EventBus.getDefault().register(this);
    }


    /**
     * 加载产品列表
     */
    private void loadProducts() {
        holder.stateLayout.showLoading();
        BirdApiService.getApi().getProductList().compose(RxTransformer.dataTransformer()).subscribe(new OnHttpStateListener<List<RespProduct>>() {
            @Override
            public void onSuccess(List<RespProduct> productList) throws Throwable {
                // Content is shown before the null check, so the loading view is dismissed even
                // when the list turns out to be null.
                holder.stateLayout.showContent();
                if (productList == null) {
                    throw new BaseException("加载失败！");
                }
                addProductCards(productList);
            }

            @Override
            public boolean onFailure(Throwable e) {
                CommonToast.showToast(e.getMessage());
                // Tapping retry calls loadProducts again, which shows loading and reissues the
                // whole request.
                holder.stateLayout.setOnLoadingListener(new StatefulLayout.OnLoadingListener() {
                    @Override
                    public void onRetry(View view) {
                        loadProducts();
                    }
                });
                return true;
            }
        });
    }


    /**
     * 添加充值项卡片
     */
    private void addProductCards(List<RespProduct> productList) {
        // Only the first card starts selected, so exactly one card is selected after loading. An
        // empty list adds no cards, and getSelectedProductId then returns -1.
        for (int i = 0; i < productList.size(); i++) {
            VipsItemCardImpl productCard = createProductCard(productList.get(i));
            productCard.setSelected(i == 0);
            holder.contentLayout.addView(productCard);
        }
    }

    private VipsItemCardImpl createProductCard(RespProduct model) {
        VipsItemCardImpl productCard = new VipsItemCardImpl(this);
        productCard.bindData(new CardItemData(model));
        // Clearing every card before selecting this one keeps at most one card selected, which
        // getSelectedProductId relies on, since it returns the first selected match.
        productCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCardSelection();
                productCard.setSelected(true);
            }
        });
        return productCard;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_join_vip;
    }

    @Override
    public void onClick(View v) {
        // Two separate checks rather than else-if; a view has a single id, so at most one branch
        // runs.
        if (v.getId() == R.id.layout_back) {
            finish();
        }
        if (v.getId() == R.id.btn_submit) {
            //创建支付提示框
            final SampleDialog dialog = new SampleDialog(this);
            dialog.setTitleText("支付中");
            dialog.setContentText("若无法完成，请手动重启助手后提交");
            dialog.show();
            // Both answers dismiss the dialog; only a positive answer goes on to createOrder.
            dialog.setListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onItemClick(boolean is) {
                    if (is) {
                        dialog.dismiss();
                        createOrder();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * 点击提交，创建充值订单
     */
    private void createOrder() {
        holder.stateLayout.showLoading();
        // The selection is read from the card views at submit time; no separate selected-id field
        // is kept.
        long productId = getSelectedProductId();
        // -1 means either no card is selected or the selected card has no product model.
        if (productId < 0) {
            CommonToast.showToast("请选择后再试！");
            return;
        }
        BirdApiService.getApi()
                .createOrder(NetHelper.buildMapBody("productId", String.valueOf(productId)))
                .compose(RxTransformer.DEFAULT).subscribe(new OnHttpStateListener<BaseResult<RespCreateOrder>>() {
            @Override
            public void onSuccess(BaseResult<RespCreateOrder> response) throws Throwable {
                // The order counts as created only when the reply exists, its code is exactly 200
                // and its data is non-null. Anything else becomes a BaseException carrying a retry
                // message.
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                    throw new BaseException("充值出错，请重试");
                }
                CommonToast.showToast("创建订单成功,正在跳转支付页面…");
                onOrderCreated(response.getData());
            }

            @Override
            public boolean onFailure(Throwable e) {
                // Restores the content view after a failed order so the product cards can be used
                // again.
                holder.stateLayout.showContent();
                return false;
            }
        });
    }


    /**
     * 创建订单回调,跳转结果页面
     */
    private void onOrderCreated(RespCreateOrder orderResp) {
        // Opens the result screen with the argument 2; the order response passed in is not read.
        ActivitySuccess.startSuccess(this, 2);
    }


    /**
     * Only VipsItemCardImpl children are touched, so other views in contentLayout keep their
     * selected state.
     */
    private void clearCardSelection() {
        for (int i = 0; i < holder.contentLayout.getChildCount(); i++) {
            if (holder.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                holder.contentLayout.getChildAt(i).setSelected(false);
            }
        }
    }


    /**
     * Delivered on the main thread, and closes this screen for any SuccessCloseEvent posted while
     * it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessCloseEvent(SuccessCloseEvent event) {
        finish();
    }


    /**
     * 获取选中的充值项
     */
    private long getSelectedProductId() {
        // Scans the children in order and returns the first selected card's product id. For
        // example, cards with ids 3, 7 and 9 where the second is selected give 7; with no card
        // selected the result is -1.
        for (int i = 0; i < holder.contentLayout.getChildCount(); i++) {
            if (holder.contentLayout.getChildAt(i) instanceof VipsItemCardImpl) {
                VipsItemCardImpl itemCard = (VipsItemCardImpl) holder.contentLayout.getChildAt(i);
                if (itemCard.isSelected()) {
                    return itemCard.getProductModel() != null ? itemCard.getProductModel().getProductId() : -1;
                }
            }
        }
        return -1;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
