/*
 * Shows a single picture ad drawn at random from the first data model handed to showList, and
 * opens that ad's schema when the picture is tapped. Display is gated twice: setVisible stores
 * whether the ad is allowed, and setViewVisible applies the visibility and picks a fresh item only
 * while that flag is true. There is no close control here, so the view is hidden only through
 * setViewVisible(false).
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPlayFreePresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;
import java.util.Random;

public class AdvPlayTipView extends AbsAdvBaseView implements View.OnClickListener{

    static class ViewHolder {
        ImageView picView;

        ViewHolder(View view) {
            picView = view.findViewById(R.id.iv_pic);
        }
    }

    private ViewHolder holder;
    private AdvDataModel dataModel;
    private AdvItemModel currentItem;

    //是否展示该广告视图
    private boolean visible;

    public AdvPlayTipView(Context context) {
        super(context);
    }

    public AdvPlayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPlayTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        holder = new ViewHolder(this);
        holder.picView.setOnClickListener(this);
        presenter.loadAds();
    }

    @Override
    public void onClick(View view) {
        // The base class click handling runs even when no item has been picked yet; only reporting
        // and opening the schema are skipped.
        if (view.getId() == R.id.iv_pic) {
            super.onClick(view);
            if (currentItem == null) {
                return;
            }
            AdStatisticHelper.getStatisticInterface().reportClick(currentItem);
            presenter.openAdSchema(currentItem);
        }
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPlayFreePresenter();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setViewVisible(boolean visible) {
        // While the flag is false even a request to hide is ignored, so the view keeps whatever
        // visibility it had.
        if (this.visible) {
            //当前是否展示该广告视图
            setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible && dataModel != null) {
                // The index is redrawn on each show. For example, a model with two ads yields 0 or
                // 1, and the ads list must be non-empty because nextInt needs a positive bound.
                int itemPosition = new Random().nextInt(dataModel.getAds().size());
                currentItem = (AdvItemModel) dataModel.getAds().get(itemPosition);
                showItem(itemPosition, currentItem);
            }
        }
    }

    @Override
    public void showList(List<AdvDataModel> dataModels) {
        // An empty list keeps the model stored by an earlier call.
        if (dataModels.isEmpty()) {
            return;
        }

        dataModel = dataModels.get(0);
    }

    @Override
    public void showItem(int position, AdvItemModel advItemModel) {
        this.currentItem = advItemModel;
        AdvImageLoader.loadImage(holder.picView, advItemModel.getAdPic());
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_play_tip_view;
    }
}
