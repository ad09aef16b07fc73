/*
 * Shows one randomly chosen picture ad from a stored data model while a player is paused, with a
 * close button. setVisible only records whether the ad may appear. setViewVisible then shows or
 * hides the view and, when showing, picks a new item from the model that showList last kept.
 * Picture clicks report the click and open the item's schema, and the close button hides the view
 * through the same visibility gate.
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
import com.galvivo.adv.presenter.AdvPausePresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

import java.util.List;
import java.util.Random;

public class AdvPauseView extends AbsAdvBaseView implements View.OnClickListener{

    static class ViewHolder {
        ImageView picView;
        ImageView closeView;

        ViewHolder(View view) {
            picView = view.findViewById(R.id.iv_pic);
            closeView = view.findViewById(R.id.iv_close);
        }
    }

    private ViewHolder holder;
    private AdvDataModel dataModel;
    private AdvItemModel currentItem;

    //是否展示暂停广告视图
    private boolean visible;

    public AdvPauseView(Context context) {
        super(context);
    }

    public AdvPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        holder = new ViewHolder(this);
        holder.picView.setOnClickListener(this);
        holder.closeView.setOnClickListener(this);
        presenter.loadAds();
    }

    @Override
    public void onClick(View view) {
        // The null check means picture clicks made before any item has been picked are ignored
        // entirely, including the base class handling.
        if (view.getId() == R.id.iv_pic && currentItem != null) {
            super.onClick(view);
            AdStatisticHelper.getStatisticInterface().reportClick(currentItem);
            presenter.openAdSchema(currentItem);
        }

        // Closing goes through setViewVisible, so it has no effect while the visible flag is
        // false.
        if (view.getId() == R.id.iv_close) {
            setViewVisible(false);
        }
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPausePresenter();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setViewVisible(boolean visible) {
        if (this.visible) {
            //当前是否展示该广告视图
            setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible && dataModel != null) {
                // A new random index is drawn on every show, so the ad can change between pauses.
                // With three ads the index is 0, 1 or 2, and the list must hold at least one ad
                // because nextInt needs a positive bound.
                int itemPosition = new Random().nextInt(dataModel.getAds().size());
                currentItem = (AdvItemModel) dataModel.getAds().get(itemPosition);
                showItem(itemPosition, currentItem);
            }
        }
    }

    @Override
    public void showList(List<AdvDataModel> dataModels) {
        // An empty list leaves the previously kept model in place, and only the first model of a
        // list is ever used.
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
        return R.layout.adv_pause_view;
    }
}
