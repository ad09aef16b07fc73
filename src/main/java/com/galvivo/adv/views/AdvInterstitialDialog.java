/*
 * Presents an interstitial ad for a given position as a dialog. showInterstitial builds a dialog
 * and starts loading, and the presenter then reports visibility through setVisible. The callback
 * turns that into showing this dialog, after dismissing the one shown before, or into dismissing
 * it. showItem loads the picture, resizes it to the ad's aspect ratio and reports an item show.
 * Tapping the picture reports a click and opens the ad, and tapping close dismisses.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvivo.adv.R;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvInterstitialPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CustomRoundImageView;

import java.util.List;

/**
 * 独立的插屏广告dialog
 */

public class AdvInterstitialDialog extends Dialog implements View.OnClickListener, IAdvBaseContract.IView {
    private View contentView;
    private ViewHolder viewHolder;
    private AdvInterstitialPresenter presenter;
    private AdvItemModel itemModel;
    private CommomListener.Callback callback;
    private int position = 0;
    /**
     * Holds 1 dp converted to pixels once initView runs.
     */
    private int margin = 1;
    /**
     * Tracks the dialog currently shown through showInterstitial. It is shared across all calls,
     * so a newer dialog can dismiss the older one.
     */
    private static AdvInterstitialDialog instance;

    public AdvInterstitialDialog(@NonNull Context context, int position, int theme) {
        super(context, theme);
        this.position = position;
        initView();
    }

    protected void initView() {
        margin = CommonUtils.dp2px(getContext(), 1);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.adv_interstitial_dialog, null);
        setContentView(contentView);
        viewHolder = new ViewHolder(contentView);
        viewHolder.closeView.setOnClickListener(this);
        viewHolder.picView.setOnClickListener(this);
        presenter = new AdvInterstitialPresenter();
        // The presenter is bound to this dialog before any loadAd call can start a request.
        presenter.init(getContext(), this);
    }

    public void loadAd(CommomListener.Callback callback) {
        this.callback = callback;
        presenter.loadAds();
    }

    @Override
    public void showList(List<AdvDataModel> datas) {
        // A non-empty list leaves the dialog as it is, while a null or empty list dismisses it.
        if (datas != null && !datas.isEmpty()) {
            return;
        }
        dismiss();
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility changes are only passed on to the callback given to loadAd; without one,
        // nothing happens.
        if (callback != null) {
            callback.onEvent(-1, visible);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pic) {
            AdStatisticHelper.getStatisticInterface().reportClick(itemModel);
            presenter.openAdSchema(itemModel);
        }
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void showItem(int position, AdvItemModel itemModel) {
        this.itemModel = itemModel;
        AdvImageLoader.loadImage(viewHolder.picView, this.itemModel.getAdPic());

        //完成图片自适应效果
        viewHolder.picView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, so the measured width is known. For example, a 900 px wide
                // picture for a 600x800 ad gets a height of 1200. It is skipped when there is no
                // current ad or its width is 0, which guards the ratio.
                if (presenter.getCurrentAd() == null || presenter.getCurrentAd().getWidth() == 0) {
                    return;
                }
                int width = viewHolder.picView.getMeasuredWidth();
                int height = (int) (width * ((float) presenter.getCurrentAd().getHeight() / presenter.getCurrentAd().getWidth()));
                ViewGroup.LayoutParams lp = viewHolder.picView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                viewHolder.picView.setLayoutParams(lp);
            }
        });
        AdStatisticHelper.getStatisticInterface().reportItemShow(this.itemModel);
    }

    @Override
    public int getAdvPosition() {
        return position;
    }

    @Override
    public void show() {
        super.show();
    }

    static class ViewHolder {
        CustomRoundImageView picView;
        ImageView closeView;

        ViewHolder(View view) {
            picView = view.findViewById(R.id.iv_pic);
            closeView = view.findViewById(R.id.iv_close);
        }
    }

    /**
     * 独立插屏广告
     */
    public static void showInterstitial(Activity activity, int position) {
        final AdvInterstitialDialog dialog = new AdvInterstitialDialog(activity, position, com.galvivo.base.R.style.base_dialog_distouch);
        dialog.loadAd(new CommomListener.Callback() {
            @Override
            public void onEvent(int code, Object arg) {
                // arg is cast to boolean and must be the visibility flag passed by setVisible.
                if ((boolean) arg) {
                    if (instance != null) {
                        instance.dismiss();
                    }
                    dialog.show();
                    instance = dialog;
                } else {
                    dialog.dismiss();
                    instance = null;
                }
            }
        });
    }
}
